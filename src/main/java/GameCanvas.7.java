import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    private Thread thread;
    public static int screenState = -2;
    public Object lock = new Object();
    public boolean busy = false;

    public static boolean musicOn = true;
    public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Colours are 0xRRGGBB ints. The panels use index 9 as their background, 8 for value boxes,
     * and 6 and 7 for selected and unselected cells.
     */
    public static final int[] palette = new int[]
    {
        15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119, 11277571, 15974950
    };

    private Image[] backgroundImages;
    private Image[] icons;
    private Image[] countdownFrames;
    private int[][] stageData;
    private int selectedIndex;
    private int[][] stats;
    private int[][] attackValues;
    private int[][] cellTimes;
    private String[] names;
    private FontRenderer textRenderer;

    private int frameCounter;
    static int tabIndex = 0;

    /**
     * Three rows indexed by the sorted order, six values each, one value per box in the grid tab.
     */
    private static int[][] gridValues = new int[3][6];
    private int[][] moveHistory;

    private int cursorRow2;

    static int currentIndex = 0;
    static String currentName = "";
    static int currentCount = 0;

    static PlayerStats session = null;
    private int[] beatTimes;
    private ShopRenderer spriteRenderer;
    private String entry;

    private void drawMessage(Graphics graphics)
    {
        graphics.setColor(0);
        drawScene(graphics, -1);
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }
        drawPanel(graphics, 0, 3, 40, 37, 38);
        graphics.setFont(smallFont);
        graphics.setColor(0);
        String lines[] =
        {
            "4680928B7FE06E5D8CD4E02F806D9EE0896181E0A193E071817D8BE0A2808C6181", "4593E071817D8BE0A2808C6181E0AF6C8BE06F80A95CE06F80828B80E0E15D6F", "12618BE08880928B7FE0A2807BE071628B7FE08B806D9EE0AF5E8CE0235C8A72", "13699EE07197D4E0"
        };
        for(int i = 0; i < lines.length; i++)
        {
            // The subtraction binds before the shift, so this is (240 - width) / 2, centring each
            // line on the 240 px screen.
            drawText(graphics, lines[i], 240 - textRenderer.stringWidth(lines[i], (byte)0) >> 1, 80 + i * 15);
        }

        // The outline is drawn before the black input box it surrounds.
        graphics.setColor(palette[9]);
        graphics.drawRect(39, 219, 162, 24);
        graphics.setColor(0);
        graphics.fillRect(40, 220, 160, 22);
        graphics.setColor(0);
        // With no entry yet, the box is left empty.
        if(entry != null)
        {
            // Anchor 17 is HCENTER|TOP, so the entry is centred on x = 120, mid-screen.
            graphics.drawString(entry, 120, 221, 17);
        }
    }


    private void drawMainPanel(Graphics graphics)
    {
        // Four 80 px bands stacked at y 0, 80, 160 and 240 fill the 320 px screen. Anchor 20 is
        // TOP|LEFT.
        graphics.drawImage(backgroundImages[0], 0, 0, 20);
        graphics.drawImage(backgroundImages[1], 0, 80, 20);
        graphics.drawImage(backgroundImages[2], 0, 160, 20);
        graphics.drawImage(backgroundImages[3], 0, 240, 20);
        graphics.setFont(smallFont);

        graphics.setColor(0);
        // Black lines on every even row from 0 to 318 darken the backdrop in a striped pattern.
        // Colour 0 must be set first.
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }

        String types[] = {
            names[selectedIndex], "53A7E06F928B7FE0B9", "53A7E06F928B7FE0BA"
        };

        // sortedOrder must return a permutation of 0..2, because each entry indexes moveHistory,
        // types and gridValues below.
        int typeOrder[] = sortedOrder(moveHistory[0][0], moveHistory[1][0], moveHistory[2][0]);

        // Above 2 the stage shows all three ranked rows; otherwise only the selected entry is
        // drawn.
        if(stageData[selectedIndex][1] > 2)
        {
            if(tabIndex == 0)
            {
                drawPanel(graphics, 0, 0, 40, 39, 38);
                graphics.setFont(smallFont);
                graphics.setColor(palette[9]);
                graphics.fillRect(0, 73, 240, 174);
                int p = 0;
                // Anchor 33 is HCENTER|BOTTOM, so the tab icon sits centred above the panel at y =
                // 67.
                graphics.drawImage(icons[3], 50, 67, 33);
                for(int i = 0; i < 3; i++)
                {
                    drawPanel(graphics, p, 6, 76 + (i * 67), 38, 9);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(13, 82 + (i * 67), 35, 52, 4, 4);
                    // Rows take countdown frames 4, 3 and 2 in turn. Rows are 67 px apart.
                    graphics.drawImage(countdownFrames[4 - i], 30, 82 + (i * 67) + 13, 17);
                    graphics.fillRoundRect(51, 82 + (i * 67), 35, 52, 4, 4);
                    // The avatar is clipped to its 35x52 box so it cannot paint over neighbouring
                    // boxes. The full-screen clip is restored right after.
                    graphics.setClip(51, 82 + (i * 67), 35, 52);
                    int g = typeOrder[i];
                    if(g != 0)
                    {
                        g = typeOrder[i];
                    }
                    spriteRenderer.drawAvatar(graphics, attackValues[selectedIndex], 51, 82 + (i * 67));
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(89, 82 + (i * 67), 78, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    graphics.drawString(types[typeOrder[i]], 128, 82 + (i * 67) + 2, 17);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(89, 109 + (i * 67), 78, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    // The level is derived from the first moveHistory value of the row shown.
                    paintPagedText(graphics, levelIndex((long)moveHistory[typeOrder[i]][0]) + "", 128, 109 + (i * 67) + 2);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(170, 82 + (i * 67), 66, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    paintPagedText(graphics, moveHistory[typeOrder[i]][0] + "", 204, 82 + (i * 67) + 2);
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(170, 109 + (i * 67), 66, 25, 4, 4);
                    graphics.setColor(0xffffff);
                    paintPagedText(graphics, moveHistory[typeOrder[i]][1] + "", 204, 109 + (i * 67) + 2);
                }
                // Anchor 24 is TOP|RIGHT, pinning the icon to x = 220.
                graphics.drawImage(icons[8], 220, 290, 24);
            } else
            {
                graphics.setFont(smallFont);
                drawPanel(graphics, 0, -6, 40, 39, 38);
                graphics.setFont(smallFont);
                graphics.setColor(palette[9]);
                graphics.fillRect(0, 73, 240, 174);
                graphics.drawImage(icons[4], 30, 67, 33);
                for(int i = 0; i < 3; i++)
                {
                    drawPanel(graphics, 0, -6, 76 + (i * 67), 38, 9);
                    for(int j = 0; j < 6; j++)
                    {
                        graphics.setColor(palette[8]);
                        graphics.fillRoundRect(10 + j * 36, 92 + (i * 67), 30, 30, 4, 4);
                        graphics.setColor(0xffffff);
                        // Six boxes per row on a 36 px pitch; the text is centred at +15 inside
                        // each 30 px box.
                        paintPagedText(graphics, gridValues[typeOrder[i]][j] + "", (10 + j * 36) + 15, 92 + (i * 67) + 3);
                    }

                }

                graphics.drawImage(icons[9], 20, 290, 20);
            }
        } else
        if(tabIndex == 0)
        {
            drawPanel(graphics, 0, 0, 40, 39, 38);
            graphics.setFont(smallFont);
            graphics.setColor(palette[9]);
            graphics.fillRect(0, 73, 240, 174);
            int p = 0;
            graphics.drawImage(icons[3], 120, 67, 33);
            for(int i = 0; i <= 0; i++)
            {
                drawPanel(graphics, p, 6, 76, 38, 9);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(13, 82, 35, 52, 4, 4);
                graphics.drawImage(countdownFrames[4], 30, 95, 17);
                graphics.fillRoundRect(51, 82, 35, 52, 4, 4);
                graphics.setClip(51, 82, 35, 52);
                spriteRenderer.drawAvatar(graphics, attackValues[selectedIndex], 51, 82);
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(89, 82, 78, 25, 4, 4);
                graphics.setColor(0xffffff);
                graphics.drawString(names[selectedIndex], 128, 84, 17);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(89, 109, 78, 25, 4, 4);
                graphics.setColor(0xffffff);
                paintPagedText(graphics, levelIndex((long)stats[selectedIndex][0]) + "", 128, 111);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(170, 82, 66, 25, 4, 4);
                graphics.setColor(0xffffff);
                paintPagedText(graphics, stats[selectedIndex][0] + "", 204, 84);
                graphics.setColor(palette[8]);
                graphics.fillRoundRect(170, 109, 66, 25, 4, 4);
                graphics.setColor(0xffffff);
                paintPagedText(graphics, stats[selectedIndex][3] + "", 204, 111);
            }

            graphics.drawImage(icons[8], 220, 290, 24);
        } else
        {
            graphics.setFont(smallFont);
            drawPanel(graphics, 0, -6, 40, 39, 38);
            graphics.setFont(smallFont);
            graphics.setColor(palette[9]);
            graphics.fillRect(0, 73, 240, 174);
            graphics.drawImage(icons[4], 120, 67, 33);
            for(int i = 0; i <= 0; i++)
            {
                drawPanel(graphics, 0, -6, 76, 38, 9);
                for(int j = 0; j < 6; j++)
                {
                    graphics.setColor(palette[8]);
                    graphics.fillRoundRect(10 + j * 36, 92, 30, 30, 4, 4);
                    graphics.setColor(0xffffff);
                    paintPagedText(graphics, gridValues[0][j] + "", (10 + j * 36) + 15, 95);
                }

            }

            graphics.drawImage(icons[9], 20, 290, 20);
        }
    }

    // Draws a string of digits centred on x, each digit clipped out of the digit strip image
    private void paintPagedText(Graphics g, String str, int x, int y)
    {
        char ch[] = str.toCharArray();
        int s = str.length();
        for(int i = 0; i < s; i++)
        {
            // Digits sit on a 6 px pitch around x, each clipped to one 5x8 glyph. For "123" at
            // x=128 the glyphs start at 122, 128 and 134.
            g.setClip(x - (s / 2 - i) * 6, y + 8, 5, 8);
            // The digit strip is shifted left by digit*5 so only that digit falls inside the clip.
            // Every char must be 0-9; a minus sign would make parseInt throw.
            g.drawImage(icons[5], (x - (s / 2 - i) * 6) - Integer.parseInt(ch[i] + "") * 5, y + 8, 20);
            // The clip persists on the Graphics, so it is reset to the full 240x320 screen after
            // each glyph.
            g.setClip(0, 0, 240, 320);
        }

    }

    private void drawDetailPanel(Graphics graphics)
    {
        drawScene(graphics, -1);
        graphics.setColor(0);
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }

        drawPanel(graphics, 0, -6, 20, 12, 18);
        // These statics are rewritten on every repaint of this panel.
        currentName = names[selectedIndex];
        currentCount = attackValues[selectedIndex][0];
        spriteRenderer.drawAvatar(graphics, attackValues[selectedIndex], 4, 40);

        drawPanel(graphics, 0, -6, 150, 12, 25);

        drawBoldText(graphics, "46788B", 2, 163);
        graphics.drawString(names[selectedIndex], 2, 188, 20);
        drawBoldText(graphics, "13699EE07197D4E0", 2, 213);
        graphics.drawString("Lv." + levelIndex((long)stats[selectedIndex][0]), 2, 238, 20);
        drawBoldText(graphics, "23C26E81D4", 2, 263);
        graphics.drawString("" + stats[selectedIndex][2], 2, 288, 20);

        drawPanel(graphics, 0, 90, 10, 26, 48);
        graphics.setColor(palette[9]);
        graphics.fillRoundRect(98, 38, 150, 265, 8, 8);

        // x offset and width of each tab header, in pairs
        int data[] =
        {
            0, 25, 25, 22, 47, 35, 82, 32, 114, 28
        };
        // The header highlight comes from the pair for the current tab, so tabIndex must stay in
        // 0..4. Tab 2 gives x = 98+47 = 145 and width 35.
        graphics.fillRoundRect(98 + data[tabIndex << 1], 18, data[(tabIndex << 1) + 1], 50, 4, 4);

        graphics.drawImage(icons[0], 98, 20, 20);

        if(tabIndex == 4)
        {
            for(int i = 0; i < 5; i++)
            {
                // The row under cursorRow2 gets panel style 1 and palette[6]; the other rows get
                // style 0 and palette[7].
                if(cursorRow2 == i)
                {
                    drawPanel(graphics, 1, 102, 43 + i * 5, 24, 6);

                    if(splitDigits(cellTimes[selectedIndex][tabIndex]).length > i)
                    {
                        // Stored groups are 1-based item numbers, so subtracting one gives the
                        // index into the part and name tables.
                        int j = splitDigits(cellTimes[selectedIndex][tabIndex])[i] - 1;
                        graphics.setColor(palette[6]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);
                        graphics.setClip(0, 0, 240, 320);
                        // The last tab takes its names from table 2 rather than the per-type table
                        // used by the other tabs.
                        drawBoldText(graphics, lookupTables[2][j], 150, 47 + i * 52);
                    } else
                    {
                        drawBoldText(graphics, "9E80828AE06F5D6F80", 150, 47 + i * 52);
                    }
                } else
                {
                    drawPanel(graphics, 0, 102, 43 + i * 52, 21, 6);

                    if(splitDigits(cellTimes[selectedIndex][tabIndex]).length > i)
                    {
                        int j = splitDigits(cellTimes[selectedIndex][tabIndex])[i] - 1;
                        graphics.setColor(palette[7]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);
                        graphics.setClip(0, 0, 240, 320);
                        drawBoldText(graphics, lookupTables[2][j], 150, 47 + i * 52);
                    } else
                    {
                        drawBoldText(graphics, "9E80828AE06F5D6F80", 150, 47 + i * 52);
                    }
                }
            }

        }
        if(tabIndex < 4)
        {
            for(int i = 0; i < 5; i++)
            {
                if(cursorRow2 == i)
                {
                    drawPanel(graphics, 1, 102, 43 + i * 52, 21, 6);

                    if(splitDigits(cellTimes[selectedIndex][tabIndex]).length > i)
                    {
                        int j = splitDigits(cellTimes[selectedIndex][tabIndex])[i] - 1;
                        graphics.setColor(palette[6]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);

                        spriteRenderer.drawPart(graphics, tabIndex, j, 116, 58 + i * 52, attackValues[selectedIndex]);

                        graphics.setClip(0, 0, 240, 320);
                        // Each tab owns 18 consecutive names in the table picked by
                        // attackValues[selectedIndex][0]. For tab 2, item 4 this reads index 40.
                        drawBoldText(graphics, lookupTables[attackValues[selectedIndex][0]][j + tabIndex * 18], 150, 47 + i * 52);
                    } else
                    {
                        ShopItem item;
                        // Slots beyond the owned groups fall back to a stored shop item for this
                        // slot, tab and type. Its image is decoded from pathBytes on every
                        // repaint.
                        if((item = GameStorage.findItem(i, tabIndex, attackValues[selectedIndex][0])) != null)
                        {
                            graphics.setColor(palette[6]);
                            graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                            graphics.setClip(106, 47 + i * 52, 40, 40);

                            spriteRenderer.drawPart(graphics, tabIndex, Image.createImage(item.pathBytes, 0, item.pathBytes.length), 116, 58 + i * 52, attackValues[selectedIndex], item.getDatId());

                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(0xffffff);
                            graphics.drawString(item.getName(), 150, 47 + i * 52, 20);
                        } else
                        {
                            graphics.drawString("Ch\u01B0a c\u00F3", 150, 47 + i * 52, 20);
                        }
                    }
                } else
                {
                    drawPanel(graphics, 0, 102, 43 + i * 52, 21, 6);

                    if(splitDigits(cellTimes[selectedIndex][tabIndex]).length > i)
                    {
                        int j = splitDigits(cellTimes[selectedIndex][tabIndex])[i] - 1;
                        graphics.setColor(palette[7]);
                        graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                        graphics.setClip(106, 47 + i * 52, 40, 40);

                        spriteRenderer.drawPart(graphics, tabIndex, j, 116, 58 + i * 52, attackValues[selectedIndex]);

                        graphics.setClip(0, 0, 240, 320);
                        drawBoldText(graphics, lookupTables[attackValues[selectedIndex][0]][j + tabIndex * 18], 150, 47 + i * 52);
                    } else
                    {
                        ShopItem item;
                        if((item = GameStorage.findItem(i, tabIndex, attackValues[selectedIndex][0])) != null)
                        {
                            graphics.setColor(palette[7]);
                            graphics.fillRoundRect(106, 47 + i * 52, 40, 40, 8, 8);

                            graphics.setClip(106, 47 + i * 52, 40, 40);

                            spriteRenderer.drawPart(graphics, tabIndex, Image.createImage(item.pathBytes, 0, item.pathBytes.length), 116, 58 + i * 52, attackValues[selectedIndex], item.getDatId());

                            graphics.setClip(0, 0, 240, 320);
                            graphics.setColor(0xffffff);
                            graphics.drawString(item.getName(), 150, 47 + i * 52, 20);
                        } else
                        {
                            graphics.drawString("Ch\u01B0a c\u00F3", 150, 47 + i * 52, 20);
                        }
                    }
                }
            }

        }
    }

    // Splits a number into two-digit groups, most significant group first
    private static int[] splitDigits(int i)
    {
        int ints[] = new int[5];
        int pl = 0;
        if(i > 0)
        {
            do
            {
                // Groups are collected least significant first and reversed into the result below.
                ints[pl] = i % 100;
                pl++;
            } while((i = i / 100) > 0);
        }
        int is[] = new int[pl];
        for(int j = 0; j < is.length; j++)
        {
            is[j] = ints[is.length - j - 1];
        }

        return is;
    }

    private void drawListPanel(Graphics graphics)
    {
        drawScene(graphics, -1);
        graphics.setColor(0);
        for(int i = 0; i < 160; i++)
        {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }

        drawPanel(graphics, 0, -6, 20, 12, 18);
        currentCount = attackValues[selectedIndex][0];

        // This panel draws the avatar from beatTimes and the current tab, not from attackValues.
        spriteRenderer.drawAvatar(graphics, beatTimes, 4, 40, tabIndex);

        drawPanel(graphics, 0, -6, 150, 12, 25);
        drawBoldText(graphics, "46788B", 2, 163);
        graphics.drawString(names[selectedIndex], 2, 188, 20);
        drawBoldText(graphics, "13699EE07197D4E0", 2, 213);
        graphics.drawString("Lv." + levelIndex((long)stats[selectedIndex][0]), 2, 238, 20);

        drawPanel(graphics, 0, 90, 10, 26, 48);
        graphics.setColor(palette[9]);
        graphics.fillRoundRect(98, 38, 150, 257, 8, 8);
        // x offset and width of each tab header, in pairs
        int data[] =
        {
            0, 25, 25, 22, 47, 35, 82, 32, 114, 28
        };
        graphics.fillRoundRect(98 + data[tabIndex << 1], 18, data[(tabIndex << 1) + 1], 50, 4, 4);

        graphics.drawImage(icons[0], 98, 20, 20);

        if(tabIndex < 4)
        {
            for(int i = 0; i < 4; i++)
            {
                // currentIndex picks the highlighted slot among the four; the slots start 20 px
                // lower than in the detail panel.
                if(currentIndex == i)
                {
                    drawPanel(graphics, 1, 102, 46 + i * 52 + 20, 21, 6);
                    graphics.setColor(palette[6]);
                } else
                {
                    drawPanel(graphics, 0, 102, 46 + i * 52 + 20, 21, 6);
                    graphics.setColor(palette[7]);
                }

                graphics.fillRoundRect(106, 50 + i * 52 + 20, 40, 40, 8, 8);

                graphics.setClip(106, 50 + i * 52 + 20, 40, 40);

                spriteRenderer.drawPart(graphics, tabIndex, 116, 58 + i * 52 + 20, attackValues[selectedIndex]);

                graphics.setClip(0, 0, 240, 320);
            }

            // arrows bob up and down with the frame counter
            if(frameCounter % 6 < 2)
            {
                graphics.drawImage(icons[1], 175, 58, 33);
            } else
            {
                graphics.drawImage(icons[1], 175, 56, 33);
            }
            if(frameCounter % 6 < 2)
            {
                graphics.drawImage(icons[2], 175, 288, 33);
            } else
            {
                graphics.drawImage(icons[2], 175, 290, 33);
            }
        }
    }
}
