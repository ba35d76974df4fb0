import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Full-screen canvas whose paint method draws whichever screen screenState selects. Layout
 * coordinates assume a 240x320 display throughout.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    private Display display;
    private Thread thread;
    private Midlet midlet;
    /**
     * Selects the screen that paint draws. The starting value -2 matches no case, so until it
     * changes, paint draws only the message overlays, if they are set.
     */
    public static int screenState = -2;
    public Object lock = new Object();
    public boolean waiting = false;
    public static boolean musicOn = true;
    private static int frameCounter3 = 0;
    public static int frameCounter2 = 0;
    private String[] candidates;
    private Item[] items = null;
    private int musicId = 0;
    /**
     * Left x of the scrolling name in the settings screen; paint decrements it each frame. 135
     * equals the x used for names short enough not to scroll, so the first scrolling frame starts
     * where the static text sits.
     */
    private int baseY = 135;
    /**
     * Face 0 and style 0 are SYSTEM and PLAIN. Size 8 is SMALL here, and size 0 below is MEDIUM.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    private static Font largeFont = Font.getFont(0, 0, 0);
    /**
     * Two rows of 19 entries. The gameplay marquee appends prices[0][k] to itemNames[k], with k =
     * stageData[selectedIndex][0], so row 0 needs an entry for every item index a stage can name.
     */
    private static int[][] prices = { { 104, 92, 98, 96, 102, 100, 105, 104, 96, 102, 100, 92, 99, 98, 107, 90, 84, 109, 100 },
            { 221000, 286000, 252000, 238000, 121600, 184000, 178000, 210000, 222000, 214000, 198000, 219000, 216000,
            205000, 272000, 254000, 234000, 125220, 153180 } };
    public static final int[] palette = { 15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119, 11277571, 15974950 };

    private Image[] backgroundImages;
    private Image[] buttonImages;
    private Image[] statusImages;
    private Image cursorImage;
    private Image[] backgroundImages2;
    private Image[] menuImages;
    private Image[] bulletImages;
    private Image[] effectImages;
    private Image[] cursorImages;
    private Image[] icons;
    private Image[] countdownFrames;
    private int step = 0;
    private String[] itemNames;
    private String[] categoryNames;
    private String[] tierNames;
    private String[] descriptions;
    private int[][] stageData;
    private String[] encodedStrings;
    private String[] errorMessages;
    private int selectedIndex;
    private FontRenderer textRenderer;
    private Engine engine;
    private Player musicPlayer;
    private int frameCounter;
    static int subState = 0;
    private static long elapsedTime = 0L;
    private static long timeEnd = 0L;
    private static long totalTime = 0L;
    private static int activeCellCount = 1;
    private static int missCount = 0;
    private static long currentTime = 0L;
    private Animator animator;
    private boolean[] flags2;
    private int[][] moveHistory;
    static int currentIndex = 0;
    static boolean ready = false;
    static int pendingIndex = 0;
    static int pendingCount = 0;
    static boolean pendingRequest = false;
    static String statusText = "";
    static Entry currentEntry = null;
    private static int countdown = 0;
    private static Graphics currentGraphics;
    private int[] cellRanges;
    private int loadStep;
    private int frameStep;
    private int mode;
    private int lastLevel;
    boolean messageShown;
    String[] messages;
    private String hint;
    private boolean showMessage;


    /**
     * Draws one frame. Some screens also advance their own state here (frameStep, subState,
     * screenState, baseY), so each paint call is one animation step and the repaint rate sets how
     * fast loading and transitions run. The anchors 20, 17, 33 and 36 are TOP|LEFT, TOP|HCENTER,
     * BOTTOM|HCENTER and BOTTOM|LEFT.
     */
    public final void paint( Graphics graphics)
    {
        // Keeps the Graphics of the current paint call; MIDP only guarantees it is valid for the
        // duration of that call.
        GameCanvas.currentGraphics = graphics;
        switch (screenState)
        {
            case -1:
                graphics.drawImage(backgroundImages2[0], 0, 0, Graphics.LEFT | Graphics.TOP);

                graphics.drawImage(effectImages[2], 81, 276, Graphics.LEFT | Graphics.TOP);

                graphics.drawImage(effectImages[0], 6, 299, Graphics.LEFT | Graphics.TOP);

                graphics.drawImage(effectImages[1], 221, 299, Graphics.LEFT | Graphics.TOP);
                break;

            case 0:
                graphics.setColor(0x00000619);

                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.drawImage(bulletImages[0], (getWidth() - bulletImages[0].getWidth()) >> 1, (getHeight() - bulletImages[0].getHeight()) >> 1, 20);
                // Loading steps: subStates 0, 2 and 4 hold for 8 frames each before advancing,
                // while subStates 1, 3 and 5 advance after one frame. Each advance calls
                // loadResources(0, 1) once, six times in all, and reaching 6 hands over to
                // setMode(1).
                if (frameStep < 8 && (subState == 0 || subState == 4 || subState == 2))
                {
                    frameStep++;
                }
                else if (subState == 6)
                {
                    setMode(1);
                }
                else
                {
                    frameStep = 0;
                    subState++;
                    loadResources(0, 1);
                }
                break;
            case 1:
                try
                {
                    // Any exception in this block ends the frame silently. If it is thrown before
                    // frameStep is incremented, the same step is drawn again on the next paint.
                    if (subState == 0)
                    {

                        // Wipe over seven frames. Frames 0-2 tile backgroundImages2[1..3] over a
                        // 12x16 grid of 20 px tiles (240x320), and frame 3 is a solid fill. Frames
                        // 4-6 draw the target screen and cover it with tiles 3, 2, 1 (index 7 -
                        // frameStep), uncovering it in reverse order.
                        if (frameStep < 7)
                        {
                            if (frameStep < 3)
                            {
                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(backgroundImages2[frameStep + 1], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else if (frameStep == 3)
                            {
                                graphics.setColor(16711680);
                                graphics.fillRect(0, 0, 240, 320);
                            }
                            else if (frameStep < 7)
                            {
                                graphics.drawImage(backgroundImages2[0], 0, 0, 20);
                                graphics.drawImage(bulletImages[1], 0, 0, 20);

                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(backgroundImages2[7 - frameStep], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else
                            {
                                graphics.drawImage(bulletImages[1], 0, 0, 20);
                            }


                            frameStep++;
                        }
                        else
                        {
                            // Runs on the frame after the wipe's last step, so the screen after
                            // the wipe is first drawn in subState 1.
                            frameStep = 0;
                            subState = 1;

                            try
                            {
                                if (mode == 0)
                                {
                                    lastLevel = 3;
                                    // Music starts only in mode 0 and only after the intro wipe
                                    // has finished, with a loop count of 255.
                                    musicPlayer.setLoopCount(255);
                                    musicPlayer.start();
                                }
                            }
                            catch (MediaException e)
                            {
                                // A media failure is printed, and the screen still moves on to
                                // subState 1.
                                e.printStackTrace();
                            }
                        }
                    }
                    else if (subState == 1)
                    {
                        graphics.drawImage(bulletImages[1], 0, 0, 20);
                        // Blinks the prompt with a 12-frame period: shown on 6 frames, hidden on
                        // 6.
                        if (frameCounter % 12 < 6)
                        {
                            graphics.drawImage(bulletImages[2], 120, 310, 33);
                        }
                    }
                    else if (subState == 2)
                    {
                        if (frameStep < 7)
                        {

                            if (frameStep < 3)
                            {
                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(backgroundImages2[frameStep + 1], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else if (frameStep == 3)
                            {
                                graphics.setColor(16711680);
                                graphics.fillRect(0, 0, 240, 320);
                            }
                            else if (frameStep < 7)
                            {
                                frameCounter = 0;
                                drawPrompt(graphics);
                                int x;
                                int y;
                                for (x = 0; x < 12; x++)
                                {
                                    for (y = 0; y < 16; y++)
                                    {
                                        graphics.drawImage(backgroundImages2[7 - frameStep], x * 20, y * 20, 20);
                                    }
                                }
                            }
                            else
                            {
                                frameCounter = 0;
                                drawPrompt(graphics);
                            }


                            frameStep++;
                        }
                        else
                        {
                            frameStep = 0;

                            // Leaves this screen after the second wipe. frameCounter is reset so
                            // that screen 30 counts its frames from zero.
                            screenState = 30;
                            frameCounter = 0;
                        }
                    }
                }
                catch (Exception e)
                {
                }
                break;

            case 2:

                // Resets a clip that an earlier screen may have left narrowed.
                graphics.setClip(0, 0, 240, 320);
                drawScene(graphics, subState);
                break;
            case 3:


                graphics.setFont(smallFont);
                drawMenu2(graphics);
                drawLabel(graphics, 1);
                drawLabel(graphics, 2);
                break;

            case 4:

                graphics.setFont(smallFont);
                drawOptions(graphics);
                graphics.setFont(smallFont);
                drawLabel(graphics, 1);
                drawLabel(graphics, 2);
                break;

            case 5:

                graphics.setFont(smallFont);
                drawHelp(graphics);

                drawLabel(graphics, 2);
                break;

            case 6:

                graphics.setFont(smallFont);
                drawModeMenu(graphics);
                drawLabel(graphics, 1);
                drawLabel(graphics, 2);
                break;
            case 7:

                graphics.setFont(smallFont);


                break;

            case 8:
                graphics.setFont(smallFont);
                try
                {
                    // stageData[selectedIndex] columns used here: [0] item index, [1] layout
                    // (taken % 3), [2] tier name index, and [3] stage type for drawStage and the
                    // waves.
                    drawStage(graphics, stageData[selectedIndex][3]);

                    drawPieces(graphics);

                    // Stage types 0 and 3 pass 2 to drawWaves, and types 1 and 2 pass 1; any other
                    // type skips the call.
                    switch (stageData[selectedIndex][3])
                    {
                        case 0:
                            drawWaves(graphics, 2, 320);
                            break;
                        case 1:
                            drawWaves(graphics, 1, 320);
                            break;
                        case 2:
                            drawWaves(graphics, 1, 320);
                            break;
                        case 3:
                            drawWaves(graphics, 2, 320);
                            break;
                    }

                    // Stacks are drawn only while flags2[0] and flags2[1] are both false and
                    // currentTime lies strictly between elapsedTime and totalTime - timeEnd.
                    if (!flags2[0] && !flags2[1] && GameCanvas.currentTime > elapsedTime && GameCanvas.currentTime < totalTime - timeEnd)
                        drawStacks(graphics);

                    // Layout 0 puts the status bar 26 px lower than layouts 1 and 2 (base line 265
                    // vs 239). Layouts 1 and 2 draw identically.
                    switch (stageData[selectedIndex][1] % 3)
                    {
                        case 0:
                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            // The 15x19 clip shows one 15 px cell of the cursorImage strip, which
                            // shifts 15 px left per extra cell. For example, activeCellCount 1
                            // draws at x 71 and 3 draws at x 41, so the clip shows the third cell.
                            // The bottom anchor at 265 with a clip top of 246 gives exactly 19 px.
                            graphics.setClip(71, 246, 15, 19);
                            graphics.drawImage(cursorImage, (71 - (activeCellCount - 1) * 15), 265, 36);
                            // Restores the full clip before any further drawing.
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            // Cycles statusImages 1, 2, 3, each held for 3 frames, since
                            // frameCounter % 9 / 3 gives 0..2.
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            // The marker moves 3 px per miss from x 90: missCount 1 sits at 90 and
                            // 40 at 207. A count of 41 draws no marker.
                            if (missCount != 41)
                                graphics.drawImage(statusImages[4], (90 + (3 * (missCount - 1))), 252, 20);
                            break;
                        case 1:
                            graphics.drawImage(statusImages[5], 35, 239, 36);
                            graphics.setClip(71, 220, 15, 19);
                            graphics.drawImage(cursorImage, (71 - (activeCellCount - 1) * 15), 239, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 225, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 228, 17);
                            if (missCount != 41)
                                graphics.drawImage(statusImages[4], (90 + (3 * (missCount - 1))), 225, 20);
                            break;
                        case 2:
                            graphics.drawImage(statusImages[5], 35, 239, 36);
                            graphics.setClip(71, 220, 15, 19);
                            graphics.drawImage(cursorImage, (71 - (activeCellCount - 1) * 15), 239, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 225, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 228, 17);
                            if (missCount != 41)
                                graphics.drawImage(statusImages[4], (90 + (3 * (missCount - 1))), 225, 20);
                            break;
                    }
                    drawScore(graphics, 232, 8, moveHistory[0][0]);

                    drawBonusBadge(graphics);

                    graphics.setFont(smallFont);

                    // The marquee is shown only for layout 0, that is, a remainder of zero or
                    // below.
                    if (stageData[selectedIndex][1] % 3 <= 0)
                    {

                        if (musicId > 0)
                        {
                            graphics.setColor(255, 255, 255);
                            // Marquee position x = 241 - frameCounter % (length * 25 + 240),
                            // moving 1 px left per frame from the right edge; the period allows 25
                            // px per character. For a 10-character title the period is 490 frames,
                            // and x runs from 241 down to -248 before wrapping.
                            graphics.drawString(candidates[musicId - 1], 240 - frameCounter % (candidates[musicId - 1].length() * 25 + 240) + 1, 300, 20);

                            // Drawn a second time 1 px lower to thicken the text.
                            graphics.drawString(candidates[musicId - 1], 240 - frameCounter % (candidates[musicId - 1].length() * 25 + 240) + 1, 301, 20);


                        }
                        else
                        {
                            graphics.setColor(255, 255, 255);
                            // The same marquee built from the item name, the text "CD" and its
                            // price. The period counts only the item name's length.
                            graphics.drawString(itemNames[stageData[selectedIndex][0]] + "CD" + prices[0][stageData[selectedIndex][0]], 240 - frameCounter % (itemNames[stageData[selectedIndex][0]].length() * 25 + 240) + 1, 300, 20);
                            // A second pass, 1 px lower and 1 px further left, thickens the text.
                            graphics.drawString(itemNames[stageData[selectedIndex][0]] + "CD" + prices[0][stageData[selectedIndex][0]], 240 - frameCounter % (itemNames[stageData[selectedIndex][0]].length() * 25 + 240), 301, 20);
                        }
                    }

                    // Countdown relative to elapsedTime: frame 0 while more than 10000 before it,
                    // frame 1 from 9400 to 6000 before, frame 2 from 5400 to 4000, frame 3 from
                    // 3400 to 2000, and frame 4 in the last 1400. Nothing is drawn between these
                    // windows, so each number flashes.
                    if (currentTime < elapsedTime - 10000)
                        graphics.drawImage(countdownFrames[0], 120, 210, 17);
                    else if (currentTime < elapsedTime - 6000 && currentTime > elapsedTime - 9400)
                        graphics.drawImage(countdownFrames[1], 120, 210, 17);
                    else if (currentTime < elapsedTime - 4000 && currentTime > elapsedTime - 5400)
                        graphics.drawImage(countdownFrames[2], 120, 210, 17);
                    else if (currentTime < elapsedTime - 2000 && currentTime > elapsedTime - 3400)
                        graphics.drawImage(countdownFrames[3], 120, 210, 17);
                    else if (currentTime < elapsedTime && currentTime > elapsedTime - 1400)
                        graphics.drawImage(countdownFrames[4], 120, 210, 17);
                }
                catch (Exception e)
                {
                }
                // Outside the try, so the label is drawn even if the stage drawing threw.
                drawLabel(graphics, 0);


                break;


            case 9:

                graphics.setFont(smallFont);
                graphics.setColor(0);
                drawScene(graphics, -1);

                // Darkens the scene with a line on every even row (y 0..318), giving a scanline
                // overlay behind the panels.
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                String[] ddd = {"4681799EE0A2A86FE0A2A08EE06F809881", "4663A2E0688AE0A2805C8B80", "1263A2E0716AA3E0896181", "537AE02E728BA3E01380828B80"};
                // Only the second entry depends on mode. The array is rebuilt each frame, so the
                // choice follows mode at once.
                if (mode == 0)
                {
                    ddd[1] = "4663A2E0688AE0A2805C8B80";
                }
                else
                {
                    ddd[1] = "2E9BE0688AE0A2805C8B80";
                }
                for (int i = 0; i < ddd.length; i++)
                {
                    // The row equal to subState gets panel style 1 and is one unit wider. Text is
                    // centred as (240 - width) >> 1, with rows 40 px apart starting at y 100.
                    if (subState == i)
                    {
                        drawPanel(graphics, 1, 60, 100 + i * 40, 19, 3);
                        drawBoldText(graphics, ddd[i], (240 - textRenderer.measureText(ddd[i], (byte) 0)) >> 1, 105 + i * 40);
                    }
                    else
                    {
                        drawPanel(graphics, 0, 60, 100 + i * 40, 18, 3);
                        drawBoldText(graphics, ddd[i], (240 - textRenderer.measureText(ddd[i], (byte) 0)) >> 1, 105 + i * 40);
                    }
                }
                drawLabel(graphics, 1);

                drawLabel(graphics, 2);
                break;


            case 10:

                graphics.setFont(smallFont);
                drawPartyList(graphics);
                break;

            case 11:

                graphics.setFont(smallFont);
                try
                {
                    drawStage(graphics, 0);
                    // Four 80 px background bands cover the 320 px height.
                    graphics.drawImage(backgroundImages[0], 0, 0, 20);


                    graphics.drawImage(backgroundImages[1], 0, 80, 20);

                    graphics.drawImage(backgroundImages[2], 0, 160, 20);

                    graphics.drawImage(backgroundImages[3], 0, 240, 20);


                    // Tutorial pages are chosen by step, 0 to 12; any other step draws only the
                    // background.
                    switch (step)
                    {
                        case 0:
                            paintPagedText(graphics, encodedStrings[0]);
                            break;
                        case 1:
                            try
                            {
                                // Each animation frame is held for 3 paints, and the modulo wraps
                                // the index at the length of frames[1].
                                animator.draw(graphics, 6, (frameCounter / 3) % animator.frames[1].length, 120, 215);
                            }
                            catch (Exception e)
                            {
                            }

                            break;
                        case 2:
                            paintPagedText(graphics, encodedStrings[1]);
                            break;

                        case 3:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, encodedStrings[2]);

                            break;
                        case 4:
                            paintCursor(graphics, 0);
                            animator.draw(graphics, 0, (frameCounter / 3) % animator.frames[0].length, 120, 215);


                            graphics.drawImage(buttonImages[4], 120, 269, 17);
                            // loadStep 0 and 1 choose the button face. loadStep 2 draws neither
                            // face and adds the paged text instead.
                            if (loadStep == 0)
                                graphics.drawImage(buttonImages[1], 120, 273, 17);
                            else if (loadStep == 1)
                                graphics.drawImage(buttonImages[0], 120, 273, 17);
                            graphics.drawImage(buttonImages[6], 120, 273, 17);
                            if (frameCounter % 12 < 6)
                                graphics.drawImage(cursorImages[13], 124, 279, 36);
                            if(loadStep == 2)
                            {
                                paintPagedText(graphics, "2DA9A3E0B2E0A280928B7FE06E5D8C");
                            }

                            break;

                        case 5:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, encodedStrings[3]);

                            break;
                        case 6:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, encodedStrings[4]);
                            break;

                        case 7:
                            paintCursor(graphics, 4);
                            animator.draw(graphics, 0, (frameCounter / 3) % animator.frames[0].length, 120, 215);
                            graphics.drawImage(buttonImages[4], 120, 269, 17);
                            graphics.drawImage(buttonImages[0], 120, 273, 17);
                            graphics.drawImage(buttonImages[6], 120, 273, 17);
                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            graphics.setClip(71, 246, 15, 19);
                            graphics.drawImage(cursorImage, 71, 265, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            // Here the marker follows frameCounter instead of missCount, so it
                            // sweeps right 3 px per frame.
                            graphics.drawImage(statusImages[4], 90 + (3 * (frameCounter - 1)), 252, 20);
                            if (frameCounter % 12 < 6)
                                graphics.drawImage(cursorImages[13], 190, 257, 36);
                            if(loadStep==1)
                            {
                                paintPagedText(graphics, "46A0A99DA2DDE08060B1E0A280ACE0896181E0896A8BE08BAD5CDE");
                            }

                            break;
                        case 8:

                            animator.draw(graphics, 7, (frameCounter / 3) % animator.frames[1].length, 120, 215);

                            break;

                        case 9:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics, encodedStrings[5]);
                            break;

                        case 10:
                            paintCursor(graphics, 5);
                            animator.draw(graphics, 0, (frameCounter / 3) % animator.frames[0].length, 120, 215);


                            graphics.drawImage(buttonImages[4], 120, 269, 17);
                            if (loadStep == 0)
                                graphics.drawImage(buttonImages[1], 120, 273, 17);
                            else if (loadStep == 1)
                                graphics.drawImage(buttonImages[0], 120, 273, 17);
                            graphics.drawImage(buttonImages[6], 120, 273, 17);


                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            graphics.setClip(71, 246, 15, 19);
                            graphics.drawImage(cursorImage, 71, 265, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            graphics.drawImage(statusImages[4], 90 + (3 * (frameCounter - 1)), 252, 20);
                            if(loadStep==0)
                            {
                                paintCursor(graphics, 0);

                                if (frameCounter % 12 < 6)
                                    graphics.drawImage(cursorImages[13], 124, 279, 36);
                            }
                            else if(loadStep==1)
                            {
                                paintCursor(graphics, 4);

                                if (frameCounter % 12 < 6)
                                    graphics.drawImage(cursorImages[13], 190, 257, 36);
                            }

                            break;
                        case 11:

                            animator.draw(graphics, 8, (frameCounter / 3) % (animator.frames[2].length), 120, 215);

                            paintCursor(graphics, 5);

                            graphics.drawImage(statusImages[5], 35, 265, 36);
                            graphics.setClip(71, 246, 15, 19);
                            // x 56 is one cell (15 px) left of 71, so the clip shows the second
                            // cell of the strip.
                            graphics.drawImage(cursorImage, 56, 265, 36);
                            graphics.setClip(0, 0, 240, 320);
                            graphics.drawImage(statusImages[0], 90, 252, 20);
                            graphics.drawImage(statusImages[(frameCounter % 9 / 3) + 1], 189, 255, 17);
                            graphics.drawImage(statusImages[4], 90 + (3 * (frameCounter - 1)), 252, 20);

                            break;
                        case 12:
                            paintCursor(graphics, 5);
                            paintPagedText(graphics,encodedStrings[11]);
                            break;


                    }
                }
                catch (Exception e)
                {
                }
                break;

            case 12:

                graphics.setFont(smallFont);
                drawSlots(graphics);
                drawLabel(graphics, 1);
                drawLabel(graphics, 2);
                break;
            case 13:

                graphics.setFont(smallFont);
                drawOnlineList(graphics);
                drawLabel(graphics, 3);
                drawLabel(graphics, 2);
                break;

            case 14:

                graphics.setFont(smallFont);
                drawMenu(graphics);

                break;
            case 15:

                drawMainPanel(graphics);

                break;
            case 17:

                graphics.setFont(smallFont);
                paintTeamSlots(graphics);

                drawLabel(graphics, 1);
                drawLabel(graphics, 2);
                break;
            case 18:

                graphics.setFont(smallFont);
                graphics.setColor(0);
                drawScene(graphics, -1);

                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                // Five rows. Row 4 has no label and a fixed value; the others pair a label with
                // the name picked by the matching stageData column. A musicId above 0 replaces the
                // row 0 name with candidates[musicId - 1].
                String[] exDD = {"0C8AE08B80616F ", "2C817BA3E08B805FB1", "4280828AE09FA35CB1E0896181 ", "45688BE0888069A3", ""};
                String[] lang = {"", "", "", "", "Bắt đầu"};
                if (musicId > 0)
                {
                    lang[0] += candidates[musicId - 1];
                }
                else
                {
                    lang[0] += itemNames[stageData[selectedIndex][0]];
                }
                lang[1] += categoryNames[stageData[selectedIndex][1]];
                lang[2] += tierNames[stageData[selectedIndex][2]];
                lang[3] += descriptions[stageData[selectedIndex][3]];


                for (int i = 0; i < 5; i++)
                {
                    if (subState == i)
                    {
                        drawPanel(graphics, 1, 60, 55 + i * 39, 30, 4);
                        drawBoldText(graphics, exDD[i], 72, 58 + i * 39);
                        if (i == 0)
                        {


                            // Only the selected name row scrolls; unselected rows cut the name to
                            // 13 characters.
                            if (lang[0].length() > 13)
                            {
                                // long names scroll inside a clipped box
                                graphics.setClip(135-1, 58+1, 170/2, 20);
                                // baseY moves 1 px left per frame. It resets to 219, the clip's
                                // right edge (134 + 85), once the string's right end passes x 199.
                                // For a name 150 px wide, the reset happens when baseY reaches 49.
                                graphics.drawString(lang[0], baseY--, 55 + i * 39 + 5, 20);
                                int stringWidth = Font.getDefaultFont().stringWidth(lang[0]);
                                if (baseY <= 199 - stringWidth)
                                {
                                    baseY = 219;
                                }
                                graphics.setClip(0, 0, 240, 320);
                            }
                            else
                            {
                                graphics.drawString(lang[0], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 1)
                        {
                            // Rows 1 and 3 are cut to 14 characters, and row 2 is never cut.
                            // Unselected rows 1 and 3 start at x 130 instead of 135.
                            if (lang[1].length() > 14)
                            {
                                graphics.drawString(lang[1].substring(0, 14), 135, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(lang[1], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 2)
                        {
                            graphics.drawString(lang[2], 145, 55 + i * 39 + 5, 20);
                        }
                        else if (i == 3)
                        {
                            if (lang[3].length() > 14)
                            {
                                graphics.drawString(lang[3].substring(0, 14), 135, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(lang[3], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else
                        {
                            graphics.drawString(lang[i], 145, 55 + i * 39 + 5, 20);
                        }


                        // The arrow icon appears only on the selected row, and only when that row
                        // has more than one choice (cellRanges[i] > 1).
                        if (cellRanges[i] > 1)
                        {
                            if (i == 2)
                            {
                                graphics.drawImage(icons[7], 232, 55 + i * 39 + 5 + 3, 20);
                            }
                            else
                            {
                                graphics.drawImage(icons[7], 232, 55 + i * 39 + 5 + 3, 20);
                            }
                        }
                    }
                    else
                    {
                        drawPanel(graphics, 0, 63, 55 + i * 39, 30, 4);
                        drawBoldText(graphics, exDD[i], 72, 58 + i * 39);


                        if (i == 0)
                        {
                            if (lang[0].length() > 13)
                            {
                                graphics.drawString(lang[0].substring(0, 13), 135, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(lang[0], 135, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 1)
                        {
                            if (lang[1].length() > 14)
                            {
                                graphics.drawString(lang[1].substring(0, 14), 130, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(lang[1], 130, 55 + i * 39 + 5, 20);
                            }
                        }
                        else if (i == 2)
                        {
                            graphics.drawString(lang[2], 145, 55 + i * 39 + 5, 20);
                        }
                        else if (i == 3)
                        {
                            if (lang[3].length() > 14)
                            {

                                graphics.drawString(lang[3].substring(0, 14), 130, 55 + i * 39 + 5, 20);
                            }
                            else
                            {
                                graphics.drawString(lang[3], 130, 55 + i * 39 + 5, 20);
                            }
                        }
                        else
                        {
                            graphics.drawString(lang[i], 145, 55 + i * 39 + 5, 20);
                        }
                    }
                }
                // Drawn after the rows so it sits on top of them.
                graphics.drawImage(menuImages[0], 0, 55, 20);
                drawLabel(graphics, 4);
                drawLabel(graphics, 2);
                break;
            case 19:
                graphics.setColor(0);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                graphics.setFont(smallFont);

                // Centred on x 120 using half the measured width.
                drawText(graphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2, 180);
                break;

            case 20:

                graphics.setFont(smallFont);
                drawScene(graphics, -1);
                graphics.setColor(0);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                drawPanel(graphics, 0, 30, 70, 105, 28);
                String[] notice = new String[]{"12618BE0A280AE6FE0A1AEE08AA3938BE080A6B1E06E8FE08B80688BE0AF6DA2E08B5EB1",
                        "B9DEE053688B7FE0E0E0E0E0BADEE02C80928B7F"};
                drawBoldText(graphics, notice[0], (240 - textRenderer.measureText(notice[0], (byte) 0)) >> 1, 130);
                drawBoldText(graphics, notice[1], (240 - textRenderer.measureText(notice[1], (byte) 0)) >> 1, 160);
                break;
            case 21:

                graphics.setFont(smallFont);
                drawListPanel(graphics);
                break;
            case 22:

                graphics.setFont(smallFont);
                drawDetailPanel(graphics);

                break;
            case 23:

                graphics.setFont(smallFont);
                paintMenu(graphics);
                drawLabel(graphics, 1);
                drawLabel(graphics, 2);
                break;
            case 24:

                graphics.setFont(smallFont);

                drawPanel(graphics, 0, 30, 70, 28, 28);
                drawBoldText(graphics, " 4280828AE0B9E08AA35CE06E648B7FE0452E45", (240 - textRenderer.measureText(" 4280828AE0B9E08AA35CE06E648B7FE0452E45", (byte) 0)) >> 1, 150);
                drawBoldText(graphics, "4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (240 - textRenderer.measureText("4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (byte) 0)) >> 1, 170);
                break;

            case 25:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 64, 28, 28);
                drawBoldText(graphics, "B9DE46805CB1E0719581E0E0E0BADEE28D5C", (240 - textRenderer.measureText("B9DE46805CB1E0719581E0E0E0BADEE28D5C", (byte) 0)) >> 1, 160);
                break;

            case 26:

                graphics.setFont(smallFont);
                graphics.setColor(11277571);
                drawScene(graphics, -1);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                drawPanel(graphics, 0, 3, 70, 37, 33);
                for (int i = 0; i < 6; i++)
                {
                    // Six entries per page: page subState shows indices subState * 6 to subState *
                    // 6 + 5, so page 2 shows 12-17. The bound check leaves the last page partly
                    // empty instead of reading past the array.
                    if (i + subState * 6 < errorMessages.length)
                    {
                        graphics.setColor(11277571);

                        graphics.drawString(errorMessages[i + subState * 6], 3 + 27, 65 + 25 + i * 25, 20);
                    }

                }
                // The page number is shown 1-based.
                graphics.drawString("<-" + (subState + 1) + "->", 120, 255, Graphics.TOP | Graphics.HCENTER);
                drawLabel(graphics, 2);
                break;
            case 27:

                graphics.setFont(smallFont);
                graphics.setColor(11277571);
                drawScene(graphics, -1);
                for (int i = 0; i < 160; i++)
                {
                    graphics.drawLine(0, i << 1, 240, i << 1);
                }
                drawPanel(graphics, 0, 0, 70, 38, 33);
                for (int i = 0; i < 6; i++)
                {
                    if (i + subState * 6 < notices.length)
                    {
                        graphics.setColor(11277571);
                        graphics.drawString(notices[i + subState * 6], 10, 90 + i * 25, 20);
                    }

                }
                graphics.drawString("<-" + (subState + 1) + "->", 120, 255, Graphics.TOP | Graphics.HCENTER);
                drawLabel(graphics, 2);
                break;
            case 28:

                graphics.setFont(smallFont);
                drawMessage(graphics);
                drawLabel(graphics, 3);
                drawLabel(graphics, 2);
                break;

            case 29:

                graphics.setFont(smallFont);
                drawLabel(graphics, 2);
                break;
            case 31:

                graphics.setFont(smallFont);
                paintConfirm(graphics);
                break;

            case 32:

                graphics.setFont(smallFont);
                paintSlotList(graphics);
                break;


            case 33:
                engine.paint(graphics);
                break;
            case 34:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                drawBoldText(graphics, " 4280828AE0B9E08AA35CE06E648B7FE0452E45", (240 - textRenderer.measureText(" 4280828AE0B9E08AA35CE06E648B7FE0452E45", (byte) 0)) >> 1, 150);
                drawBoldText(graphics, "4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (240 - textRenderer.measureText("4280828AE0BAE08AA35CE06E648B7FE0536F8C818B", (byte) 0)) >> 1, 170);
                break;


            case 36:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 64, 28, 28);
                drawBoldText(graphics, "1380918BE0A280728CE0A193E0A280AAE0A2AE", (240 - textRenderer.measureText("1380918BE0A280728CE0A193E0A280AAE0A2AE", (byte) 0)) >> 1, 140);
                drawBoldText(graphics, "2F80688BE0AF6DA2E06F6A8BE0A39EE071817B8A", (240 - textRenderer.measureText("2F80688BE0AF6DA2E06F6A8BE0A39EE071817B8A", (byte) 0)) >> 1, 170);
                break;

            case 37:

                graphics.setFont(largeFont);
                drawScoreBoard(graphics);
                break;
            case 38:
                engine.paint(graphics);

                break;
            case 40:

                graphics.setFont(smallFont);
                paintTrackList(graphics);
                break;

            case 41:

                graphics.setFont(smallFont);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                // The first message shows when items is null or has no index frameCounter3. The
                // null test comes first, so a null items is never dereferenced.
                if (items == null || items.length < frameCounter3 + 1)
                {
                    drawBoldText(graphics, "2C80928B7FE06F8DE08B80616F", (240 - textRenderer.measureText("2C80928B7FE06F8DE08B80616F", (byte) 0)) >> 1, 160);
                }
                else
                {
                    drawBoldText(graphics, "2F80698BE09E80828AE0B9E0717BE0E18D5C", (240 - textRenderer.measureText("2F80698BE09E80828AE0B9E0717BE0E18D5C", (byte) 0)) >> 1, 160);
                }
                break;

            case 42:

                graphics.setFont(smallFont);
                drawListPanel(graphics);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                // Three outcomes: musicOn off, musicOn with countdown above 0, and musicOn with
                // countdown 0 or below.
                if (musicOn)
                {
                    if (countdown > 0)
                    {
                        drawBoldText(graphics, "2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (240 - textRenderer.measureText("2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (byte) 0)) >> 1, 160);
                    }
                    else
                    {
                        drawBoldText(graphics, "4280828AE0B9E0717BE0A25F81E0AF7A", (240 - textRenderer.measureText("4280828AE0B9E0717BE0A25F81E0AF7A", (byte) 0)) >> 1, 160);
                    }
                }
                else
                {
                    drawBoldText(graphics, "12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (240 - textRenderer.measureText("12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (byte) 0)) >> 1, 160);
                }

                break;
            case 43:

                graphics.setFont(smallFont);
                paintSlotList(graphics);
                drawPanel(graphics, 0, 30, 70, 28, 28);
                if (musicOn)
                {
                    if (countdown > 0)
                    {
                        drawBoldText(graphics, "2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (240 - textRenderer.measureText("2F80698BE09E80828AE0B9E0717BE0A280ACE0896181", (byte) 0)) >> 1, 160);
                    }
                    else
                    {
                        drawBoldText(graphics, "4280828AE0B9E0717BE0A25F81E0AF7A", (240 - textRenderer.measureText("4280828AE0B9E0717BE0A25F81E0AF7A", (byte) 0)) >> 1, 160);
                    }
                }
                else
                {
                    drawBoldText(graphics, "12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (240 - textRenderer.measureText("12618BE06F80A95CE07FAC81E0A2818BE08B80638B", (byte) 0)) >> 1, 160);
                }

                break;
        }

        // Overlays are drawn after the switch so they cover whatever screen is active, including
        // screenState values with no case. If both flags are set, the second panel is drawn over
        // the first.
        if (messageShown)
        {
            drawPanel(graphics, 0, 30, 70, 28, 28);
            graphics.setFont(smallFont);
            // messages must hold at least two strings whenever messageShown is set.
            drawBoldText(graphics, messages[0], (240 - textRenderer.measureText(messages[0], (byte) 0)) >> 1, 130);
            drawBoldText(graphics, messages[1], (240 - textRenderer.measureText(messages[1], (byte) 0)) >> 1, 160);
        }
        if (showMessage)
        {
            drawPanel(graphics, 0, 30, 70, 28, 28);
            graphics.setFont(smallFont);
            drawBoldText(graphics, hint, (240 - textRenderer.measureText(hint, (byte) 0)) >> 1, 130);
        }
    }


}
