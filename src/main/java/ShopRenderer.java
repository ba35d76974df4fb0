import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws the dancer previews, the clothes parts of the wardrobe and clothes shop, and the rows of
 * the music lists. A look is a dancer's seven values as AvatarRenderer takes them: [0] picks "/m"
 * or "/w", [2..5] the item code worn on layers 0..3.
 */
public final class ShopRenderer {

    private String[] pathPrefixes = new String[]{"/m", "/w"};

    /**
     * Draws the dancer standing (sequence 0, frame 0). AvatarRenderer reads GameCanvas.currentName
     * for the downloaded items the dancer wears, so callers set it first. Its draw sets its own
     * clips and leaves the clip at the full 240x320 screen.
     */
    public final void drawAvatar(Graphics g, int[] look, int x, int y) {
        new AvatarRenderer(look).draw(g, 0, 0, x, y);
    }

    /**
     * The clothes shop's dancer, drawn from the look being tried on. The shop tab (part) does not
     * change the drawing.
     */
    public final void drawAvatar(Graphics g, int[] look, int x, int y, int part) {
        drawAvatar(g, look, x, y);
    }

    /**
     * Draws built-in item code item of layer part, from the same files AvatarRenderer wears it
     * from: "/m21-2.png" and "/m2-2.dat" for code 6 on layer 2, "40"/"4" and "50"/"5" for codes
     * 16 and 17. A missing image draws nothing.
     */
    public final void drawPart(Graphics g, int part, int item, int x, int y, int[] look) {
        String prefix = pathPrefixes[look[0]];
        String code;
        String table;
        if (item == 16) {
            code = "40";
            table = "4";
        } else if (item == 17) {
            code = "50";
            table = "5";
        } else {
            code = new StringBuffer().append(item % 4).append(item / 4).toString();
            table = String.valueOf(item % 4);
        }
        Image image;
        try {
            image = Image.createImage(new StringBuffer().append(prefix).append(code).append("-").append(part).append(".png").toString());
        } catch (Exception e) {
            return;
        }
        drawLayer(g, image, new StringBuffer().append(prefix).append(table).append("-").append(part).append(".dat").toString(), x, y);
    }

    /**
     * Draws a stored item's image for layer part, cut by its "/<datId>-<part>.dat" table.
     */
    public final void drawPart(Graphics g, int part, Image image, int x, int y, int[] look, String datId) {
        drawLayer(g, image, new StringBuffer().append("/").append(datId).append("-").append(part).append(".dat").toString(), x, y);
    }

    /**
     * Draws the catalog item of the clothes shop slot at y. The shop lays its four slots out at
     * y = 58 + i * 52 + 20, and slot i shows Catalog.catalogItems[i]. Nothing is drawn unless the
     * catalog holds this part's category.
     */
    public final void drawPart(Graphics g, int part, int x, int y, int[] look) {
        int slot = (y - 78) / 52;
        ShopItem[] items = Catalog.catalogItems;
        if (Catalog.lastCategory != part || items == null || slot < 0 || slot >= items.length || items[slot].pathBytes == null) {
            return;
        }
        drawPart(g, part, Image.createImage(items[slot].pathBytes, 0, items[slot].pathBytes.length), x, y, look, items[slot].getDatId());
    }

    /**
     * Draws the music shop's rows from Catalog.pageItems, at most eight, the row at
     * GameCanvas.frameCounter2 in the highlight colour. Nothing is drawn unless the catalog holds
     * this category.
     */
    public final void drawItemList(Graphics g, int category) {
        InventoryItem[] items = Catalog.pageItems;
        if (Catalog.lastCategory != category || items == null) {
            return;
        }
        for (int row = 0; row < items.length && row < 8; row++) {
            if (row == GameCanvas.frameCounter2) {
                g.setColor(GameCanvas.palette[6]);
            } else {
                g.setColor(0xAC1503);
            }
            drawItemRow(g, items[row], row);
        }
    }

    /**
     * Writes the item's name in the current colour on list row row, where the lists write their
     * empty-row text. Names are plain text, so they go through drawString, not FontRenderer.
     */
    public static void drawItemRow(Graphics g, InventoryItem item, int row) {
        g.drawString(item.getName(), 100, 45 + row * 26 + 20 + 5, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the first rectangle {w, h, source x, source y} of a layer table out of image at x, y,
     * or the whole image when the table cannot be read or the rectangle does not fit it.
     */
    private void drawLayer(Graphics g, Image image, String table, int x, int y) {
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(table));
            dis.readUnsignedShort();
            int w = dis.readShort();
            int h = dis.readShort();
            int sx = dis.readShort();
            int sy = dis.readShort();
            dis.close();
            g.drawRegion(image, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
