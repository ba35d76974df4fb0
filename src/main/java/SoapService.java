/*
 * Buys, pays for and checks items for the player. The two buy methods read an item id from Catalog
 * arrays at an index held in GameCanvas state and pass it to ItemService.buyItem; they succeed
 * only when the returned text is "0". sendPurchaseSms formats a text message and hands it to
 * SmsSender, with the number picked from paymentType. checkItem posts a CheckItem SOAP envelope
 * over HTTP and returns true only when the server's result is "true". In the buy and check
 * methods, exceptions are printed and reported as false.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Item purchase, purchase SMS and item check helpers
 */
public final class SoapService {

    /**
     * Purchase the currently selected item
     */
    public static boolean buyCurrentItem() {
        // The catalog entry at GameCanvas.currentIndex must exist, or the lookup throws before the
        // try block.
        int itemId = Catalog.catalogItems[GameCanvas.currentIndex].getItemId();
        ItemService service = new ItemService();
        
        try {
            StringHolder response = service.buyItem(itemId);
            // buyItem returns null for an empty response; getText then throws, and the catch
            // reports false.
            if (!"0".equals(response.getText())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Purchase the currently selected default item
     */
    public static boolean buyDefaultItem() {
        // Same flow as buyCurrentItem, but the id comes from Catalog.pageItems at
        // GameCanvas.frameCounter2.
        int itemId = Catalog.pageItems[GameCanvas.frameCounter2].getItemId();
        ItemService service = new ItemService();
        
        try {
            StringHolder response = service.buyItem(itemId);
            if (!"0".equals(response.getText())) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Send the purchase SMS
     * 
     * @param characterName - character name
     * @param itemId - item identifier
     * @param paymentType - value that selects the destination number
     */
    public static void sendPurchaseSms(String characterName, int itemId, int paymentType) {
        // Build SMS message: "AUDI [characterName] [itemId] [paymentType]"
        StringBuffer messageBuffer = new StringBuffer();
        // For characterName "abc", itemId 12 and paymentType 20 the message is "AUDI abc 12 20".
        messageBuffer.append("AUDI").append(" ");
        messageBuffer.append(characterName).append(" ");
        messageBuffer.append(itemId).append(" ");
        messageBuffer.append(paymentType);
        String message = messageBuffer.toString();
        
        // Select destination number based on payment type
        String destinationNumber = "";
        // Only the listed payment values pick a number; any other value leaves destinationNumber
        // empty, and send is still called.
        if (10 == paymentType) {
            destinationNumber = "8230";
        } else if (20 == paymentType) {
            destinationNumber = "8330";
        } else if (30 == paymentType || 40 == paymentType) {
            destinationNumber = "8530";
        } else if (50 == paymentType || 60 == paymentType || 70 == paymentType || 
                   80 == paymentType || 90 == paymentType) {
            destinationNumber = "8730";
        }
        
        // Send SMS
        SmsSender sender = SmsSender.getInstance();
        sender.send(destinationNumber, null, message);
    }
    
    /**
     * Ask the server whether the account has the given item
     * 
     * @param accountName - player account name
     * @param packageId - item identifier
     * @return true if the server answers "true"
     */
    public static boolean checkItem(String accountName, int packageId) {
        String targetUrl = "http://soap.example:8282/audition.asmx?op=CheckItem";
        
        // Build SOAP XML envelope
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append("<?xml version='1.0' encoding='utf-8'?>");
        xmlBuffer.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
        xmlBuffer.append("<soap:Body>");
        xmlBuffer.append("<CheckItem xmlns=\"http://tempuri.org/\">");
        xmlBuffer.append("<user>").append(accountName).append("</user>");
        xmlBuffer.append("<itemid>").append(packageId).append("</itemid>");
        xmlBuffer.append("</CheckItem>");
        xmlBuffer.append("</soap:Body>");
        xmlBuffer.append("</soap:Envelope>");
        
        // Convert to byte array
        byte[] requestData = xmlBuffer.toString().getBytes();
        
        HttpConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        
        try {
            // Open HTTP connection
            connection = (HttpConnection)Connector.open(targetUrl, Connector.READ_WRITE, true);
            
            // Set HTTP headers
            connection.setRequestProperty("SOAPAction", "http://tempuri.org/CheckItem");
            connection.setRequestProperty("Content-Type", "text/xml");
            connection.setRequestProperty("Content-Length", Integer.toString(requestData.length));
            connection.setRequestProperty("User-Agent", "kSOAP/1.0");
            connection.setRequestMethod(HttpConnection.POST);
            
            // Send request data
            outputStream = connection.openOutputStream();
            outputStream.write(requestData, 0, requestData.length);
            outputStream.close();
            
            // Read response
            inputStream = connection.openInputStream();
            // getLength gives -1 when the length is unknown; both that and zero return false
            // without parsing.
            int responseLength = (int)connection.getLength();
            byte[] responseData;
            String responseText;
            if (responseLength > 0) {
                int totalBytesRead = 0;
                int bytesRead = 0;
                responseData = new byte[responseLength];
                // read may return fewer bytes than asked, so the loop repeats until the buffer is
                // full or the stream ends.
                while (totalBytesRead != responseLength && bytesRead != -1) {
                    bytesRead = inputStream.read(responseData, totalBytesRead, responseData.length - totalBytesRead);
                    totalBytesRead += bytesRead;
                }
                responseText = new String(responseData);
                // Takes the text between the result tags. A missing closing tag makes substring
                // throw, which the catch turns into false, and only the exact text "true"
                // succeeds.
                String responseResult = responseText.substring(
                    responseText.indexOf("<CheckItemResult>") + "<CheckItemResult>".length(), 
                    responseText.indexOf("</CheckItemResult>"));
                if (!"true".equals(responseResult)) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each close has its own try, so one failing close does not skip the others; the
            // output stream was already closed after writing.
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
            }
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception e) {
            }
            try {
                if (connection != null) connection.close();
            } catch (Exception e) {
            }
        }
        return true;
    }
}
