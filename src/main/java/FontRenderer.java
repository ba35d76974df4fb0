import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font renderer for hex-encoded glyph strings
 */
public final class FontRenderer
{

    private Image whiteImages[];
    private Image boldImages[];
    private int textWidth = 0;
    private static GlyphInfo glyphMetrics[] = new GlyphInfo[227];
    private static GlyphInfo boldGlyphMetrics[] = new GlyphInfo[227];

    public FontRenderer()
    {
        int i = 0;
        
        try
        {
            // Initialize glyph metrics arrays
            for(; i < 227; i++)
            {
                glyphMetrics[i] = new GlyphInfo();
                boldGlyphMetrics[i] = new GlyphInfo();
            }
            
            // Load font metrics
            loadMetrics("/font/font13arial.dat", glyphMetrics);
            loadMetrics("/font/font13b.dat", boldGlyphMetrics);
            
            // Load font images
            whiteImages = loadImages("/font/fontimg_white.dat", 227, glyphMetrics);
            boldImages = loadImages("/font/fontimg_bold.dat", 227, boldGlyphMetrics);
        }
        catch(Exception e) { }

        sortMetrics(glyphMetrics);
        sortMetrics(boldGlyphMetrics);
    }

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

    private void loadMetrics(String pathFileMap, GlyphInfo vecFontMap[])
    {
        try {
            InputStream is = getClass().getResourceAsStream(pathFileMap);
            int vecFontMapLength = vecFontMap.length;
            for(int i = 0; i < vecFontMapLength; i++)
            {
                byte temp[] = new byte[2];          
                vecFontMap[i].sortKey = toUnsigned(((byte)is.read()));
                vecFontMap[i].imageIndex = toUnsigned(((byte)is.read()));

                int width = ((byte)is.read());
                vecFontMap[i].advance = toUnsigned(((byte)width));
                temp[0] = (byte)is.read();
                temp[1] = (byte)is.read();

                vecFontMap[i].code = toUnsigned(temp[0]) << 8 | toUnsigned(temp[1]);
                width = (byte)is.read();
                vecFontMap[i].dataLength = toUnsigned(((byte)width));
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
        short parsedText[];
        GlyphInfo fontDat[] = glyphMetrics;
        int type = 0;
        int yTextPos = y;
        int xTextPos = x;
        int xDrawPos = x;
        int textWrapWidth = maxWidth;
        int charHeight = 15;

        String readText = new String();
        if(text == null) return;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') {
                readText = readText + c;
            }
        }

        char charValueArray[] = readText.toCharArray();
        parsedText = new short[readText.length() / 2];
        int lenBuff = 0;
        for (int i = 0; i < readText.length(); i += 2) {
            int u_12 = parseHexNibble(charValueArray[i]);
            int u_34 = parseHexNibble(charValueArray[i+1]);
            int value = (u_12 << 4) + u_34;
            parsedText[lenBuff++] = (short)(value);
        }

        textWidth = xDrawPos;
        for (int j = 0; j < lenBuff; j++) {
            textWidth += (fontDat[parsedText[j]].advance + 1);
            int advanceWidth = textWidth;
            // Glyph 224 separates words: wrap before a word that would not fit
            if (parsedText[j] == 224) {
                for (int k = j + 1; k < lenBuff; k++) {
                    advanceWidth += fontDat[parsedText[k]].advance + 1;
                    if (advanceWidth > textWrapWidth) {
                        yTextPos += charHeight;
                        xDrawPos = xTextPos;
                        textWidth = xDrawPos;
                        j++;
                        textWidth += fontDat[parsedText[j]].advance + 1;
                        break;
                    }
                    if (parsedText[k] == 224) {
                        break;
                    }
                }
            }
            // Glyph 209 forces a line break; as the last glyph it leaves nothing to draw
            if (parsedText[j] == 209) {
                yTextPos += charHeight;
                xDrawPos = xTextPos;
                textWidth = xDrawPos;
                j++;
                if (j == lenBuff) break;
                textWidth += fontDat[parsedText[j]].advance + 1;
            }

            imageIndex = fontDat[parsedText[j]].imageIndex;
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
            xDrawPos += fontDat[parsedText[j]].advance + 1;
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
        String readText = new String();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ') {
                readText = readText + c;
            }
        }

        char charValueArray[] = readText.toCharArray();
        short retValue[] = new short[readText.length() / 2];
        int lenBuff = 0;
        for (int i = 0; i < readText.length(); i += 2) {
            int u_12 = parseHexNibble(charValueArray[i]);
            int u_34 = parseHexNibble(charValueArray[i+1]);
            int value = (u_12 << 4) + u_34;
            retValue[lenBuff++] = (short)(value);
        }

        int width = 0;
        for (int j = 0; j < lenBuff; j++) {
            width += glyphMetrics[retValue[j]].advance + 1;
        }

        textWidth = width;
        return textWidth;
    }

    private Image[] loadImages(String pathFilename, int totalImage, GlyphInfo textInfo[])
    {
        InputStream dis;
        Image imageFont[];
        int size = 227;
        imageFont = new Image[size];
        int nImage;
        try
        {
            dis = getClass().getResourceAsStream(pathFilename);
            for(nImage = 0; nImage < 227; nImage++)
            {
                int dataLeng = textInfo[nImage].dataLength;
                byte imgBuff[] = new byte[dataLeng];
                for(int i = 0; i < textInfo[nImage].dataLength; i ++) {
                    imgBuff[i] = (byte)dis.read();
                }
                
                imageFont[nImage] = Image.createImage(imgBuff, 0, imgBuff.length);
            }
            if(dis != null)
                dis.close();
        }
        catch(Exception ex)
        {
            System.out.println("ERROR : " + ex);
        }
        return imageFont;
    }

    private static int toUnsigned(byte b)
    {
        return b >= 0 ? b : 256 + b;
    }

    /**
     * Convert hex character to integer value
     */
    private static int parseHexNibble(char digit) {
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
