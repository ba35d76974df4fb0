import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public static int screenState = -2;
    public Object lock = new Object();
    public static int frameCounter2 = 0;

    private Image[] buttonImages;
    private Image[] bonusImages;
    private Image digitImage;
    private Image[] menuImages;
    private int[][] stageData;
    private int selectedIndex;
    private FontRenderer textRenderer;

    private static int[] cursorPositions = new int[3]; // animation timers per slot
    private int[] cooldowns; // animation of each slot
    static int cursor = 0; // selected menu entry
    private static int bonusLevel = 0; // below 2 the stack is hidden; 1..4 also show a bonus image

    private static int activeCellCount = 1; // number of cells drawn in a stack row
    private static int[][] cellGrid; // per cell: [0] = display state, [1..3] = value per row

    private AvatarRenderer animator; // renders the slot characters
    private int[][] moveHistory; // per-slot values; [slot][0] decides the leading slot
    private int cursorRow; // set when the leading slot changes, cleared after the redraw
    private int cursorCol; // last leading slot (0/1/2)
    private int[] bonusFlags; // slot draw order; [0] is the leading slot
    String[] messages;

    static int comboCount = 0;
    static boolean dirtyFlag = false;
    static String message = "";
    static PlayerStats session = null;

    /**
     * Returns slot indices ordered by descending value. Every condition is tested and the last
     * true one wins, so ties resolve toward the later cases: three equal values give {2, 1, 0}.
     */
    private static int[] sortedOrder(int first, int second, int third) {
        int[] order = new int[3];

        if (first >= second && second >= third) {
            order[0] = 0;
            order[1] = 1;
            order[2] = 2;
        }

        if (first >= third && third >= second) {
            order[0] = 0;
            order[1] = 2;
            order[2] = 1;
        }

        if (second >= first && first >= third) {
            order[0] = 1;
            order[1] = 0;
            order[2] = 2;
        }

        if (second >= third && third >= first) {
            order[0] = 1;
            order[1] = 2;
            order[2] = 0;
        }

        if (third >= first && first >= second) {
            order[0] = 2;
            order[1] = 0;
            order[2] = 1;
        }

        if (third >= second && second >= first) {
            order[0] = 2;
            order[1] = 1;
            order[2] = 0;
        }

        return order;
    }

    /**
     * Draws one character, and for slots 1 and 2 also prints moveHistory[slot][0] beneath it. The
     * animation frame is the slot's timer divided by 3, so each frame lasts three ticks.
     * Exceptions are swallowed so one failing slot does not stop the rest of the paint.
     */
    private void drawSlot(Graphics graphics, int slot, int x, int y) {
        try {
            switch (slot) {
                case 0:
                    animator.draw(graphics, cooldowns[0], cursorPositions[0] / 3, x, y);
                    break;
                case 1:
                    drawOutlinedText(graphics, "",
                            x + animator.getOffsetX(cooldowns[1], cursorPositions[1] / 3),
                            y - 95, 33, 3947580, 0xFFFFFF);
                    drawOutlinedText(graphics, moveHistory[1][0] + "", x + 2, y + 6, 17, 3947580, 0xFFFFFF);
                    animator.draw(graphics, cooldowns[1], cursorPositions[1] / 3, x, y);
                    break;
                case 2:
                    drawOutlinedText(graphics, "",
                            x + 1 + animator.getOffsetX(cooldowns[2], cursorPositions[2] / 3),
                            y - 95 + 1, 33, 3947580, 0xFFFFFF);
                    drawOutlinedText(graphics, moveHistory[2][0] + "", x + 2, y + 6, 17, 3947580, 0xFFFFFF);
                    animator.draw(graphics, cooldowns[2], cursorPositions[2] / 3, x, y);
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void drawPieces(Graphics graphics) {

        // Values above 2 show all three slots; otherwise only slot 0 is drawn, at the front
        // position.
        if (stageData[selectedIndex][1] > 2) {
            try {

                int col00, col01, col02;
                int leader;

                col00 = moveHistory[0][0];
                col01 = moveHistory[1][0];
                col02 = moveHistory[2][0];

                // index of the slot with the highest value
                if ((col00 >= col01 && col01 >= col02) || (col00 >= col02 && col02 >= col01)) {
                    leader = 0;
                } else if ((col01 >= col00 && col00 >= col02) || (col01 >= col02 && col02 >= col00)) {
                    leader = 1;
                } else if ((col02 >= col00 && col00 >= col01) || (col02 >= col01 && col01 >= col00)) {
                    leader = 2;
                } else {
                    leader = 0;
                }
                // cursorRow marks a single transition paint. It is set whenever the leader differs
                // from the one recorded at the last transition.
                if (leader != cursorCol) {
                    cursorRow = 1;
                }
                if (cursorRow > 0) {

                    // In the transition paint the new leader is swapped into bonusFlags[0] with
                    // the side slot it came from. When the leader is not in [1], it is taken to be
                    // in [2]. bonusFlags[0] is always drawn last, so it overlaps the side slots.
                    if (leader == bonusFlags[1]) {
                        drawSlot(graphics, bonusFlags[1], 80, 200);
                        drawSlot(graphics, bonusFlags[2], 180, 190);
                        drawSlot(graphics, bonusFlags[0], 100, 205);
                        bonusFlags[1] = bonusFlags[0];
                        bonusFlags[0] = leader;
                        cursorCol = leader;
                        cursorRow = 0;
                    } else {
                        drawSlot(graphics, bonusFlags[1], 60, 190);
                        drawSlot(graphics, bonusFlags[2], 160, 200);
                        drawSlot(graphics, bonusFlags[0], 140, 205);
                        bonusFlags[2] = bonusFlags[0];
                        bonusFlags[0] = leader;
                        cursorCol = leader;
                        cursorRow = 0;
                    }
                } else {
                    // Steady layout: the banner follows the leader's current animation offset.
                    try {
                        if (bonusFlags[0] == 0) {
                            drawStatusBanner(graphics,
                                    animator.getOffsetX(cooldowns[0], cursorPositions[0] / 3));

                        } else if (bonusFlags[0] == 1) {
                            drawStatusBanner(graphics,
                                    animator.getOffsetX(cooldowns[1], cursorPositions[1] / 3));

                        } else {
                            drawStatusBanner(graphics,
                                    animator.getOffsetX(cooldowns[2], cursorPositions[2] / 3));
                        }
                    } catch (Exception e) {
                    }
                    // Side slots sit at 60 and 180 and the leader in front at 120.
                    drawSlot(graphics, bonusFlags[1], 60, 190);
                    drawSlot(graphics, bonusFlags[2], 180, 190);
                    drawSlot(graphics, bonusFlags[0], 120, 215);
                }

            } catch (Exception e) {
            }
        } else {
            try {
                drawStatusBanner(graphics, animator.getOffsetX(cooldowns[0], cursorPositions[0] / 3));
                animator.draw(graphics,
                        cooldowns[0], cursorPositions[0] / 3, 120, 215);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The layout is chosen by stageData[selectedIndex][1] % 3. A result of 0 draws one row at y =
     * 269. A result of 1 draws up to three rows 25 px apart. A result of 2 does the same, but
     * shows only empty row frames while comboCount is 0.
     */
    private void drawStacks(Graphics graphics) {
        int cellX;
        switch (stageData[selectedIndex][1] % 3) {
            case 0:
                // Anchor 17 is HCENTER | TOP, so x = 120 centres the image on the 240 px wide
                // screen.
                if (bonusLevel < 2)
                    graphics.drawImage(buttonImages[5], 120, 269, 17);
                else {
                    graphics.drawImage(buttonImages[4], 120, 269, 17);

                    for (int i = 0; i < activeCellCount; i++) {
                        // Cells are 18 px apart and centred on x = 120. With 3 cells, (3 + 1) * 18
                        // / 2 = 36, giving x = 102, 120 and 138. With 2 cells the term is 27,
                        // giving 111 and 129.
                        cellX = 120 + (18 + i * 18 - (activeCellCount + 1) * 18 / 2);

                        // Display states form a flash sequence. State 2 draws the cell with the
                        // [3] overlay and moves to 3. State 3 draws only [2] and moves to 4. State
                        // 4 draws the overlay again and moves to 1. State 1 stays put, and any
                        // other state draws the plain background.
                        if (cellGrid[i][0] == 1) {
                            graphics.drawImage(buttonImages[0], cellX, 273, 17);

                            // A negative value v shows the same digit image as -1 - v: -1 uses
                            // index 6 and -2 uses index 7. Only the default branch tells it apart,
                            // by using background [10] instead of [1].
                            if (cellGrid[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + cellGrid[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][1])], cellX, 273, 17);
                        } else if (cellGrid[i][0] == 3) {
                            graphics.drawImage(buttonImages[2], cellX, 273, 17);
                            cellGrid[i][0] = 4;
                        } else if (cellGrid[i][0] == 2) {
                            graphics.drawImage(buttonImages[0], cellX, 273, 17);

                            if (cellGrid[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + cellGrid[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][1])], cellX, 273, 17);

                            graphics.drawImage(buttonImages[3], cellX, 273, 17);
                            cellGrid[i][0] = 3;
                        } else if (cellGrid[i][0] == 4) {
                            graphics.drawImage(buttonImages[0], cellX, 273, 17);

                            if (cellGrid[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + cellGrid[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][1])], cellX, 273, 17);

                            graphics.drawImage(buttonImages[3], cellX, 273, 17);
                            cellGrid[i][0] = 1;
                        } else {
                            if (cellGrid[i][1] >= 0)
                                graphics.drawImage(buttonImages[1], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[10], cellX, 273, 17);

                            if (cellGrid[i][1] >= 0)
                                graphics.drawImage(buttonImages[6 + cellGrid[i][1]], cellX, 273, 17);
                            else
                                graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][1])], cellX, 273, 17);
                        }
                    }

                    // Only levels 2 to 4 reach this point, because levels below 2 take the hidden
                    // branch above, so bonusImages 7 to 9 are used. Fewer than 4 cells get one
                    // copy, 4 to 7 get two, and 8 or more get three.
                    if (bonusLevel > 0 && bonusLevel <= 4) {
                        if (activeCellCount < 4)
                            graphics.drawImage(bonusImages[5 + bonusLevel], 120, 254, 17);
                        else if (activeCellCount < 8) {
                            graphics.drawImage(bonusImages[5 + bonusLevel], 100, 254, 17);
                            graphics.drawImage(bonusImages[5 + bonusLevel], 140, 254, 17);
                        } else {
                            graphics.drawImage(bonusImages[5 + bonusLevel], 80, 254, 17);
                            graphics.drawImage(bonusImages[5 + bonusLevel], 120, 254, 17);
                            graphics.drawImage(bonusImages[5 + bonusLevel], 160, 254, 17);
                        }
                    }
                }
                break;
            case 1:
                // In the three-row layouts a cell's display state advances each time a row is
                // drawn. A cell entering state 2 therefore steps 2→3→4→1 across rows 0, 1 and 2 of
                // the same paint, not over three paints.
                for (int row = 0; row < 3; row++) {
                    // A value of -5 in the first cell of a row hides that whole row.
                    if (cellGrid[0][row + 1] != -5) {
                        if (bonusLevel < 2) {
                            graphics.drawImage(buttonImages[5], 120, 240 + row * 25, 17);
                        } else {
                            graphics.drawImage(buttonImages[4], 120, 240 + row * 25, 17);

                            for (int i = 0; i < activeCellCount; i++) {
                                cellX = 120 + (18 + i * 18 - (activeCellCount + 1) * 18 / 2);

                                // The display state in cellGrid[i][0] is shared by all rows of
                                // that cell; only the value in [row + 1] differs per row.
                                if (cellGrid[i][0] == 1) {
                                    graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                    if (cellGrid[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                244 + row * 25, 17);
                                } else if (cellGrid[i][0] == 3) {
                                    graphics.drawImage(buttonImages[2], cellX, 244 + row * 25, 17);
                                    cellGrid[i][0] = 4;
                                } else if (cellGrid[i][0] == 2) {
                                    graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                    if (cellGrid[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                244 + row * 25, 17);

                                    graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                    cellGrid[i][0] = 3;
                                } else if (cellGrid[i][0] == 4) {
                                    graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                    if (cellGrid[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                244 + row * 25, 17);

                                    graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                    cellGrid[i][0] = 1;
                                } else {
                                    if (cellGrid[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[1], cellX, 244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[10], cellX, 244 + row * 25, 17);

                                    if (cellGrid[i][row + 1] >= 0)
                                        graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                244 + row * 25, 17);
                                    else
                                        graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                244 + row * 25, 17);
                                }
                            }

                            if (bonusLevel > 0 && bonusLevel <= 4) {
                                if (activeCellCount < 4)
                                    graphics.drawImage(bonusImages[5 + bonusLevel], 120, 240 + row * 25 - 15, 17);
                                else if (activeCellCount < 8) {
                                    graphics.drawImage(bonusImages[5 + bonusLevel], 100, 240 + row * 25 - 15, 17);
                                    graphics.drawImage(bonusImages[5 + bonusLevel], 140, 240 + row * 25 - 15, 17);
                                } else {
                                    graphics.drawImage(bonusImages[5 + bonusLevel], 80, 240 + row * 25 - 15, 17);
                                    graphics.drawImage(bonusImages[5 + bonusLevel], 120, 240 + row * 25 - 15, 17);
                                    graphics.drawImage(bonusImages[5 + bonusLevel], 160, 240 + row * 25 - 15, 17);
                                }
                            }
                        }
                    }
                }
                break;
            case 2:

                if (GameCanvas.comboCount == 0) {
                    for (int row = 0; row < 3; row++) {
                        graphics.drawImage(buttonImages[4], 120, 240 + row * 25, 17);
                    }
                } else {
                    for (int row = 0; row < 3; row++) {
                        if (cellGrid[0][row + 1] != -5) {
                            if (bonusLevel < 2) {
                                graphics.drawImage(buttonImages[5], 120, 240 + row * 25, 17);
                            } else {
                                graphics.drawImage(buttonImages[4], 120, 240 + row * 25, 17);

                                for (int i = 0; i < activeCellCount; i++) {
                                    cellX = 120 + (18 + i * 18 - (activeCellCount + 1) * 18 / 2);

                                    if (cellGrid[i][0] == 1) {
                                        graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                        if (cellGrid[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                    244 + row * 25, 17);
                                    } else if (cellGrid[i][0] == 3) {
                                        graphics.drawImage(buttonImages[2], cellX, 244 + row * 25, 17);
                                        cellGrid[i][0] = 4;
                                    } else if (cellGrid[i][0] == 2) {
                                        graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                        if (cellGrid[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                    244 + row * 25, 17);

                                        graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                        cellGrid[i][0] = 3;
                                    } else if (cellGrid[i][0] == 4) {
                                        graphics.drawImage(buttonImages[0], cellX, 244 + row * 25, 17);

                                        if (cellGrid[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                    244 + row * 25, 17);

                                        graphics.drawImage(buttonImages[3], cellX, 244 + row * 25, 17);
                                        cellGrid[i][0] = 1;
                                    } else {
                                        if (cellGrid[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[1], cellX, 244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[10], cellX, 244 + row * 25, 17);

                                        if (cellGrid[i][row + 1] >= 0)
                                            graphics.drawImage(buttonImages[6 + cellGrid[i][row + 1]], cellX,
                                                    244 + row * 25, 17);
                                        else
                                            graphics.drawImage(buttonImages[6 + (-1 - cellGrid[i][row + 1])], cellX,
                                                    244 + row * 25, 17);
                                    }
                                }

                                if (bonusLevel > 0 && bonusLevel <= 4) {
                                    if (activeCellCount < 4)
                                        graphics.drawImage(bonusImages[5 + bonusLevel], 120, 240 + row * 25 - 15, 17);
                                    else if (activeCellCount < 8) {
                                        graphics.drawImage(bonusImages[5 + bonusLevel], 100, 240 + row * 25 - 15, 17);
                                        graphics.drawImage(bonusImages[5 + bonusLevel], 140, 240 + row * 25 - 15, 17);
                                    } else {
                                        graphics.drawImage(bonusImages[5 + bonusLevel], 80, 240 + row * 25 - 15, 17);
                                        graphics.drawImage(bonusImages[5 + bonusLevel], 120, 240 + row * 25 - 15, 17);
                                        graphics.drawImage(bonusImages[5 + bonusLevel], 160, 240 + row * 25 - 15, 17);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    // Digits are clipped out of a strip image; every fourth position is a separator.
    private void drawScore(Graphics graphics, int x, int y, long value) {
        long input = value;
        int length = 1;
        // Zero still counts as one digit.
        while (input > 9L) {
            input /= 10L;
            length++;
        }
        int showLength = length;

        // Positions are 12 px wide, counted leftwards from x = 232. A number of n digits takes n +
        // n / 3 positions, and every fourth one is a separator. For example, 1234567 takes 9
        // positions and draws as 1,234,567.
        for (int i = 0; i < showLength + showLength / 3; i++) {
            if (i % 4 == 3)
                if (i >= showLength + showLength / 3 - 1)
                    continue;
                else {
                    // The clip exposes one 12 px glyph of the strip. Anchor 24 is RIGHT | TOP, so
                    // the strip's right edge sits 12 * k px right of the cell's left edge, and
                    // glyph k counted from the right (1-based) shows. Read from the right, the
                    // strip holds the separator, then 9 down to 0.
                    graphics.setClip(232 - 12 * (i + 1), 8, 12, 19);
                    graphics.drawImage(digitImage, 232 - 12 * (i + 1) + 12, 8, 24);
                    // Resets the clip to the full 240 x 320 screen so later drawing is not
                    // confined to this cell.
                    graphics.setClip(0, 0, 240, 320);
                }
            else {
                int jump = (int) value % 10;
                value /= 10L;
                graphics.setClip(232 - 12 * (i + 1), 8, 12, 19);
                graphics.drawImage(digitImage, 232 - 12 * (i + 1) + 12 * (11 - jump), 8, 24);
                graphics.setClip(0, 0, 240, 320);
            }
        }
    }

    private void drawMenu2(Graphics graphics) {
        graphics.setColor(0x000000);
        drawScene(graphics, -1);

        // Black lines on every even row, from 0 to 318, dim the scene behind the menu while
        // leaving the odd rows visible.
        for (int i = 0; i < 160; i++)
            graphics.drawLine(0, i << 1, 240, i << 1);

        String[] tempStr = {
                "2C817BA3E06F98E06E5F8B",
                "14A58B7FE04280828A",
                "15628B7FE0A25F81E071817B8A"
        };

        for (int i = 0; i < 3; i++) {
            // The entry matching cursor gets panel style 1, the others style 0. Entries are 40 px
            // apart.
            if (cursor == i) {
                drawPanel(graphics, 1, 75, 130 + i * 40, 22, 3);
                drawBoldText(graphics, tempStr[i], 110, 135 + i * 40);
            } else {
                drawPanel(graphics, 0, 75, 130 + i * 40, 22, 3);
                drawBoldText(graphics, tempStr[i], 110, 135 + i * 40);
            }
        }
        graphics.drawImage(menuImages[4], 42, 41, 20);
    }

    private void drawOptions(Graphics graphics) {
        graphics.setColor(0x000000);
        drawScene(graphics, -1);

        for (int i = 0; i < 160; i++) {
            graphics.drawLine(0, i << 1, 240, i << 1);
        }
        // Only cursor values 0 and 1 draw the option panels; any other value leaves just the
        // dimmed scene and the image.
        if (cursor == 0) {
            drawPanel(graphics, 1, 90, 130, 21, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E02E9B", 134, 135);
            drawPanel(graphics, 0, 90, 170, 20, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E04663A2", 134, 175);
        } else if (cursor == 1) {
            drawPanel(graphics, 0, 90, 130, 20, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E02E9B", 134, 135);
            drawPanel(graphics, 1, 90, 170, 21, 3);
            drawBoldText(graphics, "0C8AE0A2805C8B80E04663A2", 134, 175);
        }
        graphics.drawImage(menuImages[6], 22, 80, 20);
    }

    private void drawHelp(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, 240, 320);

        drawPanel(graphics, 1, 3, 0, 234, 320);

        String[] tempStr = new String[6];
        tempStr[0] = "125F8BE09FA3B17A8BE0A280A3976FE0534613E02E8C6E818972";
        tempStr[1] = "BEBDE02D616FE046A0A38B7F";
        tempStr[2] = "245C81E0125EE046A0A98B7F";
        tempStr[3] = "245EE02F9781";
        tempStr[4] = "15817D8BE0A2808C6181E08096E0A2A09D";
        tempStr[5] = "B9C1B8B8B9BDBBB8";

        // lines are centred horizontally
        for (int i = 0; i < tempStr.length; i++) {
            // Subtraction binds tighter than >>, so x is (240 - width) / 2; for example, a 100 px
            // line starts at 70. Lines are 15 px apart, starting at y = 45.
            drawBoldText(graphics, tempStr[i],
                    240 - textRenderer.measureText(tempStr[i], (byte) 0) >> 1, i * 15 + 45);
        }
    }
}
