import java.io.IOException;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

public final class SmsSender
  implements Runnable
{
  private static SmsSender instance = new SmsSender();
  private String address = null;
  private String port = null;
  private String text = null;
  private boolean sending = false;

  private SmsSender() {}

  public static SmsSender getInstance()
  {
    return instance;
  }

  public final void send(String address, String port, String text)
  {
    // A call made while a send is under way is ignored.
    if (this.sending) return;

    this.address = address;

    this.port = null;

    this.text = text;
    new Thread(this).start();
  }

  public final void run()
  {
    // The flag is raised here in the new thread and lowered at the end whatever the outcome.
    this.sending = true;
    try {
      StringBuffer url = new StringBuffer();
      url.append("sms://");
      url.append(this.address);
      if (this.port != null) {
        url.append(":");
        url.append(this.port);
      }
      MessageConnection connection = null;
      try {
        connection = (MessageConnection)Connector.open(url.toString());
        TextMessage message = (TextMessage)connection
          .newMessage("text");
        message.setPayloadText(this.text);
        connection.send(message);

        GameCanvas.musicOn = true;
      } catch (Throwable e) {
        GameCanvas.musicOn = false;

        e.printStackTrace();
      } finally {
        // Closing in finally releases the connection even after a failed send.
        if (connection != null) {
          try {
            connection.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    this.sending = false;
  }
}
