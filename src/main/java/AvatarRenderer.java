/*
 * Draws a layered, animated character: a body image plus four overlay layers, each cut into
 * rectangular regions. The constructor copies the look codes and calls load. load reads the body's
 * region, cell and frame tables from /00.dat, then gives each layer an image and a table of
 * regions and offsets chosen by that layer's item code. draw maps a sequence and frame number to a
 * cell, which selects a region index and an offset. It paints the body and then layers 3 down to
 * 0, mirrored when the cell's first value is negative. Load errors are swallowed, and a layer that
 * fails is skipped when drawn.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AvatarRenderer {

    /**
     * Indexed by params[0], so that value must be 0 or 1. Every bundled layer image and layer
     * table path starts with the chosen prefix.
     */
    private String[] pathPrefixes;
    /**
     * Each row is {width, height, x, y}, as draw uses it: the size and top-left corner of a region
     * in bodyImage.
     */
    private short[][] sourceRects;   // texture region from body image
    /**
     * Each row: [0] < 0 means draw mirrored; [1] and [2] are the x and y offsets from the draw
     * point; [3] indexes sourceRects and the row of every layer table.
     */
    private short[][] cells;         // frame cell data
    /**
     * Indexed [layer][cell[3]]. draw places the layer (off[0] - off[2], off[1] - off[3]) from the
     * body's cell position, and load fills indexes 2, 3, 0, 1 in file order.
     */
    private short[][] layerOffsets[]; // per-layer placement offsets
    /**
     * frames[seq][frame] is an index into cells; sequences may differ in length.
     */
    public short[][] frames;         // frame sequences
    private int[] params;
    /**
     * Number of sequences read from /00.dat; stays 0 if the read fails before that point.
     */
    private int frameCount;
    private Image bodyImage;
    private Image[] layerImages;
    /**
     * Same {width, height, x, y} layout as sourceRects, but each region is within layerImages[i].
     */
    private short[][][] layerSources;

    /**
     * look must hold at least 7 values. [0] picks the path prefix (0 or 1), [1] the body image
     * number, and [2..5] the item code for layers 0..3.
     */
    public AvatarRenderer(int[] look) {
        // A look array shorter than 7 throws ArrayIndexOutOfBoundsException in the loop, before
        // load runs. Only the copied values are used afterwards.
        frameCount = 0;
        pathPrefixes = new String[]{"/m", "/w"};
        params = new int[7];
        for (int i = 0; i < 7; i++) {
            params[i] = look[i];
        }
        // Must come after params is filled, since load builds every resource name from params[0]
        // to params[5].
        load();
    }

    private void load() {
        try {
            // For example, params[1] = 3 loads "/body3.png".
            bodyImage = Image.createImage(new StringBuffer().append("/body").append(params[1]).append(".png").toString());
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/00.dat"));
            // Each table is an unsigned 16-bit count followed by that many records of four
            // big-endian signed shorts.
            int count = dis.readUnsignedShort();
            sourceRects = new short[count][4];
            for (int i = 0; i < count; i++) {
                sourceRects[i][0] = dis.readShort();
                sourceRects[i][1] = dis.readShort();
                sourceRects[i][2] = dis.readShort();
                sourceRects[i][3] = dis.readShort();
            }
            count = dis.readUnsignedShort();
            cells = new short[count][4];
            for (int i = 0; i < count; i++) {
                cells[i][0] = dis.readShort();
                cells[i][1] = dis.readShort();
                cells[i][2] = dis.readShort();
                cells[i][3] = dis.readShort();
            }
            // Each sequence carries its own unsigned 16-bit length before its cell indexes.
            frameCount = dis.readUnsignedShort();
            frames = new short[frameCount][];
            for (int i = 0; i < frameCount; i++) {
                int len = dis.readUnsignedShort();
                frames[i] = new short[len];
                for (int j = 0; j < len; j++) {
                    frames[i][j] = dis.readShort();
                }
            }
            // An exception anywhere above skips this close, leaves the later tables unset and
            // still lets the layer loop run.
            dis.close();
        } catch (Exception e) {
        }
        layerSources = new short[4][][];
        layerOffsets = new short[4][][];
        layerImages = new Image[4];
        // Each layer has its own try, so one missing image or table leaves only that layer null.
        for (int i = 0; i < 4; i++) {
            try {
                ShopItem item = null;
                // Codes 16 and 17 use the fixed names "40-" and "50-" instead of the code-derived
                // name.
                if (params[i + 2] == 16) {
                    // An item found by GameStorage.findItemByName for this layer that carries
                    // imageBytes takes priority over the bundled PNG.
                    if ((item = GameStorage.findItemByName(i, GameCanvas.currentName)) != null && item.imageBytes != null) {
                        layerImages[i] = Image.createImage(item.imageBytes, 0, item.imageBytes.length);
                    } else {
                        layerImages[i] = Image.createImage(new StringBuffer().append(pathPrefixes[params[0]]).append("40-").append(i).append(".png").toString());
                    }
                } else if (params[i + 2] == 17) {
                    if ((item = GameStorage.findItemByName(i, GameCanvas.currentName)) != null && item.imageBytes != null) {
                        layerImages[i] = Image.createImage(item.imageBytes, 0, item.imageBytes.length);
                    } else {
                        layerImages[i] = Image.createImage(new StringBuffer().append(pathPrefixes[params[0]]).append("50-").append(i).append(".png").toString());
                    }
                } else if ((item = GameStorage.findItemByName(i, GameCanvas.currentName)) != null && item.imageBytes != null) {
                    layerImages[i] = Image.createImage(item.imageBytes, 0, item.imageBytes.length);
                } else {
                    // Example: prefix "/m", code 6, layer 2 gives "/m21-2.png" (6 % 4 = 2, 6 / 4 =
                    // 1).
                    layerImages[i] = Image.createImage(new StringBuffer().append(pathPrefixes[params[0]]).append(params[i + 2] % 4).append(params[i + 2] / 4).append("-").append(i).append(".png").toString());
                }
                // Mirrors the image choice, reusing item from the lookup above. Without image
                // bytes, code 6 on layer 2 reads "/m2-2.dat", so codes with the same code % 4
                // share a table.
                InputStream is;
                if (params[i + 2] == 16) {
                    if (item != null && item.imageBytes != null) {
                        is = getClass().getResourceAsStream(new StringBuffer().append("/").append(item.getDatId()).append("-").append(i).append(".dat").toString());
                    } else {
                        is = getClass().getResourceAsStream(new StringBuffer().append(pathPrefixes[params[0]]).append("4").append("-").append(i).append(".dat").toString());
                    }
                } else if (params[i + 2] == 17) {
                    if (item != null && item.imageBytes != null) {
                        is = getClass().getResourceAsStream(new StringBuffer().append("/").append(item.getDatId()).append("-").append(i).append(".dat").toString());
                    } else {
                        is = getClass().getResourceAsStream(new StringBuffer().append(pathPrefixes[params[0]]).append("5").append("-").append(i).append(".dat").toString());
                    }
                } else if (item != null && item.imageBytes != null) {
                    is = getClass().getResourceAsStream(new StringBuffer().append("/").append(item.getDatId()).append("-").append(i).append(".dat").toString());
                } else {
                    is = getClass().getResourceAsStream(new StringBuffer().append(pathPrefixes[params[0]]).append(params[i + 2] % 4).append("-").append(i).append(".dat").toString());
                }
                // If the resource is absent, is is null and the first read throws; the catch
                // leaves this layer's tables null.
                DataInputStream dis = new DataInputStream(is);
                int len = dis.readUnsignedShort();
                layerSources[i] = new short[len][4];
                for(int j = 0; j < len; j++) {
                    layerSources[i][j][0] = dis.readShort();
                    layerSources[i][j][1] = dis.readShort();
                    layerSources[i][j][2] = dis.readShort();
                    layerSources[i][j][3] = dis.readShort();
                }
                len = dis.readUnsignedShort();
                layerOffsets[i] = new short[len][4];
                for(int j = 0; j < len; j++) {
                    // Records are stored in the file as (off[2], off[3], off[0], off[1]).
                    layerOffsets[i][j][2] = dis.readShort();
                    layerOffsets[i][j][3] = dis.readShort();
                    layerOffsets[i][j][0] = dis.readShort();
                    layerOffsets[i][j][1] = dis.readShort();
                }
                dis.close();
            } catch(Exception e) {}
        }
        
    }

    /**
     * Clips must fit inside the 240×320 area restored at the end. An invalid seq or frame, or body
     * tables that never loaded, throw here, because the body draw is outside any try.
     */
    public final void draw(Graphics g, int seq, int frame, int x, int y) {
        // The sign of cell[0] chooses between the clipped drawImage path and the mirrored
        // drawRegion path.
        if (cells[frames[seq][frame]][0] >= 0) {
            // Clips to the destination rectangle, then draws the whole body image shifted so the
            // region lands inside it. Example: cell offset (10, 4), region {20, 30, 40, 0} clips
            // (x+10, y+4, 20, 30) and draws at (x-30, y+4).
            g.setClip(x + cells[frames[seq][frame]][1], y + cells[frames[seq][frame]][2], sourceRects[cells[frames[seq][frame]][3]][0], sourceRects[cells[frames[seq][frame]][3]][1]);
            g.drawImage(bodyImage, x - sourceRects[cells[frames[seq][frame]][3]][2] + cells[frames[seq][frame]][1], y - sourceRects[cells[frames[seq][frame]][3]][3] + cells[frames[seq][frame]][2], Graphics.TOP | Graphics.LEFT);
            // Layer 3 is painted first and layer 0 last, so layer 0 ends up on top.
            for (int i = 3; i >= 0; i--) {
                try {
                    // The layer region's top-left is x + cell[1] + off[0] - off[2]. Example:
                    // cell[1] = 10, off[0] = 5, off[2] = 3 puts it at x+12. A missing layer
                    // throws, and the catch skips it.
                    g.setClip(x + layerOffsets[i][cells[frames[seq][frame]][3]][0] - (layerOffsets[i][cells[frames[seq][frame]][3]][2] - cells[frames[seq][frame]][1]), y + layerOffsets[i][cells[frames[seq][frame]][3]][1] - (layerOffsets[i][cells[frames[seq][frame]][3]][3] - cells[frames[seq][frame]][2]), layerSources[i][cells[frames[seq][frame]][3]][0], layerSources[i][cells[frames[seq][frame]][3]][1]);
                    g.drawImage(layerImages[i], x - layerSources[i][cells[frames[seq][frame]][3]][2] + layerOffsets[i][cells[frames[seq][frame]][3]][0] - (layerOffsets[i][cells[frames[seq][frame]][3]][2] - cells[frames[seq][frame]][1]), y - layerSources[i][cells[frames[seq][frame]][3]][3] + layerOffsets[i][cells[frames[seq][frame]][3]][1] - (layerOffsets[i][cells[frames[seq][frame]][3]][3] - cells[frames[seq][frame]][2]), Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                }
            }
        } else {
            // With the TOP | RIGHT anchor, x + cell[1] is the right edge of the mirrored region,
            // which extends leftwards by its width.
            g.drawRegion(bodyImage, sourceRects[cells[frames[seq][frame]][3]][2], sourceRects[cells[frames[seq][frame]][3]][3], sourceRects[cells[frames[seq][frame]][3]][0], sourceRects[cells[frames[seq][frame]][3]][1], Sprite.TRANS_MIRROR, x + cells[frames[seq][frame]][1], y + cells[frames[seq][frame]][2], Graphics.TOP | Graphics.RIGHT);
            for (int i = 3; i >= 0; i--) {
                try {
                    // The right edge is x - off[0] + cell[1] (for example cell[1] = 10, off[0] = 5
                    // gives x+5). The top uses the same off[1] - off[3] shift as the unmirrored
                    // path.
                    g.drawRegion(layerImages[i], layerSources[i][cells[frames[seq][frame]][3]][2], layerSources[i][cells[frames[seq][frame]][3]][3], layerSources[i][cells[frames[seq][frame]][3]][0], layerSources[i][cells[frames[seq][frame]][3]][1], Sprite.TRANS_MIRROR, x - layerOffsets[i][cells[frames[seq][frame]][3]][0] + cells[frames[seq][frame]][1], y + cells[frames[seq][frame]][2] - (layerOffsets[i][cells[frames[seq][frame]][3]][3] - layerOffsets[i][cells[frames[seq][frame]][3]][1]), Graphics.TOP | Graphics.RIGHT);
                } catch (Exception e) {
                }
            }
        }
        // Resets the clip to a fixed 240×320 area, not to the caller's earlier clip.
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Returns the body region's horizontal centre relative to x. Example: cell[1] = 10 and width
     * 30 give 25 unmirrored. Mirrored, cell[1] is the right edge, so the result is 10 - 15 = -5.
     * Odd widths round the half down.
     */
    public final int getOffsetX(int seq, int frame) {
        if (cells[frames[seq][frame]][0] >= 0) {
            return cells[frames[seq][frame]][1] + (sourceRects[cells[frames[seq][frame]][3]][0] / 2);
        } else {
            return cells[frames[seq][frame]][1] - (sourceRects[cells[frames[seq][frame]][3]][0] / 2);
        }
    }
}
