import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas implements Runnable {
    private Display display;
    /**
     * It starts at -2, which falls to the default case, so the loop only sleeps and repaints until
     * the state is changed.
     */
    public static int screenState = -2;
    public Object lock = new Object();
    public boolean busy = false;
    public static boolean musicOn = true;

    /**
     * There are 8 rows, one per 10 combo points. Each row holds rising thresholds out of 100 for
     * attempts 1 to 4; the fifth column is not read in this loop.
     */
    private static int[][] hitChances = {{30, 40, 80, 90, 100}, {40, 70, 80, 90, 100}, {50, 70, 80, 90, 100}, {60, 70, 90, 95, 100}, {60, 80, 90, 100, 100}, {70, 80, 90, 100, 100}, {80, 90, 100, 100, 100}, {90, 100, 100, 100, 100}};

    private int step = 0;
    private int[][] stageData;
    private int selectedIndex;
    private int[][] stats;
    private String[] names;
    private static int[] cursorPositions = new int[3];
    private int[] cooldowns;

    private Player musicPlayer;
    private int frameCounter;
    private boolean running;
    static int cursor = 0;
    private static int bonusLevel = 0;
    private static long startTime = 0L;
    private static long elapsedTime = 0L;
    private static long hitWindow = 0L;
    private static long timeEnd = 0L;
    private static int[] flags = new int[3];
    private static int activeCellCount = 1;
    private static int gridSize = 1;
    private static int[][] cellGrid;
    private static int comboCount = 0;
    private static int missCount = 0;
    private static int bonusHits = 0;
    /**
     * Row 0 holds the player's counts and rows 1 and 2 hold the opponents'. Columns 1 to 4 count
     * which attempt hit, column 5 counts full misses, and column 0 counts the 50% extras.
     */
    private static int[][] gridValues = new int[3][6];
    private static long currentTime = 0L;
    private static boolean finished = false;
    private boolean dirty;
    private AvatarRenderer animator;
    private int combo;
    private boolean[] flags2;
    private int[] patternIndex;
    private int[][] moveHistory;
    private int bonus;
    private int bonusType;
    private int loadStep;
    private ShopRenderer spriteRenderer;
    private int frameStep;
    /**
     * selectedMode is drawn from randomIndex(9), so this table needs at least 9 entries.
     */
    private static int[] beatTimings = {25, 28, 13, 25, 28, 13, 25, 28, 13};
    private static int beatIndex = 1;
    private static int selectedMode = 0;
    private int[] iconIds;
    private static int[][] anchorPoints;
    private int[][] buttonLayout;
    private int[][] drawnPoints;
    private static int[][] boxPositions;
    private static int[] lineColors;
    private static int pendingKey = 0;
    private InputForm dialog;
    static PlayerStats playerStats = null;


    public final void run() {

        while (running) {
            // wait until any holder of the lock releases it
            synchronized (lock) {}

            switch (screenState) {
                case 0:


                    // Wrapping keeps frameCounter between 0 and 30000.
                    if (frameCounter >= 30000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 1:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 2:
                    // The counter is held still until frameStep exceeds 6.
                    if (frameStep > 6) {
                        if (frameCounter >= 40000) {
                            frameCounter = 0;
                        } else {
                            frameCounter++;
                        }
                    }
                    break;
                case 8:


                    if (frameCounter >= 30000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }

                    // Stage types up to 2 animate only track 0, while higher types animate all
                    // three tracks.
                    if (stageData[selectedIndex][1] <= 2) {
                        // Each animation frame is held for 3 ticks, so 4 frames count from 0 to
                        // 11. After that the position resets and the next animation comes from
                        // flags.
                        if (cursorPositions[0] < animator.frames[cooldowns[0]].length * 3 - 1) {
                            ++cursorPositions[0];
                        } else {
                            // flags2[1] is cleared only when a nonzero animation on track 0
                            // finishes.
                            if (flags2[1] && cooldowns[0] != 0) {
                                flags2[1] = false;
                            }
                            cursorPositions[0] = 0;
                            cooldowns[0] = flags[0];
                        }
                    } else {
                        if (cursorPositions[0] < animator.frames[cooldowns[0]].length * 3 - 1) {
                            ++cursorPositions[0];
                        } else {
                            if (flags2[1] && cooldowns[0] != 0) {
                                flags2[1] = false;
                            }
                            cursorPositions[0] = 0;
                            cooldowns[0] = flags[0];
                        }
                        if (cursorPositions[1] < animator.frames[cooldowns[1]].length * 3 - 1) {
                            ++cursorPositions[1];
                        } else {
                            cursorPositions[1] = 0;
                            cooldowns[1] = flags[1];
                        }
                        if (cursorPositions[2] < animator.frames[cooldowns[2]].length * 3 - 1) {
                            ++cursorPositions[2];
                        } else {
                            cursorPositions[2] = 0;
                            cooldowns[2] = flags[2];
                        }
                    }

                    try {
                        // Opponent rows 1 and 2 only act on a tick where missCount is 0, which
                        // happens once per 41-tick beat cycle. They also only act when the stage
                        // type is above 2 and currentTime lies strictly inside the hit window.
                        if (stageData[selectedIndex][1] > 2 && missCount == 0 && currentTime > elapsedTime && currentTime < timeEnd - hitWindow) {
                            int z = 1;
                            // z runs through attempts 1 to 4 and the first success breaks out. The
                            // z == 4 block is reached only when all four rolls failed; it counts a
                            // miss in column 5 and sets flags[1] to 0.
                            while (z < 5) {
                                // combo / 10 picks the row of hitChances, so combo must stay below
                                // 80. At 80 or above the index throws, and the catch below skips
                                // the rest of this tick.
                                if (randomIndex(100) < hitChances[combo / 10][z - 1]) {
                                    if (z == 1) {
                                        // On a first-attempt hit, a further 50% roll bumps column
                                        // 0 and column 1. Column 1 is bumped again just below, so
                                        // it gains 2 on this path.
                                        if (randomIndex(100) < 50) {
                                            ++gridValues[1][0];
                                            ++gridValues[1][1];
                                            int[] row = moveHistory[1];
                                            row[1] += randomIndex(9);
                                        }
                                    }

                                    ++gridValues[1][z];
                                    moveHistory[1][0] += levelSizes[patternIndex[0]][z - 1];
                                    ++patternIndex[0];
                                    // When the pattern index reaches gridSize, stage types 3 and 4
                                    // cycle it back to 0 and every other type jumps it to 6.
                                    if (patternIndex[0] >= gridSize) {
                                        if (stageData[selectedIndex][1] != 4 && stageData[selectedIndex][1] != 3) {
                                            patternIndex[0] = 6;
                                        } else {
                                            patternIndex[0] = 0;
                                        }
                                    }
                                    // A hit leaves flags[1] nonzero and a full miss leaves it 0.
                                    // The tick loop loads this value into cooldowns[1] when the
                                    // current animation ends.
                                    flags[1] = randomIndex(10) + 1;
                                    break;
                                }

                                if (z == 4) {
                                    ++gridValues[1][5];
                                    flags[1] = 0;
                                }
                                ++z;
                            }

                            for (int attempt = 1; attempt < 5; ++attempt) {
                                if (randomIndex(100) < hitChances[combo / 10][attempt - 1]) {
                                    if (attempt == 1) {
                                        if (randomIndex(100) < 50) {
                                            ++gridValues[2][0];
                                            ++gridValues[2][attempt];
                                            int[] row = moveHistory[2];
                                            row[1] += randomIndex(9);
                                        }
                                    }

                                    ++gridValues[2][attempt];
                                    moveHistory[2][0] += levelSizes[patternIndex[1]][attempt - 1];
                                    ++patternIndex[1];
                                    if (patternIndex[1] >= gridSize) {
                                        if (stageData[selectedIndex][1] != 4 && stageData[selectedIndex][1] != 3) {
                                            patternIndex[1] = 6;
                                        } else {
                                            patternIndex[1] = 0;
                                        }
                                    }
                                    flags[2] = randomIndex(10) + 1;
                                    break;
                                }

                                if (attempt == 4) {
                                    ++gridValues[2][5];
                                    flags[2] = 0;
                                }
                            }
                        }

                        currentTime = System.currentTimeMillis() - startTime;
                        musicPlayer.getMediaTime();
                        if (currentTime >= timeEnd) {
                            stopTrack();
                            if (stageData[selectedIndex][1] > 2) {


                                // Beating both opponents doubles the score gain and gives 170% of
                                // moveHistory[0][1] in stat 2. Beating only one gives 85%, and
                                // beating neither adds nothing. The integer division truncates:
                                // with 40 the gain is 68 or 34, and with 7 at 85% it is 5.
                                if (moveHistory[0][0] > moveHistory[1][0] && moveHistory[0][0] > moveHistory[2][0]) {
                                    stats[selectedIndex][0] = (moveHistory[0][0] << 1) + stats[selectedIndex][0];
                                    stats[selectedIndex][1] = stats[selectedIndex][1] + gridValues[0][1];
                                    stats[selectedIndex][2] = (moveHistory[0][1] * 170 / 100) + stats[selectedIndex][2];
                                    stats[selectedIndex][3] = stats[selectedIndex][3] + (moveHistory[0][1] << 1);
                                } else if (moveHistory[0][0] > moveHistory[1][0] || moveHistory[0][0] > moveHistory[2][0]) {
                                    stats[selectedIndex][0] = moveHistory[0][0] + stats[selectedIndex][0];
                                    stats[selectedIndex][1] = stats[selectedIndex][1] + gridValues[0][1];
                                    stats[selectedIndex][2] = (moveHistory[0][1] * 85 / 100) + stats[selectedIndex][2];
                                    stats[selectedIndex][3] = stats[selectedIndex][3] + moveHistory[0][1];
                                }
                            } else {
                                // Stage types up to 2 have no opponents and always get the
                                // single-win reward.
                                stats[selectedIndex][0] = moveHistory[0][0] + stats[selectedIndex][0];
                                stats[selectedIndex][1] = stats[selectedIndex][1] + gridValues[0][1];
                                stats[selectedIndex][2] = (moveHistory[0][1] * 85 / 100) + stats[selectedIndex][2];
                                stats[selectedIndex][3] = stats[selectedIndex][3] + moveHistory[0][1];
                            }
                            // The stats must be updated before saving, and the save must happen
                            // before switching to mode 15.
                            saveData();
                            setMode(15);
                        }

                        // missCount counts ticks within a beat. It restarts at 1 when currentTime
                        // equals elapsedTime exactly, climbs to 40, then drops to 0. The drop to 0
                        // arms the opponent block on the next tick. That makes one cycle last at
                        // least 41 × 50 ms of sleep.
                        if (currentTime == elapsedTime) {
                            missCount = 1;
                            pendingKey = 0;
                        } else {
                            if (missCount < 40) {
                                ++missCount;

                                if (!flags2[0] && !flags2[1] && currentTime > elapsedTime && currentTime < timeEnd - hitWindow) {
                                    resolveTurn();
                                }

                                // On tick 38 a pending flags2[0] is cleared. If none is pending
                                // and combo is at least 10, the level is reset instead.
                                if (missCount == 38) {
                                    if (flags2[0]) {
                                        pendingKey = 0;
                                        flags2[0] = false;
                                    } else if (combo >= 10) {
                                        resetLevel(!dirty);
                                    }
                                }
                            } else if (missCount == 40) {

                                if (!flags2[0] && !flags2[1] && currentTime > elapsedTime && currentTime < timeEnd - hitWindow) {
                                    resolveTurn();
                                }

                                missCount = 0;
                                dirty = false;
                            }

                            if (bonusHits == 41) {
                                bonusHits = 0;
                                comboCount = 0;
                                bonusLevel = 0;
                            }

                            // bonusLevel stops at 41. From then on it clears flags[0] and the
                            // bonus on every tick until bonusHits reaches 41 and resets the
                            // counters.
                            if (bonusLevel < 41) {
                                ++bonusLevel;
                            } else if (bonusLevel == 41) {
                                flags[0] = 0;
                                bonusType = 0;
                                bonus = 0;
                            }

                            // Only the first activeCellCount rows of cellGrid are cleared after
                            // the reroll.
                            if (finished) {
                                randomizeCells();
                                for (int i = 0; i < activeCellCount; ++i) {
                                    cellGrid[i][0] = 0;
                                }
                                dirty = true;
                                finished = false;
                            }
                        }
                        // beatIndex advances once every 3 frames. When it reaches
                        // beatTimings[selectedMode] - 1, a new random mode is picked. For example,
                        // mode 2 (13) restarts after 12 steps, which is 36 frames.
                        if (frameCounter % 3 == 0) {
                            if (beatIndex == beatTimings[selectedMode] - 1) {
                                selectedMode = randomIndex(9);
                                beatIndex = 0;
                            } else {
                                ++beatIndex;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 11:


                    // Steps 1, 8 and 11 wait 30 ticks and then advance. Steps 7 and 10 loop the
                    // counter from 0 to 41 without advancing. Step 4 advances only when the
                    // counter is 6 while loadStep is 1.
                    switch (step) {
                        case 1:
                            if (frameCounter < 30) {
                                ++frameCounter;
                                break;
                            }

                            ++step;
                            break;
                        case 8:
                            if (frameCounter < 30) {
                                ++frameCounter;
                                break;
                            }

                            loadStep = 0;
                            ++step;
                            break;
                        case 10:
                            if (frameCounter < 41) {
                                ++frameCounter;
                                break;
                            }

                            frameCounter = 0;
                            break;
                        case 11:
                            if (frameCounter < 30) {
                                ++frameCounter;
                                break;
                            }

                            loadStep = 0;
                            ++step;
                            break;
                        case 4:
                            if (frameCounter < 120) {
                                ++frameCounter;
                            } else {
                                frameCounter = 0;
                            }

                            // loadStep must already be 1 from outside this loop, otherwise step 4
                            // never advances.
                            if (frameCounter == 6 && loadStep == 1) {
                                loadStep = 0;
                                ++step;
                            }
                            break;
                        case 7:
                            if (frameCounter < 41) {
                                ++frameCounter;
                                break;
                            }

                            frameCounter = 0;
                            break;
                    }
                    break;
                case 22:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 29:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 14:

                    if (cursor == 0) {
                        if (dialog != null) {
                            // Result 4 copies the typed text into names and hands the display back
                            // to this canvas.
                            if (dialog.result == 4) {
                                names[selectedIndex] = dialog.text.toString();
                                display.setCurrent(GameCanvas.this);
                            }
                        }
                    }
                    break;
                case 21:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        if (frameCounter >= 40000) {
                            frameCounter = 0;
                        } else {
                            frameCounter++;
                        }
                        break;
                    }
                    break;
                case 32:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                case 30:

                    // Screen 30 is a one-shot setup. The layout tables are copied element by
                    // element into fresh arrays.
                    try {
                        loadAssets();
                        selectedIndex = 0;
                        cursor = 0;
                        iconIds = null;
                        iconIds = new int[3];
                        anchorPoints = null;
                        anchorPoints = new int[6][2];
                        int[][] anchorCoords = {{0, 24}, {240, 24}, {0, 24}, {240, 24}, {0, 72}, {240, 72}};

                        for (int at = 0; at < 6; ++at) {
                            for (int at2 = 0; at2 < anchorCoords[at].length; ++at2) {
                                anchorPoints[at][at2] = anchorCoords[at][at2];
                            }
                        }


                        buttonLayout = null;
                        buttonLayout = new int[3][3];
                        int[][] buttonCoords = {{40, 0, 0}, {80, 0, 0}, {160, 0, 1}};
                        for (int bt = 0; bt < 3; ++bt) {
                            for (int bt2 = 0; bt2 < buttonCoords[bt].length; ++bt2) {
                                buttonLayout[bt][bt2] = buttonCoords[bt][bt2];
                            }
                        }
                        drawnPoints = null;
                        drawnPoints = new int[3][2];
                        int[][] spriteCoords = {{40, 0}, {80, 0}, {160, 0}};
                        for (int st = 0; st < 3; ++st) {
                            for (int st2 = 0; st2 < spriteCoords[st].length; ++st2) {
                                drawnPoints[st][st2] = spriteCoords[st][st2];
                            }
                        }

                        boxPositions = null;
                        boxPositions = new int[3][2];
                        int[][] buttonBoxCoords = {{34, 65}, {135, 65}, {188, 98}};
                        for (int bst = 0; bst < 3; ++bst) {
                            for (int bst2 = 0; bst2 < buttonBoxCoords[bst].length; ++bst2) {
                                boxPositions[bst][bst2] = buttonBoxCoords[bst][bst2];
                            }
                        }
                        lineColors = null;
                        lineColors = new int[3];
                        int[] colors = {0xA5A689, 0xA5A689, 0xEDEEC5};
                        for (int ct = 0; ct < 3; ++ct) {
                            lineColors[ct] = colors[ct];
                        }
                        frameCounter = 55;
                        if (spriteRenderer == null) {
                            spriteRenderer = new ShopRenderer();
                        }

                        frameCounter = 60;
                        // Only the last assignment to frameCounter survives, so the screen starts
                        // at 100.
                        frameCounter = 100;
                        this.repaint();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // This runs after the try, so setup is not repeated even if loading throws.
                    screenState = 2;
                    playTrack(3, 255);


                    break;
                case 40:


                    if (frameCounter >= 40000) {
                        frameCounter = 0;
                    } else {
                        frameCounter++;
                    }
                    break;
                default:

            }
            // Screen 0 runs without sleeping.
            if (screenState != 0) {
                delay(50);
            }
            // On screen 0 the repaint is skipped when cursor % 2 is 1.
            if (screenState != 0 || cursor % 2 != 1) {
                repaint();
            }
        }
    }

    /**
     * An interrupt is printed and swallowed; only clearing running ends the loop.
     */
    private static void delay(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

    }
}
