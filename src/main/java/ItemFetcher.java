/*
 * Talks to the shop's HTTP service and turns its XML replies into item objects. httpGet downloads
 * a URL into a byte array and returns null on failure. loadCatalog requests a category list and
 * passes it to parseItems for categories below 4, giving ShopItem objects, or to parseWearables
 * otherwise, giving InventoryItem objects, then stores the result in Catalog. fetchItemData and
 * fetchItemPath query one item, take the URL inside its Path_Buy tag and download that. Parsing is
 * plain substring search, so tags are matched literally and attributes or nesting are not
 * understood.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ItemFetcher {

    /**
     * Returns null when either request fails or the reply lacks a Path_Buy pair. new String(null)
     * or a substring with index -1 throws, and the catch turns that into null.
     */
    public final byte[] fetchItemData(int id) {
        try {
            byte[] rawResponse = httpGet(new StringBuffer().append("http://shop.example:8282/Audition_SelectItem.aspx?id=").append(id).toString());
            String xml = new String(rawResponse);
            // Adding 10 skips the ten characters of "<Path_Buy>", so only the enclosed text is
            // used as the second URL.
            return httpGet(xml.substring(xml.indexOf("<Path_Buy>") + 10, xml.indexOf("</Path_Buy>")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each <item> block becomes one ShopItem, in document order. A value that fails
     * Integer.parseInt ends the whole parse: that item and every later one are lost, and the
     * earlier ones are returned.
     */
    public final ShopItem[] parseItems(String xml) {
        Vector itemList = new Vector();
        // patterns[0] is only used as a bound, and the position f of every other tag chooses which
        // setter receives its value.
        String[] patterns = new String[]{"</item>", "<CategoryId>", "<id>", "<Path_Buy>", "<ItemName>", "<Path>", "<Price>", "<Sex>", "<Size>", "<DatID>", "<Timeline>"};
        int firstItemEnd = 0;
        int searchPos = 0;
        try {
            int itemEnd;
            do {
                // When no further <item> exists, itemStart is -1 and substring throws, so the
                // catch is how the loop normally ends.
                int itemStart = xml.indexOf("<item>", searchPos);
                itemEnd = xml.indexOf("</item>", itemStart) + 7;
                String itemXml = xml.substring(itemStart, itemEnd);
                ShopItem item = new ShopItem();
                for (int f = 1; f < patterns.length; f++) {
                    int pos = itemXml.indexOf(patterns[f]);
                    // pos is relative to the item block, while firstItemEnd is the position of the
                    // first "</item>" in the whole reply. A tag counts only if its offset inside
                    // the block is below that bound.
                    if (pos > firstItemEnd) {
                        firstItemEnd = xml.indexOf(patterns[0]);
                    }
                    if (pos != -1 && pos < firstItemEnd) {
                        StringBuffer sb = new StringBuffer();
                        // Builds the closing tag by inserting '/' after '<', for example "<Price>"
                        // becomes "</Price>".
                        for (int c = 0; c < patterns[f].length(); c++) {
                            if (patterns[f].charAt(c) == '<') {
                                sb.append('<');
                                sb.append('/');
                            } else {
                                sb.append(patterns[f].charAt(c));
                            }
                        }
                        int endPos = itemXml.indexOf(sb.toString(), pos);
                        String value = itemXml.substring(pos + patterns[f].length(), endPos);
                        if (f == 1) {
                            item.setCategoryId(Integer.parseInt(value));
                        } else if (f == 2) {
                            item.setItemId(Integer.parseInt(value));
                        } else if (f == 4) {
                            item.setName(value);
                        } else if (f == 5) {
                            // The Path value is a URL whose downloaded bytes go into pathBytes.
                            // That field is null if the download fails.
                            byte[] data = httpGet(value);
                            data = httpGet(value);
                            item.pathBytes = data;
                        } else if (f == 6) {
                            item.setPrice(Integer.parseInt(value));
                        } else if (f == 7) {
                            // Only the exact text "True" maps to 0; anything else, including
                            // "true", maps to 1.
                            if ("True".equals(value)) {
                                item.setSex(0);
                            } else {
                                item.setSex(1);
                            }
                        } else if (f == 8) {
                            item.setSize(Integer.parseInt(value));
                        } else if (f == 9) {
                            item.setDatId(value);
                        }
                    }
                }
                // Added even if no tag matched, giving an item with default values.
                itemList.addElement(item);
                searchPos = itemEnd;
            } while (xml.length() >= itemEnd);
        } catch (Exception e) {
        }
        // Copies the Vector into a typed array; an empty reply gives a zero-length array, never
        // null.
        ShopItem[] result = new ShopItem[itemList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (ShopItem) itemList.elementAt(i);
        }
        return result;
    }

    /**
     * Returns null on any error, on a status other than 200 or on an empty body. Without a positive
     * Content-Length (a chunked reply, say) the body is read to its end.
     */
    public static byte[] httpGet(String url) {
        HttpConnection conn = null;
        InputStream is = null;
        byte[] result = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            // A non-200 status is turned into an exception, so the single catch handles it like
            // any other failure.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK) {
                throw new IOException(new StringBuffer().append("HTTP response code: ").append(responseCode).toString());
            }
            is = conn.openInputStream();
            // getLength is -1 when the server sends no length, which routes the read to the
            // byte-by-byte branch below.
            int contentLength = (int) conn.getLength();
            if (contentLength > 0) {
                int read = 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                // Reads until contentLength bytes arrive or the stream ends early. Example: length
                // 2500 is read as 1024 + 1024 + 452 bytes.
                while ((read != contentLength) && (bytesRead != -1)) {
                    // The Math.min bound keeps the last read from asking for more than the
                    // remaining bytes.
                    bytesRead = is.read(buffer, 0, Math.min(buffer.length, contentLength - read));
                    if (bytesRead > 0) {
                        out.write(buffer, 0, bytesRead);
                        read = read + bytesRead;
                    }
                }
                result = out.toByteArray();
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads one byte at a time until end of stream; an empty body yields null rather
                // than an empty array.
                for (int b = is.read(); b != -1; b = is.read()) {
                    out.write(b);
                }
                result = out.size() > 0 ? out.toByteArray() : null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after the catch's return as well, closing the stream before the connection;
            // errors while closing are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Uses the same tag scanning and bounds as parseItems, but it downloads nothing. It keeps
     * Timeline and numbers the items by their position in the reply, and prints a stack trace
     * where parseItems stays silent.
     */
    public static InventoryItem[] parseWearables(String xml) {
        Vector itemList = new Vector();
        String[] patterns = new String[]{"</item>", "<CategoryId>", "<id>", "<Path_Buy>", "<ItemName>", "<Path>", "<Price>", "<Sex>", "<Size>", "<DatID>", "<Timeline>"};
        int firstItemEnd = 0;
        int searchPos = 0;
        // Counts every <item> block from 1, including blocks with no recognised tag, so positions
        // match the reply's item order.
        int order = 1;
        try {
            int itemEnd;
            do {
                int itemStart = xml.indexOf("<item>", searchPos);
                itemEnd = xml.indexOf("</item>", itemStart) + 7;
                String itemXml = xml.substring(itemStart, itemEnd);
                InventoryItem item = new InventoryItem();
                for (int f = 1; f < patterns.length; f++) {
                    int pos = itemXml.indexOf(patterns[f]);
                    if (pos > firstItemEnd) {
                        firstItemEnd = xml.indexOf(patterns[0]);
                    }
                    if (pos != -1 && pos < firstItemEnd) {
                        StringBuffer sb = new StringBuffer();
                        for (int c = 0; c < patterns[f].length(); c++) {
                            if (patterns[f].charAt(c) == '<') {
                                sb.append('<');
                                sb.append('/');
                            } else {
                                sb.append(patterns[f].charAt(c));
                            }
                        }
                        int endPos = itemXml.indexOf(sb.toString(), pos);
                        String value = itemXml.substring(pos + patterns[f].length(), endPos);
                        if (f == 1) {
                            item.setCategoryId(Integer.parseInt(value));
                        } else if (f == 2) {
                            item.setItemId(Integer.parseInt(value));
                        } else if (f == 4) {
                            item.setName(value);
                        } else if (f == 6) {
                            item.setPrice(Integer.parseInt(value));
                        } else if (f == 8) {
                            item.setSex(Integer.parseInt(value));
                        } else if (f == 10) {
                            item.setTimeline(Integer.parseInt(value));
                        }
                        // Called for each matched tag, so an item with no matched tag keeps order
                        // 0.
                        item.setOrder(order);
                    }
                }
                itemList.addElement(item);
                order++;
                searchPos = itemEnd;
            } while (xml.length() >= itemEnd);
        } catch (Exception e) {
            // Items parsed before the error are still returned.
            e.printStackTrace();
        }
        InventoryItem[] result = new InventoryItem[itemList.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (InventoryItem) itemList.elementAt(i);
        }
        return result;
    }

    /**
     * Fills the catalog with the shop's list for a category (0..3 clothes into catalogItems, 4 and
     * 5 music tabs into pageItems) unless that category is already loaded. A failed fetch leaves
     * the catalog as it was, so the next call tries again.
     */
    public static void loadCatalog(int category) {
        // Re-entering the category shown last costs no request; a different category always
        // refetches.
        if (Catalog.lastCategory == category) {
            return;
        }
        byte[] data = httpGet(new StringBuffer().append("http://shop.example:8282/Audition_ListItem.aspx?category=").append(category).toString());
        if (data == null) {
            return;
        }
        if (category < 4) {
            // parseItems is an instance method, hence the throwaway ItemFetcher.
            Catalog.catalogItems = new ItemFetcher().parseItems(new String(data));
        } else {
            Catalog.pageItems = parseWearables(new String(data));
        }
        // A reply that parses to zero items still marks the category as loaded.
        Catalog.lastCategory = category;
    }

    /**
     * Performs the same two requests as fetchItemData, with the same null result on any failure.
     */
    public final byte[] fetchItemPath(int id) {
        try {
            byte[] rawResponse = httpGet(new StringBuffer().append("http://shop.example:8282/Audition_SelectItem.aspx?id=").append(id).toString());
            String xml = new String(rawResponse);
            return httpGet(xml.substring(xml.indexOf("<Path_Buy>") + 10, xml.indexOf("</Path_Buy>")));
        } catch (Exception e) {
            return null;
        }
    }
}
