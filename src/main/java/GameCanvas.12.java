import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * Canvas laid out for a fixed 240x320 screen. Every clip reset below restores exactly that
 * rectangle.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int screenState = -2;
    private Display display;
    private Thread thread;
    private Midlet midlet;
    public Object lock = new Object();
    public boolean busy = false;
    /**
     * Face 0, style 0 and size 8 are the MIDP constants for the system face, plain style and small
     * size.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final int[] palette = {15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119, 11277571, 15974950};
    private Image[] menuImages;
    private Image[] icons;
    private Image[] countdownFrames;
    private int[][] stats;
    private int[][] attackValues;
    private String[] names;
    private FontRenderer textRenderer;

    private void drawSlots(Graphics g) {
        g.setColor(0);
        drawScene(g, -1);
        // Draws a line on every even row from y=0 to y=318, giving a scanline pattern over the
        // scene.
        for (int i = 0; i < 160; i++) {
            g.drawLine(0, i << 1, 240, i << 1);
        }
        for (int i = 0; i < 3; i++) {
            if (cursor == i) {
                drawPanel(g, 1, 34, 25 + i * 90, 27, 11);
                g.setColor(palette[6]);
                // An empty name marks an unused save slot.
                if(names[i].equals("") ) {
                    // Subtraction binds tighter than the shift, so this centres the text: a width
                    // of 100 gives x = (240 - 100) / 2 = 70.
                    drawBoldText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", 240 - textRenderer.measureText("2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + i * 90);
                } else {
                    g.fillRoundRect(48 - scrollX, 38 + i * 90, 45, 55, 2, 2);
                    // Confines the avatar to its 45x55 box. The next setClip restores the full
                    // screen so the text isn't clipped.
                    g.setClip(48 - scrollX, 38 + i * 90, 45, 55);
                    // These statics are overwritten for each filled slot, so they end up holding
                    // the last filled slot drawn.
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    spriteRenderer.drawAvatarBody(g, attackValues[i], 50 - scrollX, 36 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.drawString("Tên:" + names[i] , 100 - scrollX, 30 + i * 90, 20);
                    g.drawString("Lv." + levelIndex(stats[i][0]), 100 - scrollX, 55 + i * 90, 20);
                    // One message key per five levels: level 12 uses index 2.
                    drawText(g, messageKeys[levelIndex(stats[i][0]) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString("G-bi: " + stats[i][2], 100 - scrollX, 80 + i * 90, 20);
                    
                    g.setClip(0, 0, 240, 320);
                   
                }
            } else {
                // Unselected slots use panel style 0 and palette[7]. The selected slot uses style
                // 1 and palette[6]. Slots sit 90 px apart.
                drawPanel(g, 0, 34, 25 + i * 90, 27, 11);
                 g.setColor(palette[7]);
                 if(names[i].equals("") ) {
                    drawBoldText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", 240 - textRenderer.measureText("2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte)0) >> 1, 51 + i * 90);
                } else {
                    g.fillRoundRect(48 - scrollX, 38 + i * 90, 45, 55, 2, 2);
                    g.setClip(48 - scrollX, 38 + i * 90, 45, 55);
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    spriteRenderer.drawAvatarBody(g, attackValues[i], 50 - scrollX, 36 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.drawString("Tên:" + names[i] , 100 - scrollX, 30 + i * 90, 20);
                    g.drawString("Lv." + levelIndex(stats[i][0]), 100 - scrollX, 55 + i * 90, 20);
                    drawText(g, messageKeys[levelIndex(stats[i][0]) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString("G-bi: " + stats[i][2], 100 - scrollX, 80 + i * 90, 20);
                    g.setClip(0, 0, 240, 320);
                   
                }

            }

        }
    }
    static int cursor = 0;
    static String currentName = "";
    static int currentCount = 0;

    private void drawOnlineList(Graphics g) {
        int i;
        g.setColor(0);
        drawScene(g, -1);
        for (i = 0; i < 160; i++) {
            g.drawLine(0, i << 1, 240, i << 1);
        }
        drawPanel(g, 0, 0, 40, 38, 38);
        g.setFont(smallFont);
        g.setColor(palette[9]);
        g.fillRect(0, 73, 240, 200);
        // Anchor 0x21 is HCENTER | BOTTOM.
        g.drawImage(icons[3], 120, 67, 0x21);
        // Empty slots are passed as -1 instead of their stats value.
        int  mapping[] = sortedOrder( (names[0].equals("") ? -1 : stats[0][0]), (names[1].equals("")? -1: stats[1][0]) , (names[2].equals("") ? -1: stats[2][0]));
        int[] validMapping = new int[3];
        int validCount = 0;
        for ( i = 0; i < 3; i++) {
            if(!names[i].equals("")) {
                validMapping[validCount] = i;
                validCount++;                
            }  
        }    
        
        // No saved slots: show the empty-list message only
        if( validCount == 0 ) {
            g.setFont(smallFont);
            drawBoldText(g,"46618AE0A2809A81E08880928B7FE06F8DE05C81E080817B8BE0A28086", 120, 130);
            drawBoldText(g,"53A381E0898E8B7FE0AF5E8CE0AFA7E0715E81E06E63A2E0716AA3E0A2A08EE06F809881", 120, 160);
            return;
        }
        // Only the first validCount entries of mapping are read as slot indices. Rows are 67 px
        // apart.
        for(i = 0;i < validCount ; i++) {
            g.setFont(smallFont);
            g.setColor(palette[8]);
            g.fillRoundRect(7 , 82 +  i * 67, 35, 52, 4, 4);
            // Rows 0 to 2 use frames 4, 3 and 2, so countdownFrames needs at least five images.
            g.drawImage(countdownFrames[4 - i], 24, 82 + i * 67 + 13, 17);
            g.fillRoundRect(45 , 82 +  i * 67, 35, 52, 4, 4);
            g.setClip(45, 82 + i * 67, 35, 52);
            spriteRenderer.drawAvatarBody(g, (attackValues[mapping[i]]), 45, 82 + i * 67);
            g.setClip(0, 0, 240, 320);
            g.setColor(palette[8]);
            g.fillRoundRect(83 , 82 +  i * 67, 78, 25, 4, 4);
            g.setColor(255,255,255);
            g.drawString(names[mapping[i]], 122, 82 + i * 67 + 2, 17);
            
            g.setColor(palette[8]);
            g.fillRoundRect(83 , 109 +  i * 67, 78, 25, 4, 4);
            g.setColor(255,255,255);
            drawDigits(g, levelIndex(stats[mapping[i]][0]) + "", 122, 109 + i * 67 + 2);
            
            g.setColor(palette[8]);
            g.fillRoundRect(164 , 82 +  i * 67, 68, 25, 4, 4);
            g.setColor(255,255,255);
            // Column one shows the level derived from stats[..][0], and this column shows the raw
            // value.
            drawDigits(g, stats[mapping[i]][0] + "", 198, 82 + i * 67 + 2);                 
            
            g.setColor(palette[8]);
            g.fillRoundRect(164 , 109 +  i * 67, 68, 25, 4, 4);
            g.setColor(255,255,255);
            drawDigits(g, stats[mapping[i]][3] + "", 198, 109 + i * 67 + 2);    
        }
        g.setColor(palette[9]);
        g.fillRect(0, 300, 240, 20);
       
        g.setColor(8388608);
        g.drawString("Lưu online", 37, 302, 17);
       
        g.setColor(255,255,255);
    }
    
    private void drawModeMenu(Graphics g) {
        g.setColor(0);
        drawScene(g, -1);
        for (int i = 0; i < 160; i++) {
            g.drawLine(0, i << 1, 240, i << 1);
        }
        if (cursor == 0) {
            drawPanel(g, 1, 69, 170, 22, 3);
            drawBoldText(g, "1263A2E0716AA3E0AFA7E071618C", 132, 175);
            drawPanel(g, 0, 69, 210, 21, 3);
            drawBoldText(g, "E28D5CE08B80688BE0AF6DA2", 132, 215);
        } else {
            drawPanel(g, 0, 69, 170, 21, 3);
            drawBoldText(g, "1263A2E0716AA3E0AFA7E071618C", 132, 175);
            drawPanel(g, 1, 69, 210, 22, 3);
            drawBoldText(g, "E28D5CE08B80688BE0AF6DA2", 132, 215);
        }
        // Anchor 0x14 is TOP | LEFT.
        g.drawImage(menuImages[1], 30, 55, 0x14); 
        
    }
	private Player musicPlayer;
    static boolean ready = false;
    private void playTrack(int level, int repeat) {
        try {
        	// Music plays only when mode is 0. Otherwise this call does nothing.
        	if ( mode == 0 ) {
	            // Reloads only when the level changes or no player exists. Otherwise the current
	            // player is restarted.
	            if ( lastLevel != level ||  musicPlayer == null ) 
	            {
	                playMusic( level );
	                // The loop count is applied only when it differs from the previously stored
	                // value. lastLoopState changes only inside this branch.
	                if ( repeat != lastLoopState ) {
	                    musicPlayer.setLoopCount( repeat );
	                }
	                lastLevel = level;
	                lastLoopState = repeat;
	            }
	            System.gc();
	            musicPlayer.start();
        	}            
        } catch ( Exception e ) {
        	e.printStackTrace();
        } catch ( OutOfMemoryError ee ) {
        	ee.printStackTrace();
        }
    }

    private void stopTrack() {
        try {
            // Any exception is swallowed, including the NullPointerException raised when no player
            // has been created.
            musicPlayer.stop();
        } catch ( Exception e ){ 
        }
    }

    // Maps a raw key code to the game's internal key index; unmatched keys yield the game action value
    private int keyToCode(int code) {
        int result;
        switch(code) {
            case KEY_POUND:
                result = 16;
                break;
            case KEY_STAR:
                result = 15;
                break;
            // Digit keys map to the digit plus 5, so KEY_NUM0 gives 5 and KEY_NUM9 gives 14.
            case KEY_NUM0:
                result = 5;
                break;
            case KEY_NUM1:
                result = 6;
                break;
            case KEY_NUM2:
                result = 7;
                break;
            case KEY_NUM3:
                result = 8;
                break;
            case KEY_NUM4:
                result = 9;
                break;
            case KEY_NUM5:
                result = 10;
                break;
            case KEY_NUM6:
                result = 11;
                break;
            case KEY_NUM7:
                result = 12;
                break;
            case KEY_NUM8:
                result = 13;
                break;
            case KEY_NUM9:
                result = 14;
                break;
            default:
                switch(result = getGameAction(code)) {
                    // Directions map to 1 up, 2 down, 3 right, 4 left. Fire maps to 17.
                    case Canvas.UP:
                        result = 1;
                        break;
                    case Canvas.LEFT:
                        result = 4;
                        break;
                    case Canvas.RIGHT:
                        result = 3;
                        break;
                    case Canvas.DOWN:
                        result = 2;
                        break;
                    case Canvas.FIRE:
                        result = 17;
                        break;
                    default:
                        // Device-specific soft keys and extra keys
                        switch(code) {
                            // Left and right soft keys report different codes across devices. Each
                            // group folds into one index: 19 for this group and 18 for the next.
                            case -203:
                            case -22:
                            case -7:
                                result = 19;
                                break;
                            case -202:
                            case -21:
                            case -6:
                                result = 18;
                                break;
                            case -11:
                            // 32 is the space character, treated the same as -11.
                            case 32:
                                result = 20;
                                break;
                            case -8:
                                result = 21;
                                break;
                            default:
                                break;
                        }
                        break;
                }
                break;
        }
        return result;
    }
	static PlayerStats session = null;
	private int scrollX;
	private ShopRenderer spriteRenderer;
	private int mode;
	private int lastLevel;
	private int lastLoopState;

}
