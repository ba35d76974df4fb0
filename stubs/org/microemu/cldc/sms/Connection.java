/*
 * A plain stand-in for the phone's SMS sending: MicroEmulator opens "sms://..." as
 * org.microemu.cldc.sms.Connection, and the one in microemu-jsr-120 returns null. This one takes
 * the TextMessage that SmsSender sends and records its address and text (sent(), and a line on
 * stdout). It must come before microemu-jsr-120 on the classpath. Sending is not paying: nothing
 * here tells the stand-in server that anything was paid.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** {address, text} of each message sent, oldest first. */
    private static final List<String[]> SENT = new ArrayList<String[]>();

    /** The URL opened, e.g. "sms://8230"; null for the instance the emulator creates to open. */
    private String url;

    public Connection() {
    }

    /** Called by MicroEmulator's Connector with the URL given to Connector.open. */
    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith("sms://")) {
            throw new IllegalArgumentException("not an sms URL: " + name);
        }
        Connection c = new Connection();
        c.url = name;
        return c;
    }

    /** A message addressed to the URL opened; none if the URL has no number ("sms://" or "sms://:port"). */
    public Message newMessage(String type) {
        String rest = url.substring("sms://".length());
        return newMessage(type, rest.length() == 0 || rest.startsWith(":") ? null : url);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages: " + type);
        }
        return new Text(address);
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("receiving is not supported by this stand-in");
    }

    public void send(Message message) throws IOException {
        if (!(message instanceof Text)) {
            throw new IllegalArgumentException("not a message of this connection");
        }
        String address = message.getAddress();
        if (address == null) {
            throw new IllegalArgumentException("no destination address");
        }
        String text = ((Text) message).getPayloadText();
        synchronized (SENT) {
            SENT.add(new String[] {address, text});
        }
        System.out.println("SMS stand-in: to " + address + ": " + text);
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("receiving is not supported by this stand-in");
    }

    public void close() throws IOException {
    }

    /** Test hook: {address, text} of each message sent so far, oldest first (a copy). */
    public static List<String[]> sent() {
        synchronized (SENT) {
            return new ArrayList<String[]>(SENT);
        }
    }

    public static void clearSent() {
        synchronized (SENT) {
            SENT.clear();
        }
    }

    private static final class Text implements TextMessage {
        private String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
