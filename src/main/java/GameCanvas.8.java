import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the game's menus, slot lists and paged text, and turns key codes into mode and step
 * changes.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    public static int gameState = -2;
    public Object lock = new Object();
    public boolean running = false;
    private static int frameCounter3 = 0;
    public static int frameCounter2 = 0;
    private InventoryItem[] items = null;
    private boolean confirmed = false;
    public static final int[] palette = {15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253,
            16776119, 11277571, 15974950};
    private Image[] menuImages;
    private Image[] cursorImages;
    private Image[] icons;
    private int tutorialStep = 0;
    private int selectedHeroIndex;
    private int[][] stats;
    private int[][] attackValues;
    private String[] names;
    private TextRenderer textRenderer;
    private int frameCounter;
    private int previousMode;
    static int cursor = 0;
    private static int animTimer = 0;
    static int musicTime = 0;
    static int soundTime = 0;
    static String currentName = "";
    static int currentCount = 0;
    static PlayerStats session = null;
    private int scrollX;
    private boolean messageFlag;
    private int stepWait;
    private ShopRenderer spriteRenderer;

    private void paintSlotList(Graphics g)
    {
        g.setColor(0);

        // Draws 160 black lines on even rows 0 to 318, covering every other row of the 240x320
        // screen.
        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        reloadButtons(g, 0, -6, 0, 240, 2);
        aBigText(g, "46788B", 2, 4);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        g.drawString(names[selectedHeroIndex], 55, 4, 20);
        aBigText(g, "13699EE07197D4E0", 100, 4);
        g.drawString(new StringBuffer().append("Lv.").append(levelIndex((long)(stats[selectedHeroIndex][0]))).toString(), 140, 4, 20);
        reloadButtons(g, 0, 0, 34, 230, 43);
        // palette[9] holds the same colour as palette[0].
        g.setColor(palette[9]);
        g.fillRoundRect(5, 58, 230, 240, 8, 8);
        int i;
        // animTimer picks which box is filled and the value passed to drawItemList: 0 gives 4, 1
        // gives 5, and any other value fills the second box but passes 4.
        switch (animTimer)
        {
            case 0:
                i = 4;
                g.fillRoundRect(5, 39, 80, 50, 4, 4);
                aBigText(g, "2F80616FE08880928B7FE0899A81", 6, 39);
                aBigText(g, "2F80616FE06F8DE0899A81", 90, 39);
                break;
            case 1:
                i = 5;
                g.fillRoundRect(88, 39, 66, 50, 4, 4);
                aBigText(g, "2F80616FE08880928B7FE0899A81", 6, 39);
                aBigText(g, "2F80616FE06F8DE0899A81", 90, 39);
                break;
            default:
                i = 4;
                g.fillRoundRect(88, 39, 66, 50, 4, 4);
                aBigText(g, "2F80616FE08880928B7FE0899A81", 6, 39);
                aBigText(g, "2F80616FE06F8DE0899A81", 90, 39);
                break;
        }
        for (int j = 0; j < 8; j++)
        {
            if (frameCounter2 == j)
            {
                reloadButtons(g, 1, 10, 45 + j * 26 + 20, 34, 2);
                g.setColor(palette[6]);
            }
            else
            {
                reloadButtons(g, 0, 10, 45 + j * 26 + 20, 34, 2);
                g.setColor(0xAC1503);
            }
            g.setClip(0, 0, 240, 320);
            spriteRenderer.drawItemList(g, i);
            if (frameCounter % 6 < 2)
            {
                // Anchor 33 is HCENTER | BOTTOM. The two arrows move 2 pixels toward each other
                // for 2 of every 6 frames.
                g.drawImage(icons[1], 175, 58, 33);
            }
            else
            {
                g.drawImage(icons[1], 175, 56, 33);
            }
            if (frameCounter % 6 < 2)
            {
                g.drawImage(icons[2], 175, 288, 33);
            }
            else
            {
                g.drawImage(icons[2], 175, 290, 33);
            }
        }
    }

    private void paintTrackList(Graphics g)
    {
        g.setColor(0);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        reloadButtons(g, 0, -6, 0, 240, 2);
        aBigText(g, "46788B", 2, 4);
        g.drawString(names[selectedHeroIndex], 55, 4, 20);
        aBigText(g, "13699EE07197D4E0", 100, 4);
        g.drawString(new StringBuffer().append("Lv.").append(levelIndex((long)(stats[selectedHeroIndex][0]))).toString(), 140, 4, 20);
        reloadButtons(g, 0, 0, 34, 230, 43);
        g.setColor(palette[9]);
        g.fillRoundRect(5, 58, 230, 240, 8, 8);
        g.fillRoundRect(5, 39, 145, 50, 4, 4);
        aBigText(g, "145C8B80E0A15D6F80E06E5E81E0805DA2E07160E08AA35C", 9, 39);
        int loopCounter;

        // With more than eight entries the list is rotated so the cursor stays on a visible row
        if (items != null && items.length > 8)
        {
            // Moving past row 7 rotates the array left by one, so the first item goes to the end
            // and the cursor stays on row 7. Moving above row 0 rotates it right. The rotation
            // reorders items itself, not just the view.
            if (frameCounter3 >= 8)
            {
                InventoryItem item = items[0];

                for (loopCounter = 0; loopCounter < items.length - 1; loopCounter++)
                {
                    items[loopCounter] = items[loopCounter + 1];
                }

                items[items.length - 1] = item;
                frameCounter3 = 7;
            }
            else if (frameCounter3 < 0)
            {
                InventoryItem item = items[items.length - 1];

                for (loopCounter = items.length - 1; loopCounter > 0; loopCounter--)
                {
                    items[loopCounter] = items[loopCounter - 1];
                }

                items[0] = item;
                frameCounter3 = 0;
            }
        }
        else if (frameCounter3 >= 8)
        {
            frameCounter3 = 0;
        }
        else if (frameCounter3 < 0)
        {
            frameCounter3 = 7;
        }

        for (loopCounter = 0; loopCounter < 8; loopCounter++)
        {
            InventoryItem item = null;

            if (frameCounter3 == loopCounter)
            {
                // Rows past the end of items, or all rows when items is null, show the empty-row
                // text.
                if (items != null && items.length > loopCounter)
                {
                    item = items[loopCounter];
                }

                // Row y is 45 + j*26 + 20, so row 0 sits at 65 and row 7 at 247.
                reloadButtons(g, 1, 10, 45 + loopCounter * 26 + 20, 34, 2);

                if (item != null)
                {
                    g.setColor(palette[6]);
                    g.setClip(0, 0, 240, 320);
                    ShopRenderer.drawItemRow(g, item, loopCounter);
                }
                else
                {
                    g.setColor(0xFFFFFF);
                    g.drawString("Ch\u01b0a c\u00f3 nh\u1ea1c", 100, 45 + loopCounter * 26 + 20 + 5, 20);
                }
            }
            else
            {
                if (items != null && items.length > loopCounter)
                {
                    item = items[loopCounter];
                }

                reloadButtons(g, 0, 10, 45 + loopCounter * 26 + 20, 34, 2);

                if (item != null)
                {
                    g.setColor(0xAC1503);
                    g.setClip(0, 0, 240, 320);
                    ShopRenderer.drawItemRow(g, item, loopCounter);
                }
                else
                {
                    g.setColor(0xAC1503);
                    g.drawString("Ch\u01b0a c\u00f3 nh\u1ea1c", 100, 45 + loopCounter * 26 + 20 + 5, 20);
                }
            }

            if (frameCounter % 6 < 2)
            {
                g.drawImage(icons[1], 175, 58, 33);
            }
            else
            {
                g.drawImage(icons[1], 175, 56, 33);
            }

            if (frameCounter % 6 < 2)
            {
                g.drawImage(icons[2], 175, 288, 33);
            }
            else
            {
                g.drawImage(icons[2], 175, 290, 33);
            }
        }
    }

    private void paintMenu(Graphics g)
    {
        g.setColor(0);
        altIntertaniCapital(g, -1);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        // Only cursor 0 to 2 highlights a button (style 1, width 21). Any other value draws no
        // buttons at all.
        if (cursor == 0)
        {
            reloadButtons(g, 1, 90, 170, 21, 3);
            aBigText(g, "E0535E8CE0A18178A3E0A28086E0", 134, 175);
            reloadButtons(g, 0, 90, 210, 20, 3);
            aBigText(g, "159581E0A2A05C8B7FE09E80A86F", 134, 215);
            reloadButtons(g, 0, 90, 250, 20, 3);
            aBigText(g, "E28D5CE08B80616F", 134, 255);
        }
        else if (cursor == 1)
        {
            reloadButtons(g, 0, 90, 170, 20, 3);
            aBigText(g, "E0535E8CE0A18178A3E0A28086E0", 134, 175);
            reloadButtons(g, 1, 90, 210, 21, 3);
            aBigText(g, "159581E0A2A05C8B7FE09E80A86F", 134, 215);
            reloadButtons(g, 0, 90, 250, 20, 3);
            aBigText(g, "E28D5CE08B80616F", 134, 255);
        }
        else if (cursor == 2)
        {
            reloadButtons(g, 0, 90, 170, 20, 3);
            aBigText(g, "E0535E8CE0A18178A3E0A28086E0", 134, 175);
            reloadButtons(g, 0, 90, 210, 20, 3);
            aBigText(g, "159581E0A2A05C8B7FE09E80A86F", 134, 215);
            reloadButtons(g, 1, 90, 250, 21, 3);
            aBigText(g, "E28D5CE08B80616F", 134, 255);
        }

        g.drawImage(menuImages[3], 22, 80, 20);
    }

    private void paintConfirm(Graphics g)
    {
        g.setColor(0);
        altIntertaniCapital(g, -1);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        g.getFont();

        // Any cursor value other than 0 highlights the second button.
        if (cursor == 0)
        {
            String s = "458178A3E0A28086E0A2A05C8B7FE09E80A86F";
            reloadButtons(g, 1, 50, 135, 21, 3);
            aBigText(g, s, 75, 140);
            s = "458178A3E0A28086E08B80616F";
            reloadButtons(g, 0, 50, 175, 20, 3);
            aBigText(g, s, 90, 180);
        }
        else
        {
            String s = "458178A3E0A28086E0A2A05C8B7FE09E80A86F";
            reloadButtons(g, 0, 50, 135, 20, 3);
            aBigText(g, s, 75, 140);
            s = "458178A3E0A28086E08B80616F";
            reloadButtons(g, 1, 50, 175, 21, 3);
            aBigText(g, s, 90, 180);
        }
    }

    private void paintTeamSlots(Graphics g)
    {
        altIntertaniCapital(g, -1);
        g.setColor(0);

        for (int i = 0; i < 160; i++)
        {
            g.drawLine(0, i << 1, 240, i << 1);
        }

        // Three slots, 90 pixels apart.
        for (int i = 0; i < 3; i++)
        {
            if (cursor == i)
            {
                reloadButtons(g, 1, 34, 25 + i * 90, 27, 11);
                g.setColor(palette[6]);

                // Empty names show a prompt centred at (240 - text width) >> 1.
                if (names[i].equals(""))
                {
                    aBigText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", (240 - textRenderer.measureText(
                            "2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte) 0)) >> 1, 25 + 11 + 15 + i * 90);
                }
                else
                {
                    // scrollX shifts the whole slot contents left.
                    g.fillRoundRect(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55, 2, 2);
                    // Clips to the avatar box so the preview stays inside it. The full 240x320
                    // clip is restored before the text is drawn.
                    g.setClip(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55);
                    // After the loop these statics hold the last non-empty slot in order 0 to 2.
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    spriteRenderer.drawAvatarPreview(g, attackValues[i], 50 - scrollX, 25 + 6 + 5 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(palette[5]);
                    g.drawString(new StringBuffer().append("T\u00ean: ").append(names[i]).toString(), 100 - scrollX, 30 + i * 90, 20);
                    g.drawString(new StringBuffer().append("Lv.").append(levelIndex((long)(stats[i][0]))).toString(), 100 - scrollX, 55 + i * 90, 20);
                    // Levels 1-4 use messageKeys[0] and 5-9 use messageKeys[1], so messageKeys
                    // needs an entry for the highest level divided by 5.
                    drawLabel(g, messageKeys[levelIndex((long)(stats[i][0])) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString(new StringBuffer().append("G-bi").append(stats[i][2]).toString(), 100 - scrollX, 80 + i * 90, 20);
                    g.setClip(0, 0, 240, 320);
                }
            }
            else
            {
                reloadButtons(g, 0, 34, 25 + i * 90, 27, 11);
                g.setColor(palette[7]);

                if (names[i].equals(""))
                {
                    aBigText(g, "2C80928B7FE06F8DE08B80688BE0AF6DA2", (240 - textRenderer.measureText(
                            "2C80928B7FE06F8DE08B80688BE0AF6DA2", (byte) 0)) >> 1, 25 + 11 + 15 + i * 90);
                }
                else
                {
                    g.fillRoundRect(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55, 2, 2);
                    g.setClip(48 - scrollX, 25 + 8 + 5 + i * 90, 45, 55);
                    currentName = names[i];
                    currentCount = attackValues[i][0];
                    spriteRenderer.drawAvatarPreview(g, attackValues[i], 50 - scrollX, 25 + 6 + 5 + i * 90);
                    g.setClip(0, 0, 240, 320);
                    g.setColor(palette[2]);
                    g.drawString(new StringBuffer().append("T\u00ean: ").append(names[i]).toString(), 100 - scrollX, 30 + i * 90, 20);
                    g.drawString(new StringBuffer().append("Lv.").append(levelIndex((long)(stats[i][0]))).toString(), 100 - scrollX, 55 + i * 90, 20);
                    drawLabel(g, messageKeys[levelIndex((long)(stats[i][0])) / 5], 150 - scrollX, 55 + i * 90);
                    g.drawString(new StringBuffer().append("G-bi").append(stats[i][2]).toString(), 100 - scrollX, 80 + i * 90, 20);
                    g.setClip(0, 0, 240, 320);
                }
            }
        }

    }

    private static String[] loadTexts()
    {
        return GameStorage.getMusicNames();
    }

    /**
     * Returns the first index from 1 up whose threshold is not below xp, or scoreThresholds.length
     * when xp exceeds every threshold. The result is never below 1. Example: thresholds {0, 100,
     * 300} give 1 for xp 50 or 100, 2 for xp 150, and 3 for xp 400.
     */
    private static int levelIndex(long xp)
    {
        int i = 1;

        while (i < scoreThresholds.length && scoreThresholds[i] < xp)
        {
            i++;
        }

        return i;
    }

    /**
     * Draws five cursors at (x, y) pairs, cursor i at entries 2i and 2i+1. Each gets a base image,
     * a highlight on the selected one for 6 of every 12 frames, then glyph cursorImages[i + 3] on
     * top, so cursorImages needs at least 8 entries.
     */
    private void paintCursor(Graphics g, int index)
    {
        int[] cursorPositions =
        {
            148, 32, 198, 32, 174, 8, 174, 56, 174, 32
        };

        for (int i = 0; i < 5; i++)
        {
            g.drawImage(cursorImages[1], cursorPositions[i << 1], cursorPositions[(i << 1) + 1], 20);

            if (index == i && frameCounter % 12 < 6)
            {
                g.drawImage(cursorImages[2], cursorPositions[i << 1], cursorPositions[(i << 1) + 1], 20);
            }

            g.drawImage(cursorImages[i + 3], cursorPositions[i << 1], cursorPositions[(i << 1) + 1], 20);
        }
    }

    /**
     * Shows the text three wrapped lines per page in the box at the bottom of the screen. stepWait
     * is the page index, and messageFlag becomes true once the page holding the last line has been
     * drawn.
     */
    private void paintPagedText(Graphics g, String text)
    {
        reloadButtons(g, 1, 3, 255, 240 - 3 - 3, 320 - 255 - 10);

        // Break the text into lines no wider than 230 pixels
        Vector wrapped = new Vector();
        StringBuffer line = new StringBuffer();
        int start = 0;
        int end;

        // Words are separated by the two-character token "E0". Text without it is a single word.
        if ((end = text.indexOf("E0")) == -1)
        {
            end = text.length();
        }

        int lineWidth = 0;
        int separatorWidth = textRenderer.measureText("E0", (byte) 0);

        while (end != -1)
        {
            String word = text.substring(start, end);
            int wordWidth = textRenderer.measureText(word, (byte) 0);
            lineWidth += wordWidth;

            // Separator width counts only between words, so the first word on a line adds just its
            // own width.
            if (line.length() > 0)
            {
                lineWidth += separatorWidth;
            }

            // A word that does not fit starts a new line whose width restarts from that word
            // alone. A single word wider than 230 still gets a line of its own.
            if (line.length() > 0 && lineWidth > 230)
            {
                wrapped.addElement(line.toString());
                line.setLength(0);
                line.append(word);
                lineWidth = wordWidth;
            }
            else
            {
                if (line.length() > 0)
                {
                    line.append("E0");
                }
                line.append(word);
            }

            if (end == text.length())
            {
                break;
            }

            // Skips both characters of the separator.
            start = end + 2;

            if ((end = text.indexOf("E0", start)) == -1)
            {
                end = text.length();
            }
        }

        wrapped.addElement(line.toString());
        String[] lines = new String[wrapped.size()];
        wrapped.copyInto(lines);

        if (lines.length > 3)
        {
            // Example: 7 lines give pages 0-2, 3-5 and 6. At stepWait 2, 3*3 = 9 is not below 7,
            // so this branch is skipped, the last page draws line 6 and messageFlag is set. With
            // exactly 6 lines the second page already takes the else branch.
            if (3 * (stepWait + 1) < lines.length)
            {
                for (int i = 3 * stepWait; i < 3 * (stepWait + 1); i++)
                {
                    aBigText(g, lines[i], 3 + 4, 260 + (i - 3 * stepWait) * 15);
                }
            }
            else
            {
                for (int i = 3 * stepWait; i < lines.length; i++)
                {
                    aBigText(g, lines[i], 3 + 4, 260 + (i - 3 * stepWait) * 15);
                }

                messageFlag = true;
            }
        }
        else
        {
            for (int i = 0; i < lines.length; i++)
            {
                aBigText(g, lines[i], 3 + 4, 260 + i * 15);
            }

            messageFlag = true;
        }
    }

    /**
     * Key 7 leaves the sequence at once. The returns for key 7 and for steps 4 and 10 skip the
     * messageFlag reset at the end of the method.
     */
    private void handleKeyInput(int key)
    {
        if (key == 7)
        {
            if (confirmed)
            {
                setMode(3);
                return;
            }
            setMode(18);
            return;
        }
        // Step 4 is a two-stage input. Key 3 or 52 moves to stage 1 and any other key to stage 2.
        // From stage 1, key 6, 5 or 53 finishes the step; from stage 2 it only returns to stage 0.
        if (tutorialStep == 4)
        {
            if (stepWait == 0)
            {
                if (key == 3 || key == 52)
                {
                    stepWait = 1;
                    frameCounter = 0;
                    return;
                }
                stepWait = 2;
                return;
            }


            if (stepWait == 1)
            {
                if (key == 6 || key == 5 || key == 53)
                {
                    stepWait = 0;
                    frameCounter = 0;
                    tutorialStep++;
                }
                return;
            }
            if (stepWait == 2)
            {
                if (key == 6 || key == 5 || key == 53)
                {
                    stepWait = 0;
                }
            }
            return;
        }
        else if (tutorialStep == 10)
        {

            if (stepWait == 0)
            {
                if (key == 3 || key == 52)
                {
                    stepWait = 1;
                }
                return;
            }

            if (stepWait == 1)
            {
                // Accepted only while frameCounter is 29 to 36. A press outside that window drops
                // back to stage 0, so the first key has to be pressed again.
                if (frameCounter > 28 && frameCounter < 40 - 3 && (key == 5 || key == 53))
                {
                    stepWait = 0;
                    frameCounter = 0;
                    tutorialStep++;
                    return;
                }
                stepWait = 0;
            }
            return;
        }
        else
        {
            if (key == 6 || key == 5 || key == 53)
            {
                // paintPagedText sets messageFlag after the last page is drawn, so the confirm key
                // pages through the text first and only then advances the step.
                if (messageFlag)
                {
                    stepWait = 0;
                    frameCounter = 0;

                    if (tutorialStep < 11)
                    {
                        tutorialStep++;
                    }
                    else
                    {
                        // Return to the mode the sequence was started from
                        if (previousMode == 14)
                        {
                            stopTrack();
                            setMode(18);
                        }
                        else if (previousMode == 3)
                        {
                            stopTrack();
                            setMode(3);
                        }
                    }
                }
                else
                {
                    switch (tutorialStep)
                    {
                        case 0:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 9:
                        case 12:
                        case 13:
                        case 14:
                        case 16:
                        case 18:
                        case 20:
                            // Each confirm press moves to the next page of the current text.
                            if (stepWait >= 0)
                            {
                                stepWait++;
                            }

                            break;
                        case 7:

                            // Same timing window as step 10. A press outside it toggles stepWait
                            // between 0 and 1 instead of advancing.
                            if (stepWait == 0 && frameCounter > 28 && frameCounter < 40 - 3)
                            {
                                stepWait = 0;
                                tutorialStep++;
                            }
                            else if (stepWait == 0)
                            {
                                stepWait = 1;
                            }
                            else if (stepWait == 1)
                            {
                                stepWait = 0;
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        }

        // Cleared so the next paint decides it again for the page now due.
        messageFlag = false;
    }

}
