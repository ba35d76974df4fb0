/*
 * Draws text given as space-separated two-digit hex glyph numbers, using per-glyph images loaded
 * from bundled resources. The constructor fills two static tables of 227 metrics entries, then
 * reads each glyph's image bytes in table order using the dataLength just loaded, and only
 * afterwards sorts each table by sortKey. drawText and measureText both turn the hex string into
 * glyph numbers, look each one up by position in the sorted regular table, and step advance plus
 * one pixel per glyph. drawText also wraps at separator glyphs and breaks lines at a break glyph.
 * Both methods overwrite the shared textWidth field.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font renderer for hex-encoded glyph strings
 */
public final class FontRenderer
{

    /**
     * One image per table slot, from the regular and bold image resources; a slot stays null if
     * its load failed.
     */
    private Image whiteImages[];
    private Image boldImages[];
    /**
     * Running right edge in absolute pixels during drawText, or the total from the latest
     * measureText call.
     */
    private int textWidth = 0;
    /**
     * Static, so all instances share one pair of tables, and each new instance reloads and
     * re-sorts them.
     */
    private static GlyphInfo glyphMetrics[] = new GlyphInfo[227];
    private static GlyphInfo boldGlyphMetrics[] = new GlyphInfo[227];

    public FontRenderer()
    {
        try
        {
            // Initialize glyph metrics arrays
            for(int i = 0; i < 227; i++)
            {
                // Entries must exist before loading, because loadMetrics writes into them field by
                // field.
                glyphMetrics[i] = new GlyphInfo();
                boldGlyphMetrics[i] = new GlyphInfo();
            }
            
            // Load font metrics
            loadMetrics("/font/font13arial.dat", glyphMetrics);
            loadMetrics("/font/font13b.dat", boldGlyphMetrics);
            
            // Load font images
            whiteImages = loadImages("/font/fontimg_white.dat", 227, glyphMetrics);
            // Images load before sorting because the image resources are read in unsorted metrics
            // order, each glyph consuming exactly its dataLength bytes.
            boldImages = loadImages("/font/fontimg_bold.dat", 227, boldGlyphMetrics);
        }
        catch(Exception e) { }

        // Runs even if loading threw, sorting whatever was filled in; unread entries keep zero
        // fields.
        sortMetrics(glyphMetrics);
        sortMetrics(boldGlyphMetrics);
    }

    /**
     * Exchange sort, ascending by sortKey, that copies field values between entries instead of
     * swapping references, so each GlyphInfo object stays in its slot. Afterwards glyph number n
     * selects the entry at rank n in key order.
     */
    private static void sortMetrics(GlyphInfo data[])
    {
        for(int i = 0; i < 226; i++)
        {
            for(int j = i + 1; j < 227; j++)
            {
                if(data[i].sortKey > data[j].sortKey)
                {
                    GlyphInfo temp = new GlyphInfo();
                    temp.sortKey = data[i].sortKey;
                    temp.imageIndex = data[i].imageIndex;
                    temp.advance = data[i].advance;
                    temp.code = data[i].code;
                    temp.dataLength = data[i].dataLength;

                    data[i].sortKey = data[j].sortKey;
                    data[i].imageIndex = data[j].imageIndex;
                    data[i].advance = data[j].advance;
                    data[i].code = data[j].code;
                    data[i].dataLength = data[j].dataLength;

                    data[j].sortKey = temp.sortKey;
                    data[j].imageIndex = temp.imageIndex;
                    data[j].advance = temp.advance;
                    data[j].code = temp.code;
                    data[j].dataLength = temp.dataLength;
                }
            }
        }
    }

    /**
     * Reads six bytes per entry: sortKey, imageIndex, advance, a big-endian two-byte code, and
     * dataLength. Code bytes 0x01 and 0x2C give 256 + 44 = 300. Past end of stream, read returns
     * -1, which becomes 255 after the byte cast and toUnsigned. A missing resource makes the first
     * read throw, and the table stays at zeros.
     */
    private void loadMetrics(String path, GlyphInfo metrics[])
    {
        try {
            InputStream is = getClass().getResourceAsStream(path);
            int count = metrics.length;
            for(int i = 0; i < count; i++)
            {
                byte codeBytes[] = new byte[2];          
                metrics[i].sortKey = toUnsigned(((byte)is.read()));
                metrics[i].imageIndex = toUnsigned(((byte)is.read()));

                metrics[i].advance = toUnsigned(((byte)is.read()));
                codeBytes[0] = (byte)is.read();
                codeBytes[1] = (byte)is.read();

                metrics[i].code = toUnsigned(codeBytes[0]) << 8 | toUnsigned(codeBytes[1]);
                metrics[i].dataLength = toUnsigned(((byte)is.read()));
            }

            if (is != null)
                is.close();
        } catch (Exception e) {
            // Ignore errors
        }
    }

    /**
     * Draw text on screen
     * @param g Graphics context
     * @param text Text to render, as hex glyph indices
     * @param x X position
     * @param y Y position
     * @param maxWidth Maximum width for wrapping
     * @param fontType Unused; glyphs are always drawn from the white set
     */
    public final void drawText(Graphics g, String text, int x, int y, int maxWidth, int fontType, byte len)
    {
        int imageIndex;
        short glyphs[];
        GlyphInfo metrics[] = glyphMetrics;
        int type = 0;
        int yTextPos = y;
        int xTextPos = x;
        int xDrawPos = x;
        int textWrapWidth = maxWidth;
        int charHeight = 15;

        String hexDigits = new String();
        if(text == null) return;
        // Spaces are dropped, then the digits are read in pairs, high nibble first, so "4A 0B"
        // becomes glyphs 74 and 11.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') {
                hexDigits = hexDigits + c;
            }
        }

        char digits[] = hexDigits.toCharArray();
        glyphs = new short[hexDigits.length() / 2];
        int glyphCount = 0;
        for (int i = 0; i < hexDigits.length(); i += 2) {
            int high = parseHexNibble(digits[i]);
            int low = parseHexNibble(digits[i+1]);
            int value = (high << 4) + low;
            glyphs[glyphCount++] = (short)(value);
        }

        // textWidth starts at x, so it is compared with maxWidth as an absolute position: with x =
        // 10 and maxWidth = 100, a line may reach pixel 100, leaving 90 pixels of room.
        textWidth = xDrawPos;
        for (int j = 0; j < glyphCount; j++) {
            textWidth += (metrics[glyphs[j]].advance + 1);
            int advanceWidth = textWidth;
            // Glyph 224 separates words: wrap before a word that would not fit
            if (glyphs[j] == 224) {
                // Looks ahead through the next word, adding each advance plus one to the current
                // edge. If the total passes textWrapWidth, the text moves down 15 pixels, returns
                // to x and skips the separator, so the word starts flush left. Reaching the next
                // separator first means the word fits.
                for (int k = j + 1; k < glyphCount; k++) {
                    advanceWidth += metrics[glyphs[k]].advance + 1;
                    if (advanceWidth > textWrapWidth) {
                        yTextPos += charHeight;
                        xDrawPos = xTextPos;
                        textWidth = xDrawPos;
                        j++;
                        textWidth += metrics[glyphs[j]].advance + 1;
                        break;
                    }
                    if (glyphs[k] == 224) {
                        break;
                    }
                }
            }
            // Glyph 209 forces a line break; as the last glyph it leaves nothing to draw
            if (glyphs[j] == 209) {
                // The break glyph itself is never drawn; the glyph after it starts the new line.
                yTextPos += charHeight;
                xDrawPos = xTextPos;
                textWidth = xDrawPos;
                j++;
                if (j == glyphCount) break;
                textWidth += metrics[glyphs[j]].advance + 1;
            }

            // The image is chosen by the entry's loaded imageIndex, not by its table position.
            imageIndex = metrics[glyphs[j]].imageIndex;
            switch (type)
            {
                case 0: 
                    g.drawImage(whiteImages[imageIndex], xDrawPos, yTextPos, Graphics.TOP | Graphics.LEFT);
                    break;
                case 1: 
                    g.drawImage(boldImages[imageIndex], xDrawPos, yTextPos, Graphics.TOP | Graphics.LEFT);
                    break;
                default:
                    break;
            }
            
            g.setColor(220,250,250);
            xDrawPos += metrics[glyphs[j]].advance + 1;
        }
    }

    /**
     * Calculate width of text string
     * @param text Text to measure, as hex glyph indices
     * @param fontType Unused
     * @return Total width in pixels
     */
    public final int measureText(String text, byte fontType)
    {
        if(text == null) return 0;
        String hexDigits = new String();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') {
                hexDigits = hexDigits + c;
            }
        }

        char digits[] = hexDigits.toCharArray();
        short glyphs[] = new short[hexDigits.length() / 2];
        int glyphCount = 0;
        for (int i = 0; i < hexDigits.length(); i += 2) {
            int high = parseHexNibble(digits[i]);
            int low = parseHexNibble(digits[i+1]);
            int value = (high << 4) + low;
            glyphs[glyphCount++] = (short)(value);
        }

        // Sums advance + 1 from zero over all glyphs, ignoring wrapping and break glyphs: advances
        // 6 and 7 give 7 + 8 = 15.
        int width = 0;
        for (int j = 0; j < glyphCount; j++) {
            width += glyphMetrics[glyphs[j]].advance + 1;
        }

        textWidth = width;
        return textWidth;
    }

    /**
     * Takes exactly dataLength bytes per glyph in table order and decodes them with
     * Image.createImage. An exception stops the loop, so later slots stay null, and the partly
     * filled array is still returned.
     */
    private Image[] loadImages(String path, int count, GlyphInfo metrics[])
    {
        InputStream is;
        Image images[];
        images = new Image[227];
        int glyph;
        try
        {
            is = getClass().getResourceAsStream(path);
            for(glyph = 0; glyph < 227; glyph++)
            {
                int length = metrics[glyph].dataLength;
                byte imageData[] = new byte[length];
                for(int i = 0; i < metrics[glyph].dataLength; i ++) {
                    imageData[i] = (byte)is.read();
                }
                
                images[glyph] = Image.createImage(imageData, 0, imageData.length);
            }
            if(is != null)
                is.close();
        }
        catch(Exception ex)
        {
            System.out.println("ERROR : " + ex);
        }
        return images;
    }

    private static int toUnsigned(byte b)
    {
        // Maps a signed byte into 0..255, for example -56 becomes 200.
        return b >= 0 ? b : 256 + b;
    }

    /**
     * Convert hex character to integer value
     */
    private static int parseHexNibble(char digit) {
        // Accepts only '1' to '9' and uppercase 'A' to 'F'; '0', lowercase letters and any other
        // character give 0, so "ff" parses as 0.
        int value;
        if (digit == '1') {
            value = 1;
        }
        else if (digit == '2') {
            value = 2;
        }
        else if (digit == '3') {
            value = 3;
        }
        else if (digit == '4') {
            value = 4;
        }
        else if (digit == '5') {
            value = 5;
        }
        else if (digit == '6') {
            value = 6;
        }
        else if (digit == '7') {
            value = 7;
        }
        else if (digit == '8') {
            value = 8;
        }
        else if (digit == '9') {
            value = 9;
        }
        else if (digit == 'A') {
            value = 10;
        }
        else if (digit == 'B') {
            value = 11;
        }
        else if (digit == 'C') {
            value = 12;
        }
        else if (digit == 'D') {
            value = 13;
        }
        else if (digit == 'E') {
            value = 14;
        }
        else if (digit == 'F') {
            value = 15;
        }
        else value = 0;
        return value;
    }
}
