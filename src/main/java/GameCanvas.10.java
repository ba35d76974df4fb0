import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen canvas. The draw helpers keep their animation state in instance arrays and advance it
 * while drawing, so each call paints one frame and steps it.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public static int screenState = -2;
    public Object lock = new Object();
    public static int frameCounter2 = 0;
    private Image[] backgroundImages;
    private Image[] hudImages;
    private Image[] roundFrames;
    private Image[] arrowImages;
    private Image[] bubbleImages;
    private int[][] stageData;
    private int selectedIndex;
    private int frameCounter;
    private static int bonusLevel = 0;
    /**
     * Indexed by cursorCol in drawStatusBanner, so cursorCol must stay in 0..2.
     */
    private static int[] flags = new int[3];
    private int bonus;
    private int bonusType;
    static String currentName = "";
    static int currentCount = 0;
    static PlayerStats session = null;
    /**
     * Sparkle state: 4 slots of 4 ints, read as noteTimes[field + slot * 4].
     */
    private int[] noteTimes;
    /**
     * Two bubble tables, picked by type % 2. Each holds 24 (x offset, y) pairs at index ((row * 4)
     * + col) * 2.
     */
    private int[][] noteLanes;
    private int[] iconIds;
    /**
     * Two turn points per line. Entry line * 2 ends a counter-clockwise run and entry line * 2 + 1
     * ends a clockwise run.
     */
    private static int[][] anchorPoints;
    /**
     * Per line: head x, head y and direction. Direction 0 runs clockwise and 1 counter-clockwise
     * along the left, top and right screen edges.
     */
    private int[][] buttonLayout;
    private int[][] drawnPoints;
    private static int[] lineColors;
    private int cursorCol;
    private int[] bonusFlags;

    // Four sparkles, four ints each: x, lift, image set and animation frame.
    private void drawSparkles(Graphics g) {
        for (int slot = 0; slot < 4; ++slot) {
            // Frame 19 clears the slot and moves it to 20, the idle state.
            if (this.noteTimes[3 + (slot << 2)] == 19) {
                this.noteTimes[0 + (slot << 2)] = 0;
                this.noteTimes[1 + (slot << 2)] = 0;
                this.noteTimes[2 + (slot << 2)] = 0;
                ++this.noteTimes[3 + (slot << 2)];
            } else if (this.noteTimes[3 + (slot << 2)] == 20) {
                // The respawn threshold against randomIndex(100) falls by slot: 100, 30, 10, then
                // 1. Slot 0 comes back far more often than slot 3.
                int[] chances = new int[]{100, 30, 10, 1};
                if (this.randomIndex( 100) <= chances[slot]) {
                    this.noteTimes[0 + (slot << 2)] = this.randomIndex( 200);
                    this.noteTimes[1 + (slot << 2)] = this.randomIndex( 20);
                    this.noteTimes[2 + (slot << 2)] = this.randomIndex( 4);
                    this.noteTimes[3 + (slot << 2)] = 0;
                }
            } else {
                // Frames 0-3 show image 5 + 7 * set. Frames 4-15 show that image plus 0..5, two
                // frames each. Frames 16-18 draw nothing but still count up to 19. For example,
                // set 2 at frame 9 uses index 5 + 14 + 4 - 2 = 21.
                if (this.noteTimes[3 + (slot << 2)] / 2 < 2) {
                    try {
                        // Anchor 20 is TOP|LEFT. Any exception here is swallowed, so that frame is
                        // only skipped.
                        g.drawImage(this.backgroundImages[5 + 7 * this.noteTimes[2 + (slot << 2)]], this.noteTimes[0 + (slot << 2)], 80 - this.noteTimes[1 + (slot << 2)], 20);
                    } catch (Exception ignored) {
                    }
                } else if (this.noteTimes[3 + (slot << 2)] / 2 < 8) {
                    // Anchor 17 is TOP|HCENTER, so x is the image centre.
                    g.drawImage(this.backgroundImages[5 + 7 * this.noteTimes[2 + (slot << 2)] + this.noteTimes[3 + (slot << 2)] / 2 - 2], this.noteTimes[0 + (slot << 2)], 80 - this.noteTimes[1 + (slot << 2)] - this.backgroundImages[5 + 7 * this.noteTimes[2 + (slot << 2)] + this.noteTimes[3 + (slot << 2)] / 2 - 3].getHeight() / 2, 17);
                }

                // Lift grows by 25 at frame 2 and by 8 more at frame 4, raising the sparkle 33 px
                // above y 80 in total.
                if (this.noteTimes[3 + (slot << 2)] == 2) {
                    this.noteTimes[1 + (slot << 2)] += 25;
                } else if (this.noteTimes[3 + (slot << 2)] == 4) {
                    this.noteTimes[1 + (slot << 2)] += 8;
                }

                ++this.noteTimes[3 + (slot << 2)];
            }
        }

    }

    /**
     * Draws 24 falling bubbles of bubbleImages[type] in four columns 80 px apart. Types of equal
     * parity share one position table, so they also share positions.
     */
    private void drawWaves(Graphics g, int type, int maxY) {
        for (int row = 0; row < 6; ++row) {
            for (int col = 0; col < 4; ++col) {
                // Past maxY the bubble gets a new start position and is not drawn until the next
                // call.
                if (this.noteLanes[type % 2][1 + (((row << 2) + col) << 1)] > maxY) {
                    this.noteLanes[type % 2][((row << 2) + col) << 1] = this.randomIndex( 10) - 70;
                    this.noteLanes[type % 2][1 + (((row << 2) + col) << 1)] = this.randomIndex( 20) - 70;
                } else {
                    g.drawImage(this.bubbleImages[type], this.noteLanes[type % 2][0 + (((row << 2) + col) << 1)] + col * 80, this.noteLanes[type % 2][1 + (((row << 2) + col) << 1)], 20);
                    // Bubbles move only on even frameCounter values, which halves their speed.
                    if (this.frameCounter % 2 == 0) {
                        this.noteLanes[type % 2][1 + (((row << 2) + col) << 1)] += this.randomIndex( 8);
                    }
                }
            }
        }

    }

    /**
     * Each line is a ray from origins[line] to a point travelling the screen edges (x 0 or 240, y
     * counting down from the top). The head in buttonLayout moves 4 px per call. From the head, a
     * 1-px sweep of iconIds[line] + 10 steps draws one ray per step, forming a fan. count must not
     * exceed the rows of lineColors, buttonLayout, drawnPoints and iconIds, or half of
     * anchorPoints.
     */
    private void drawLineGroups(Graphics g, int[][] origins, int length, int count, int mode, int counter) {
        for (int line = 0; line < count; ++line) {
            // With mode 1 the panel and black bar are painted before line 2, so lines 0 and 1 lie
            // under them and later lines lie on top.
            if (mode == 1 && line == 2) {
                g.drawImage(this.hudImages[9], 0, 33, 20);
                g.setColor(0);
                g.fillRect(0, 63, 240, 10);
            }

            g.setColor(lineColors[line]);
            // The fan width resets to length unless the head waits at its turn point. counter % 13
            // >= 12 holds only for remainder 12 (counter 12, 25, 38...), so even a waiting head
            // resets once every 13 ticks.
            if (this.buttonLayout[line][2] == 0 && (this.buttonLayout[line][0] != anchorPoints[(line << 1) + 1][0] || this.buttonLayout[line][1] != anchorPoints[(line << 1) + 1][1] || counter % 13 >= 12)) {
                this.iconIds[line] = length;
            }

            if (this.buttonLayout[line][2] == 1 && (this.buttonLayout[line][0] != anchorPoints[line << 1][0] || this.buttonLayout[line][1] != anchorPoints[line << 1][1] || counter % 13 >= 12)) {
                this.iconIds[line] = length;
            }

            for (int step = 0; step < this.iconIds[line] + 10; ++step) {
                if (this.buttonLayout[line][2] == 0) {
                    if (drawnPoints[line][0] == 0 && drawnPoints[line][1] == 0) {
                        ++drawnPoints[line][0];
                    } else if (drawnPoints[line][1] == 0 && drawnPoints[line][0] > 0 && drawnPoints[line][0] < 240) {
                        ++drawnPoints[line][0];
                    } else if (drawnPoints[line][0] == 240 && drawnPoints[line][1] == 0) {
                        ++drawnPoints[line][1];
                    } else if (drawnPoints[line][0] == 0 && drawnPoints[line][1] > 0) {
                        --drawnPoints[line][1];
                    } else if (drawnPoints[line][0] == 240 && drawnPoints[line][1] > 0 && drawnPoints[line][1] < anchorPoints[(line << 1) + 1][1]) {
                        // Reaching the turn point's y on the right edge reverses the direction and
                        // snaps the head to that point.
                        ++drawnPoints[line][1];
                        if (drawnPoints[line][1] == anchorPoints[(line << 1) + 1][1]) {
                            this.buttonLayout[line][2] = 1;
                            this.buttonLayout[line][0] = anchorPoints[(line << 1) + 1][0];
                            this.buttonLayout[line][1] = anchorPoints[(line << 1) + 1][1];
                        }
                    }

                    g.drawLine(origins[line][0], origins[line][1], drawnPoints[line][0], drawnPoints[line][1]);
                }

                if (this.buttonLayout[line][2] == 1) {
                    if (drawnPoints[line][0] == 0 && drawnPoints[line][1] == 0) {
                        ++drawnPoints[line][1];
                    } else if (drawnPoints[line][1] == 0 && drawnPoints[line][0] > 0 && drawnPoints[line][0] < 240) {
                        --drawnPoints[line][0];
                    } else if (drawnPoints[line][0] == 240 && drawnPoints[line][1] == 0) {
                        --drawnPoints[line][0];
                    } else if (drawnPoints[line][1] > 0 && drawnPoints[line][0] == 240) {
                        --drawnPoints[line][1];
                    } else if (drawnPoints[line][0] == 0 && drawnPoints[line][1] > 0 && drawnPoints[line][1] < anchorPoints[line << 1][1]) {
                        // Same turn on the left edge, back to direction 0 at anchor line * 2.
                        ++drawnPoints[line][1];
                        if (drawnPoints[line][1] == anchorPoints[line << 1][1]) {
                            this.buttonLayout[line][2] = 0;
                            this.buttonLayout[line][0] = anchorPoints[line << 1][0];
                            this.buttonLayout[line][1] = anchorPoints[line << 1][1];
                        }
                    }

                    g.drawLine(origins[line][0], origins[line][1], drawnPoints[line][0], drawnPoints[line][1]);
                }
            }

            // The head steps 4 px and the edge tests compare with exactly 0 and 240, so head x
            // must stay a multiple of 4. From 236 it steps to 240 and turns down on the next call.
            // From 238 it would reach 242 and match no branch again.
            if (this.buttonLayout[line][2] == 0) {
                if (this.buttonLayout[line][0] != anchorPoints[line][0] || this.buttonLayout[line][1] != anchorPoints[line][1] || counter % 13 >= 12) {
                    if (this.buttonLayout[line][0] == 0 && this.buttonLayout[line][1] == 0) {
                        this.buttonLayout[line][0] += 4;
                    } else if (this.buttonLayout[line][1] == 0 && this.buttonLayout[line][0] > 0 && this.buttonLayout[line][0] < 240) {
                        this.buttonLayout[line][0] += 4;
                    } else if (this.buttonLayout[line][0] == 240 && this.buttonLayout[line][1] == 0) {
                        this.buttonLayout[line][1] += 4;
                    } else if (this.buttonLayout[line][0] == 0 && this.buttonLayout[line][1] > 0) {
                        this.buttonLayout[line][1] -= 4;
                    } else if (this.buttonLayout[line][0] == 240 && this.buttonLayout[line][1] > 0) {
                        this.buttonLayout[line][1] += 4;
                    }
                }
            } else if (this.buttonLayout[line][2] == 1 && (this.buttonLayout[line][0] != anchorPoints[(line << 1) + 1][0] || this.buttonLayout[line][1] != anchorPoints[(line << 1) + 1][1] || counter % 13 >= 12)) {
                if (this.buttonLayout[line][0] == 0 && this.buttonLayout[line][1] == 0) {
                    this.buttonLayout[line][1] += 4;
                } else if (this.buttonLayout[line][1] == 0 && this.buttonLayout[line][0] > 0 && this.buttonLayout[line][0] < 240) {
                    this.buttonLayout[line][0] -= 4;
                } else if (this.buttonLayout[line][0] == 240 && this.buttonLayout[line][1] == 0) {
                    this.buttonLayout[line][0] -= 4;
                } else if (this.buttonLayout[line][0] == 240 && this.buttonLayout[line][1] > 0) {
                    this.buttonLayout[line][1] -= 4;
                } else if (this.buttonLayout[line][0] == 0 && this.buttonLayout[line][1] > 0) {
                    this.buttonLayout[line][1] += 4;
                }
            }

            // The next call's sweep starts again from the head, so the fan does not build up
            // across frames.
            drawnPoints[line][0] = this.buttonLayout[line][0];
            drawnPoints[line][1] = this.buttonLayout[line][1];
        }

    }

    /**
     * The label is chosen by the sign of bonus and by pairs of bonusLevel: negative gives 1,
     * 11-14; positive gives 1, 5-8; zero gives 1-4. Levels beyond each table show label 0. For
     * example, bonusLevel 5 with bonus -3 shows label 12.
     */
    private void drawStatusBanner(Graphics g, int offsetX) {
        // && binds before ||, so label 0 shows whenever bonusFlags[0] is non-zero, whatever bonus
        // is.
        if (flags[this.cursorCol] == 0 && this.bonus >= 0 || this.bonusFlags[0] != 0) {
            this.drawLabel(g, 0, offsetX + 120, 211);
        } else if (this.bonus < 0) {
            if (bonusLevel == 0 || bonusLevel == 1) {
                this.drawLabel(g, 1, offsetX + 120, 211);
            } else if (bonusLevel == 2 || bonusLevel == 3) {
                this.drawLabel(g, 11, offsetX + 120, 211);
            } else if (bonusLevel == 4 || bonusLevel == 5) {
                this.drawLabel(g, 12, offsetX + 120, 211);
            } else if (bonusLevel == 6 || bonusLevel == 7) {
                this.drawLabel(g, 13, offsetX + 120, 211);
            } else if (bonusLevel == 8 || bonusLevel == 9) {
                this.drawLabel(g, 14, offsetX + 120, 211);
            } else {
                this.drawLabel(g, 0, offsetX + 120, 211);
            }
        } else if (this.bonus > 0) {
            if (bonusLevel == 0 || bonusLevel == 1) {
                this.drawLabel(g, 1, offsetX + 120, 211);
            } else if (bonusLevel == 2 || bonusLevel == 3) {
                this.drawLabel(g, 5, offsetX + 120, 211);
            } else if (bonusLevel == 4 || bonusLevel == 5) {
                this.drawLabel(g, 6, offsetX + 120, 211);
            } else if (bonusLevel == 6 || bonusLevel == 7) {
                this.drawLabel(g, 7, offsetX + 120, 211);
            } else if (bonusLevel == 8 || bonusLevel == 9) {
                this.drawLabel(g, 8, offsetX + 120, 211);
            } else {
                this.drawLabel(g, 0, offsetX + 120, 211);
            }
        } else if (bonusLevel == 0 || bonusLevel == 1) {
            // Reached only with bonus 0 and flags[cursorCol] non-zero. This table has no case for
            // levels 8 and 9, so they fall to label 0.
            this.drawLabel(g, 1, offsetX + 120, 211);
        } else if (bonusLevel == 2 || bonusLevel == 3) {
            this.drawLabel(g, 2, offsetX + 120, 211);
        } else if (bonusLevel == 4 || bonusLevel == 5) {
            this.drawLabel(g, 3, offsetX + 120, 211);
        } else if (bonusLevel == 6 || bonusLevel == 7) {
            this.drawLabel(g, 4, offsetX + 120, 211);
        } else {
            this.drawLabel(g, 0, offsetX + 120, 211);
        }

    }

    /**
     * Draws the frame twice: once ending at x (anchor 24, TOP|RIGHT), and once through drawSprite
     * starting at x. Both halves meet at x and are centred vertically on 211.
     */
    private void drawLabel(Graphics g, int index, int x, int y) {
        g.drawImage(this.roundFrames[index], x, 211 - this.roundFrames[index].getHeight() / 2, 24);
        this.drawSprite(g, this.roundFrames[index], x, 211 - this.roundFrames[index].getHeight() / 2, 20, 2);
    }

    /**
     * Draws the icon for bonusType 1-5 between two corner brackets. Levels 0-5 and 6-8 use
     * different icon and bracket images. Levels 9-14 show one image alone. Other levels, or
     * bonusType 0, draw nothing.
     */
    private void drawBonusBadge(Graphics g) {
        int y;
        // A stage value not divisible by 3 raises the badge 16 px. A negative value's remainder is
        // never above 0, so it takes 224.
        if (this.stageData[this.selectedIndex][1] % 3 > 0) {
            y = 208;
        } else {
            y = 224;
        }

        if (this.bonusType != 0) {
            if (bonusLevel >= 0 && bonusLevel < 6) {
                switch(this.bonusType) {
                    case 1:
                        // Anchor 17 centres the icon on x 120. The brackets go to its top-left
                        // corner (anchor 20) and bottom-right corner (anchor 40, BOTTOM|RIGHT).
                        g.drawImage(this.arrowImages[10], 120, y, 17);
                        // Levels 0-2 use bracket 24 and levels 3-5 use bracket 25.
                        if (bonusLevel < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[10].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[10].getWidth() / 2, y + this.arrowImages[10].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[10].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[10].getWidth() / 2, y + this.arrowImages[10].getHeight(), 40);
                        }
                        break;
                    case 2:
                        g.drawImage(this.arrowImages[7], 120, y, 17);
                        if (bonusLevel < 3) {
                            // This icon's top-left bracket sits 7 px above its vertical middle
                            // rather than at its top.
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight() / 2 - 7, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight() / 2 - 7, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[7].getWidth() / 2, y + this.arrowImages[7].getHeight(), 40);
                        }
                        break;
                    case 3:
                        g.drawImage(this.arrowImages[4], 120, y, 17);
                        if (bonusLevel < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[4].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[4].getWidth() / 2, y + this.arrowImages[4].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[4].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[4].getWidth() / 2, y + this.arrowImages[4].getHeight(), 40);
                        }
                        break;
                    case 4:
                        g.drawImage(this.arrowImages[1], 120, y, 17);
                        // A count appears only when bonus is above 1, and the digits show bonus -
                        // 1.
                        if (this.bonus > 1) {
                            g.drawImage(this.arrowImages[18], 146, y - 22, 20);
                            // Digits are cut out of a strip image, one clip window per digit.
                            if (this.bonus <= 10) {
                                g.setClip(171, y + 17 - 25, 21, 25);
                                // Anchor 36 is BOTTOM|LEFT. Shifting the strip left by digit * 21
                                // puts that 21-px cell under the 21x25 window. For bonus 7 the
                                // digit 6 shows, with the strip at 171 - 126 = 45.
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) * 21, y + 17, 36);
                                // Restore the full 240x320 screen, otherwise every later draw
                                // stays clipped to the digit window.
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 100) {
                                g.setClip(171, y + 17 - 25, 21, 25);
                                // Two digits of bonus - 1, in windows at 171 and 192: bonus 43
                                // shows 4 then 2.
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) / 10 * 21, y + 17, 36);
                                g.setClip(192, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) % 10 * 21 + 21, y + 17, 36);
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 1000) {
                                // Values above 1000 get the multiplier image and bracket but no
                                // digits.
                                g.setClip(171, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) / 100 * 21, y + 17, 36);
                                g.setClip(192, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) / 10 * 21 + 21, y + 17, 36);
                                g.setClip(213, y + 17 - 25, 21, 25);
                                g.drawImage(this.arrowImages[21], 171 - (this.bonus - 1) % 10 * 21 + 21 + 21, y + 17, 36);
                                g.setClip(0, 0, 240, 320);
                            }

                            if (bonusLevel < 3) {
                                // Anchor 24 puts the bracket's right edge on the right edge of
                                // image 18.
                                g.drawImage(this.arrowImages[24], 146 + this.arrowImages[18].getWidth(), y - 22, 24);
                            } else {
                                g.drawImage(this.arrowImages[25], 146 + this.arrowImages[18].getWidth(), y - 22, 24);
                            }
                        }

                        if (bonusLevel < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[1].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[1].getWidth() / 2, y + this.arrowImages[1].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[1].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[1].getWidth() / 2, y + this.arrowImages[1].getHeight(), 40);
                        }
                        break;
                    case 5:
                        g.drawImage(this.arrowImages[13], 120, y, 17);
                        if (bonusLevel < 3) {
                            g.drawImage(this.arrowImages[24], 120 - this.arrowImages[13].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[24], 120 + this.arrowImages[13].getWidth() / 2, y + this.arrowImages[13].getHeight(), 40);
                        } else {
                            g.drawImage(this.arrowImages[25], 120 - this.arrowImages[13].getWidth() / 2, y, 20);
                            g.drawImage(this.arrowImages[25], 120 + this.arrowImages[13].getWidth() / 2, y + this.arrowImages[13].getHeight(), 40);
                        }
                }
            } else if (bonusLevel == 6 || bonusLevel == 7 || bonusLevel == 8) {
                // Levels 6-8 use the icon one index below the 0-5 set (9, 6, 3, 0, 12) and bracket
                // 26.
                switch(this.bonusType) {
                    case 1:
                        g.drawImage(this.arrowImages[9], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[9].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[9].getWidth() / 2, y + this.arrowImages[9].getHeight(), 40);
                        break;
                    case 2:
                        g.drawImage(this.arrowImages[6], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[6].getWidth() / 2, y + this.arrowImages[6].getHeight() / 2 - 7, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[6].getWidth() / 2, y + this.arrowImages[6].getHeight(), 40);
                        break;
                    case 3:
                        g.drawImage(this.arrowImages[3], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[3].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[3].getWidth() / 2, y + this.arrowImages[3].getHeight(), 40);
                        break;
                    case 4:
                        g.drawImage(this.arrowImages[0], 120, y, 17);
                        if (this.bonus > 1) {
                            g.drawImage(this.arrowImages[19], 146, y - 12, 20);
                            // Same digit scheme with the 18x22 cells of image 22, in windows at
                            // 166, 184 and 202.
                            if (this.bonus <= 10) {
                                g.setClip(166, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) * 18, y + 16, 36);
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 100) {
                                g.setClip(166, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) / 10 * 18, y + 16, 36);
                                g.setClip(184, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) % 10 * 18 + 18, y + 16, 36);
                                g.setClip(0, 0, 240, 320);
                            } else if (this.bonus <= 1000) {
                                g.setClip(166, y + 16 + 20 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) / 100 * 18, y + 16, 36);
                                g.setClip(184, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) / 10 * 18 + 18, y + 16, 36);
                                g.setClip(202, y + 16 - 22, 18, 22);
                                g.drawImage(this.arrowImages[22], 166 - (this.bonus - 1) % 10 * 18 + 18 + 18, y + 16, 36);
                                g.setClip(0, 0, 240, 320);
                            }

                            g.drawImage(this.arrowImages[24], 146 + this.arrowImages[19].getWidth(), y - 12, 24);
                        }

                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[0].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[0].getWidth() / 2, y + this.arrowImages[0].getHeight(), 40);
                        break;
                    case 5:
                        g.drawImage(this.arrowImages[12], 120, y, 17);
                        g.drawImage(this.arrowImages[26], 120 - this.arrowImages[12].getWidth() / 2, y, 20);
                        g.drawImage(this.arrowImages[26], 120 + this.arrowImages[12].getWidth() / 2, y + this.arrowImages[12].getHeight(), 40);
                }
            } else if (bonusLevel == 9 || bonusLevel == 10) {
                g.drawImage(this.arrowImages[15], 120, y + 11, 17);
            } else if (bonusLevel == 11 || bonusLevel == 12) {
                g.drawImage(this.arrowImages[16], 120, y + 12, 17);
            } else if (bonusLevel == 13 || bonusLevel == 14) {
                g.drawImage(this.arrowImages[17], 120, y + 13, 17);
                // Levels 13-14 clear bonusType after drawing, so the badge shows for one call
                // until bonusType is set again.
                this.bonusType = 0;
            }
        }

    }

}
