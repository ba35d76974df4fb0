import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * SOAP service client for item purchase operations
 */
public final class ItemService {

    private String endpoint = "http://soap.example:8282/audition.asmx";

    /**
     * Purchase an item using SOAP web service
     * @param itemId ID of the item to purchase
     * @return StringHolder containing response code, or null if the response is empty
     */
    public final StringHolder buyItem(int itemId) throws IOException {
        // Build SOAP request envelope
        StringBuffer data = new StringBuffer();
        UserSession session = LoginScreen.getSession();
        
        data.append("<?xml version='1.0' encoding='UTF-8'?>");
        data.append("<soap:Envelope ");
        data.append("xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" ");
        data.append("xmlns:xsi=\"http://www.w3.org/1999/XMLSchema-instance\" ");
        data.append("xmlns:xsd=\"http://www.w3.org/1999/XMLSchema\">");
        data.append("<soap:Body>");
        
        data.append("<BuyItem xmlns=\"http://tempuri.org/\">");
        data.append("<user>").append(session.getAccountName()).append("</user>");
        data.append("<passMd5>").append(session.getPasswordHash()).append("</passMd5>");
        data.append("<tmMd5>").append(session.getDayKey()).append("</tmMd5>");
        data.append("<datasign>").append(session.getToken()).append("</datasign>");
        data.append("<itemid>").append(itemId).append("</itemid>");
        data.append("</BuyItem>");
        
        data.append("</soap:Body>");
        data.append("</soap:Envelope>");

        byte[] buffer = data.toString().getBytes();
        HttpConnection conn = null;
        OutputStream dos = null;
        InputStream is = null;
        StringHolder result = null;

        try {
            // Open connection to SOAP endpoint
            conn = (HttpConnection) Connector.open(endpoint, Connector.READ_WRITE, true);

            // Set HTTP headers for SOAP request
            conn.setRequestProperty("SOAPAction", "http://tempuri.org/BuyItem");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("Content-Length", Integer.toString(buffer.length));
            conn.setRequestProperty("User-Agent", "kSOAP/1.0");
            conn.setRequestMethod(HttpConnection.POST);

            // Write request body
            dos = conn.openOutputStream();
            dos.write(buffer, 0, buffer.length);
            dos.close();

            // Read response
            is = conn.openInputStream();
            int len = (int) conn.getLength();
            byte[] tmp;

            if (len > 0) {
                int index = 0;
                int tmpLen = 0;
                tmp = new byte[len];
                while (index != len && tmpLen != -1) {
                    tmpLen = is.read(tmp, index, tmp.length - index);
                    index += tmpLen;
                }

                String s = new String(tmp);
                // Parse SOAP response to extract response code
                String temp = s.substring(s.indexOf("<Responde>") + "<Responde>".length(), s.indexOf("</Responde>"));
                // The message is not used, but a response without it is rejected
                s.substring(s.indexOf("<Message>") + "<Message>".length(), s.indexOf("</Message>"));
                
                result = new StringHolder();
                result.setText(temp);
            } 
        } finally {
            if (conn != null) {
                conn.close();
            }

            if (dos != null) {
                dos.close();
            }
            if (is != null) {
                is.close();
            }
            System.gc();
        }
        return result;
    }
}
