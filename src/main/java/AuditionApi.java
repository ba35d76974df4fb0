/*
 * Talks to the game's web service over HTTP. checkAccount wraps the login fields in a SOAP
 * envelope, posts it, and finds the account name in the reply by plain tag search. It returns a
 * Session holding that name, or null on any failure. fetchPlayerStats does a GET through
 * ItemFetcher and parses five tags into a PlayerStats, while updatePlayerStats sends a player's
 * values as query parameters and reports whether the server answered 200. Query values pass
 * through encode, and rethrow lets checked exceptions leave methods that don't declare them.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class AuditionApi
{
  /**
   * Screen handed to each Session that checkAccount builds.
   */
  private LoginScreen screen;

  public AuditionApi(LoginScreen screen)
  {
    this.screen = screen;
  }

  public final Session checkAccount(String username, String passwordMd5, String dayMd5, String dataSign)
  {
    // This outer try lets the IOException that the close calls in the finally can throw pass
    // through rethrow unchecked.
    try {
    Session session = new Session(this.screen);
    StringBuffer xml = new StringBuffer();
    xml.append("<?xml version='1.0' encoding='UTF-8'?>");
    xml.append("<soap:Envelope ");
    xml.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
    xml.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
    xml.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
    xml.append("<soap:Body>");
    xml.append("<Check xmlns=\"http://tempuri.org/\">");
    xml.append("<user>").append(username).append("</user>");
    xml.append("<passMd5>").append(passwordMd5).append("</passMd5>");
    xml.append("<tmMd5>").append(dayMd5).append("</tmMd5>");
    xml.append("<datasign>").append(dataSign).append("</datasign>");
    xml.append("</Check>");
    xml.append("</soap:Body>");
    xml.append("</soap:Envelope>");
    // getBytes uses the platform default encoding, and Content-Length below is this byte count,
    // not the character count.
    byte[] data = xml.toString().getBytes();
    HttpConnection connection = null;
    OutputStream os = null;
    InputStream is = null;
    try {
      String url = "http://game-api.example:8282/audition.asmx";
      connection = 
        (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);

      // The SOAPAction header names the Check operation so that a SOAP 1.1 service can route the
      // call.
      connection.setRequestProperty("SOAPAction", 
        "http://tempuri.org/Check");
      connection.setRequestProperty("Content-Type", "text/xml");
      connection.setRequestProperty("Content-Length", 
        Integer.toString(data.length));
      connection.setRequestProperty("User-Agent", 
        "kSOAP/1.0");
      connection.setRequestMethod(HttpConnection.POST);
      os = connection.openOutputStream();

      os.write(data, 0, data.length);
      // Closing the output ends the request body before the reply is read.
      os.close();
      is = connection.openInputStream();
      // getLength gives -1 when the reply has no Content-Length, so length > 0 picks the
      // fixed-size read.
      int length = (int)connection.getLength();
      byte[] bytes;
      if (length > 0) {
        bytes = new byte[length];
        int current_length = 0;
        int count = 0;
        // A read may return fewer bytes than asked for, so the loop repeats until the advertised
        // length is filled.
        while ((current_length != length) && (count != -1)) {
          count = is.read(bytes, current_length, length - 
            current_length);
          current_length += count;
        }
      } else {
        // No Content-Length (a chunked reply, say): the body is read to its end.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b = is.read(); b != -1; b = is.read()) {
          body.write(b);
        }
        bytes = body.toByteArray();
      }
      String result = new String(bytes);
      int beginPos = 0;
      int endPos = 0;

      // Each field is cut between its opening and closing tags, and the added number is the
      // opening tag's length ("<User>" is 6 characters). If a tag is absent, indexOf gives -1,
      // substring throws, and the catch returns null.
      beginPos = result.indexOf("<User>") + 6;
      endPos = result.indexOf("</User>");
      String accountName = result.substring(beginPos, endPos);

      beginPos = result.indexOf("<UserType>") + 10;
      endPos = result.indexOf("</UserType>");
      String usertype = result.substring(beginPos, endPos);

      beginPos = result.indexOf("<Message>") + 9;
      endPos = result.indexOf("</Message>");
      String message = result.substring(beginPos, endPos);

      // Only the account name is copied into the session.
      session.setAccountName(accountName);
    } catch (Exception e) {
      // A failure in connecting, reading or parsing ends here and yields null rather than a partly
      // filled session.
      e.printStackTrace();
      return null;
    } finally {
      if (connection != null) connection.close();
      if (os != null) os.close();
      if (is != null) is.close();
      System.gc();
    }
    return session;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public AuditionApi() {}

  /**
   * Returns null when the GET yields no data, when any of the five tags is missing, or when a
   * number fails to parse.
   */
  public static PlayerStats fetchPlayerStats(String accountName, String nickname)
  {
    String fetchPointUrl = "http://game-api.example:8282/Audition_GetPoint.aspx";
    PlayerStats user = null;
    String urlData = null;
    byte[] data = null;
    StringBuffer urlBuffer = new StringBuffer();
    urlBuffer.append(fetchPointUrl);
    // Percent-encoding keeps spaces and non-ASCII characters in the names intact inside the query
    // string.
    urlBuffer.append("?accountname=").append(encode(accountName));
    urlBuffer.append("&nickname=").append(encode(nickname));
    data = ItemFetcher.httpGet(urlBuffer.toString());
    if (data != null) {
      urlData = new String(data);
      try {
        int beginPos = 0;
        int endPos = 0;

        // The offsets 5, 7, 10, 7 and 13 are the lengths of the opening tags searched for.
        beginPos = urlData.indexOf("<Exp>") + 5;
        endPos = urlData.indexOf("</Exp>");
        String xp = urlData.substring(beginPos, endPos);

        beginPos = urlData.indexOf("<Level>") + 7;
        endPos = urlData.indexOf("</Level>");
        String level = urlData.substring(beginPos, endPos);

        beginPos = urlData.indexOf("<Nickname>") + 10;
        endPos = urlData.indexOf("</Nickname>");
        String nick = urlData.substring(beginPos, endPos);

        beginPos = urlData.indexOf("<Point>") + 7;
        endPos = urlData.indexOf("</Point>");
        String point = urlData.substring(beginPos, endPos);

        beginPos = urlData.indexOf("<AccountName>") + 13;
        endPos = urlData.indexOf("</AccountName>");
        String acc = urlData.substring(beginPos, endPos);

        // The object is built only after all five fields are cut, so a failed parse never returns
        // a half-filled PlayerStats.
        user = new PlayerStats();
        user.setExp(Integer.parseInt(xp));
        user.setLevel(Integer.parseInt(level));
        user.setPoint(Integer.parseInt(point));
        user.setNickname(nick);
        user.setAccountName(acc);
      } catch (Exception e) {
        e.printStackTrace();
        user = null;
      }
    }
    return user;
  }

  /**
   * user must be non-null, because its getters run outside the try and a null throws out of the
   * method.
   */
  public static boolean updatePlayerStats(PlayerStats user)
  {
    boolean result = false;

    String urlUpdate = "http://game-api.example:8282/Audition_UpdatePoint.aspx";

    StringBuffer urlBuffer = new StringBuffer();
    urlBuffer.append(urlUpdate);

    urlBuffer.append("?accountname=").append(encode(user.getAccountName()));
    urlBuffer.append("&nickname=").append(encode(user.getNickname()));
    // Numbers are appended as decimal digits and need no encoding.
    urlBuffer.append("&point=").append(user.getPoint());
    urlBuffer.append("&exp=").append(user.getExp());
    urlBuffer.append("&level=").append(user.getLevel());
    urlUpdate = urlBuffer.toString();
    OutputStream os = null;
    HttpConnection connection = null;
    try
    {
      connection = 
        (HttpConnection)Connector.open(urlUpdate);
      connection.setRequestMethod(HttpConnection.POST);
      // No body is written, and getResponseCode sends the request with all data carried in the
      // URL.
      os = connection.openOutputStream();
      int resCode = connection.getResponseCode();
      // Only HTTP 200 counts as success; any other code or an exception leaves false.
      if (resCode != HttpConnection.HTTP_OK)
        result = false;
      else
        result = true;
    }
    catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Each close has its own try, so a failing stream close does not skip closing the
      // connection.
      try {
        if (os != null) os.close();
      } catch (Exception e) {
      }
      try {
        if (connection != null) connection.close();
      } catch (Exception e) {
      }
    }
    return result;
  }

  // A query value as its UTF-8 bytes, each but letters, digits and "-._~" written as %XX.
  private static String encode(String value)
  {
    StringBuffer sb = new StringBuffer();
    try {
      // String.valueOf turns a null argument into the text "null", which is then encoded like any
      // other value.
      byte[] bytes = String.valueOf(value).getBytes("UTF-8");
      for (int i = 0; i < bytes.length; i++) {
        // Java bytes are signed, and the mask turns for example -31 into 225 so the range tests
        // see 0..255.
        int c = bytes[i] & 0xFF;
        // For other bytes, 0x100 | c forces three hex digits and the first is dropped, which keeps
        // a leading zero: a space (0x20) gives "120" and then "%20", and byte 0xE1 gives "%e1" in
        // lower case.
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0)
          sb.append((char)c);
        else
          sb.append('%').append(Integer.toHexString(0x100 | c).substring(1));
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
    return sb.toString();
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original throwable is thrown as is. The RuntimeException
    // return type only lets callers write throw rethrow(...).
    throw (T) thrown;
  }
}
