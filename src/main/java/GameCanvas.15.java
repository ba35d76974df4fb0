import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    private int selectedIndex;

    private Midlet midlet;

    public static final int[] PALETTE = {
        15974950, 16380562, 13774083, 16334340, 14488833,
        12129027, 16751253, 16776119, 11277571, 15974950
    };

    private int[][] stats;

    private int[][] attackValues;

    private String[] names;

    private FontRenderer textRenderer;

    private boolean running;

    public static int screenState = -2;

    public Object lock = new Object();

    public boolean busy = false;

    private static int frameCounter3 = 0;

    public static int frameCounter2 = 0;

    public static boolean musicOn = true;

    private int[][] cellTimes;

    static int cursor = 0;

    private static long elapsedTime = 0L;

    private static long currentTime = 0L;

    private Animator animator;

    private static int pendingKey = 0;

    static int stepCounter = 0;

    static String message = "";

    private static int hits = 0;

    private static int misses = 0;

    private static int experience = 0;

    static PlayerStats session = null;

    private SpriteRenderer spriteRenderer;

    private boolean containsLevel(int level) {
        int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
        for (int index = 0; index < digits.length; index++) {
            if (digits[index] == level) {
                return true;
            }
        }
        return false;
    }

    private void exitGame() {
        // Clearing running comes first, so the loop stops before saveData reads the arrays and the
        // renderers are dropped.
        running = false;
        stopTrack();
        saveData();
        spriteRenderer = null;
        animator = null;
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    private void queueKey(int key) {
        if (key == 6) {
            hideNotify();
            return;
        }
        // A key is only kept while currentTime is ahead of elapsedTime; keys pressed outside that
        // window are dropped.
        if (currentTime > elapsedTime) {
            pendingKey = key;
        }
    }

    private static void drawOutlinedText(Graphics graphics, String text, int x, int y, int anchor, int widthHint, int heightHint) {
        // The text is drawn four times, offset one pixel left, up, down and right in the dark
        // colour. The white copy on top then shows a one-pixel outline.
        graphics.setColor(3947580);
        graphics.drawString(text, x - 1, y, anchor);
        graphics.drawString(text, x, y - 1, anchor);
        graphics.drawString(text, x, y + 1, anchor);
        graphics.drawString(text, x + 1, y, anchor);
        graphics.setColor(16777215);
        graphics.drawString(text, x, y, anchor);
    }

    private void drawBoldText(Graphics graphics, String text, int x, int y) {
        textRenderer.drawText(graphics, text, x, y, getWidth(), 15, (byte) 0);
        // The second pass one pixel to the right thickens the strokes to look bold.
        textRenderer.drawText(graphics, text, x + 1, y, getWidth(), 15, (byte) 0);
    }

    private void drawText(Graphics graphics, String text, int x, int y) {
        textRenderer.drawText(graphics, text, x, y, 240, 15, (byte) 0);
    }

    private static void drawSprite(Graphics graphics, Image image, int x, int y, int widthHint, int heightHint) {
        // Transform 2 is Sprite.TRANS_MIRROR, and anchor 20 is TOP|LEFT, so x,y is the top-left
        // corner of the mirrored image.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, x, y, 20);
    }

    /**
     * Writes one slot per row 0..2 as name|stats|attackValues|cellTimes followed by ';'. An empty
     * name writes only ';', so each slot keeps its place in the saved text.
     */
    private void saveData() {
        String data = "";
        for (int row = 0; row < 3; row++) {
            if (!names[row].equals("")) {
                data += names[row];
                for (int col = 0; col < stats[row].length; col++) {
                    data += "|" + stats[row][col];
                }
                for (int col = 0; col < attackValues[row].length; col++) {
                    data += "|" + attackValues[row][col];
                }
                for (int col = 0; col < cellTimes[row].length; col++) {
                    data += "|" + cellTimes[row][col];
                }
            }
            data += ";";
        }
        if (entry != "") {
            data += entry + ";";
        }
        try {
            byte[] bs = data.getBytes("UTF-8");
            RecordStore recordStore;
            try {
                recordStore = RecordStore.openRecordStore("dance1", true);
                // A new store gets its first record through addRecord, which takes id 1. Later
                // saves overwrite that same id 1, so the store only ever holds one record.
                if (recordStore.getNumRecords() <= 0) {
                    recordStore.addRecord(bs, 0, bs.length);
                } else {
                    recordStore.setRecord(1, bs, 0, bs.length);
                }
                recordStore.closeRecordStore();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
        }
    }

    private String entry;

    private void loadData() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("dance1", true);
            if (recordStore.getNumRecords() == 0) {
                return;
            }
            byte[] recordData = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            if (recordData.length > 0) {
                String[] attributes = new String[19];
                for (int i = 0; i < 19; i++) {
                    attributes[i] = "";
                }
                // d is the current field index. Field 0 is the name, stats start at field 1,
                // attackValues at 5 and cellTimes at 12. So stats fits at most 4 values,
                // attackValues 7 and cellTimes 7.
                int d = 0;
                int row = 0;
                String str;
                char buffer[] = (str = new String(recordData, "UTF-8")).toCharArray();

                // Records are separated by ';', fields within a record by '|'
                for (int i = 0; i < buffer.length; i++) {
                    if (buffer[i] == ';') {
                        // A first field longer than four characters is added to entry instead of
                        // filling a player row.
                        if (attributes[0].length() > 4) {
                            entry += attributes[0];
                        } else if (!attributes[0].equals("")) {
                            names[row] = attributes[0];
                            for (int j = 0; j < stats[row].length; j++) {
                                stats[row][j] = Integer.parseInt(attributes[j + 1]);
                            }
                            for (int k = 0; k < attackValues[row].length; k++) {
                                attackValues[row][k] = Integer.parseInt(attributes[k + 5]);
                            }
                            for (int k = 0; k < cellTimes[row].length; k++) {
                                cellTimes[row][k] = Integer.parseInt(attributes[k + 12]);
                            }
                            row++;
                            d = 0;
                            for (int k = 0; k < 19; k++) {
                                attributes[k] = "";
                            }
                        }
                    } else if (buffer[i] == '|') {
                        // d stops at 18, so any extra fields are appended onto field 18 rather
                        // than overflowing the array.
                        if (d < 18) {
                            d++;
                        }
                    } else {
                        attributes[d] += buffer[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static int frameCounter = 0;

    private void drawScoreBoard(Graphics graphics) {
        drawScene(graphics, -1);
        graphics.setColor(0);
        // Black lines on every even row, from 0 to 318, darken the scene behind the board.
        for (int i = 0; i < 160; i++) {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }
        drawPanel(graphics, 0, 2, 20, 100, 150);
        graphics.drawLine(0, 170, 240, 170);
        graphics.setColor(0xFF0000);
        graphics.drawString("Điểm trên máy", 4, 25, 20);
        graphics.drawString("Điểm trên mạng", 4, 175, 20);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Tên nhân vật : " + message, 8, 45, 20);
        graphics.drawString("Cấp độ : " + hits, 8, 65, 20);
        graphics.drawString("Điểm : " + misses, 8, 85, 20);
        graphics.drawString("Kinh nghiệm : " + experience, 8, 105, 20);
        // With no session the lower half stays blank apart from its heading.
        if (session != null) {
            graphics.drawString("Tên nhân vật : " + session.getNickname(), 8, 195, 20);
            graphics.drawString("Cấp độ : " + session.getLevel(), 8, 215, 20);
            graphics.drawString("Điểm : " + session.getPoint(), 8, 235, 20);
            graphics.drawString("Kinh nghiệm : " + session.getExp(), 8, 255, 20);
        }
        graphics.setColor(0x800000);
        graphics.drawString("Lưu điểm", 6, 300, 20);
        graphics.drawString("Quay lại", 173, 300, 20);
        graphics.setColor(255, 255, 255);
    }
}
