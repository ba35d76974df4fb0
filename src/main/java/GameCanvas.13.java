import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas whose keyPressed dispatches on the static screenState. Most screens move a
 * shared cursor and switch screens through setMode or by assigning screenState directly.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private Display display;
    /**
     * Starts at -2, which has no case in keyPressed, so key presses do nothing until another state
     * is set.
     */
    public static int screenState = -2;
    public Object lock = new Object();
    public boolean isRunning = false;
    public static boolean isMusicEnabled = true;
    private static int frameCounter3 = 0;
    public static int frameCounter2 = 0;
    /**
     * Three slots by five entries. State 41 reads it with selectedIndex and cursor.
     */
    private int[][] scoreTable = new int[3][5];
    private String[] candidates;
    private MusicTrack[] items = null;
    private int musicId = 0;
    private static int frameStep = 0;
    /**
     * Reset to 135 every time the music choice on row 0 of state 18 changes.
     */
    private int baseY = 135;
    private boolean confirmed = false;
    /**
     * System face, plain style, small size, per the MIDP Font constants 0, 0 and 8.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    /**
     * Ten packed RGB values; index 0 and index 9 hold the same value.
     */
    public static final int[] COLORS = {15974950, 16380562, 13774083, 16334340, 14488833, 12129027, 16751253, 16776119,
            11277571, 15974950};
    private int[][] stageData;
    private String[] errorMessages;
    private int selectedIndex;
    private int[][] stats;
    private int[][] attackValues;
    private int[][] cellTimes;
    private String[] names;
    private FontRenderer textRenderer;
    private AccountScreen accountScreen;
    private boolean paintPending;
    private boolean extraFlag;
    static int cursor = 0;
    private static int currenFrame = 0;
    private static long startTime = 0L;
    private int combo;
    private int cursorRow2;
    static int currentIndex = 0;
    private static int bonus2 = 0;
    static boolean ready = false;
    static int hintLevel = 1;
    static int lastKey = 0;
    static String currentName = "";
    static int currentCount = 0;
    static boolean dirtyFlag = false;
    static String message = "";
    private static int hits = 0;
    private static int misses = 0;
    private static int experience = 0;
    static PlayerStats playerStats = null;
    /**
     * Set to true just before setMode on paths that return to a list screen after a purchase or a
     * filter change.
     */
    private static boolean stopTrackEvenIfPaused = false;
    private static int count = 0;
    private static Graphics bufferGraphics;
    private int[] cellRanges;
    private int introStep;
    private String entry;
    private int mode;
    boolean messageShown;
    String[] messages;
    private String noticeText;
    private boolean noticePending;
    private InputForm inputForm;

    /**
     * Order matters here. An open message or notice swallows the key before anything else runs. A
     * message is checked before a notice, so when both are pending it takes two presses to clear
     * them.
     */
    public final void keyPressed(int keyCode) {
        // Cases test both key, the mapped code, and abs, the raw code with its sign dropped.
        int key = keyToCode(keyCode);
        if (messageShown) {
            messageShown = false;
            return;
        }
        if (noticePending) {
            noticePending = false;
            return;
        }
        // Resumes music once after a paint request, except on state 8. State 11 gets track 5, and
        // states 0, 15, -1 and 9 get no track.
        if (paintPending && screenState != 8) {
            if (screenState == 11) {
                playTrack(5, 255);
            } else if (screenState != 0 && screenState != 15 && screenState != -1 && screenState != 9) {
                playTrack(3, 255);
            }
            paintPending = false;
        }
        // Negative device codes fold onto positive ones, so -2 and 2 reach the same branch.
        int abs = Math.abs(keyCode);
        // Labelled so the nested switches can leave the whole dispatch with break outer.
        outer: switch (screenState) {
            case -1:
                // The field mode records which key chose the intro entry (0 or 1) before
                // setMode(0) runs.
                if (key == 18) {
                    mode = 0;
                    cursor = 0;
                    setMode(0);
                }
                if (key == 19) {
                    mode = 1;
                    cursor = 0;
                    setMode(0);
                    return;
                }
                break;
            case 0:
                return;
            case 1:
                // Only cursor 1 reacts here. Any nonzero key moves it to 2 and restarts introStep.
                if (abs != 0 && cursor == 1) {
                    introStep = 0;
                    cursor = 2;
                    return;
                }
                break;
            case 2:
                // Main menu with seven entries. abs 2, 56 (KEY_NUM8), 4 and 54 (KEY_NUM6) step
                // forward; abs 3, 52 (KEY_NUM4), 50 (KEY_NUM2) and 1 step back.
                if (abs != 2 && abs != 56 && abs != 4 && abs != 54) {
                    if (abs != 3 && abs != 52 && abs != 50 && abs != 1) {
                        if (key != 18 && abs != 5 && abs != 53) {
                            break;
                        }
                        switch (cursor) {
                            case 0:
                                {
                                    // Counts the named slots among the three. With none, the game
                                    // goes straight to slot 0 in the editor (mode 14); otherwise
                                    // it goes to the slot list (mode 6). Every entry of names must
                                    // be non-null for equals to work.
                                    int filled = 0;
                                    for (int slot = 0; slot < 3; slot++) {
                                        if (!names[slot].equals("")) {
                                            filled++;
                                        }
                                    }
                                    if (filled <= 0) {
                                        selectedIndex = 0;
                                        setMode(14);
                                        break outer;
                                    }
                                    setMode(6);
                                    break outer;
                                }
                            case 1:
                                setMode(13);
                                break outer;
                            case 2:
                                setMode(4);
                                break outer;
                            case 3:
                                setMode(3);
                                break outer;
                            case 4:
                                // break only leaves the inner switch, so the return below still
                                // runs.
                                exitGame();
                                break;
                            case 5:
                                setMode(5);
                                break outer;
                            case 6:
                                setMode(12);
                                break outer;
                            default:
                                break;
                        }
                        return;
                    }
                    // Adding 6 is minus one mod 7, so cursor 0 wraps to 6.
                    cursor = (cursor + 6) % 7;
                    return;
                }
                cursor = (cursor + 1) % 7;
                return;
            case 3:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        // Adding 2 is minus one mod 3.
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (cursor == 0) {
                        setMode(11);
                        // Set only on this path. Case 7 of state 14 clears it again.
                        confirmed = true;
                    } else if (cursor == 1) {
                        setMode(26);
                    } else {
                        setMode(27);
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 4:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // The field mode takes the chosen option: 1 stops the track and 0 restarts
                    // track 3. The same field is also used by the intro choice and by the toggle
                    // in state 9.
                    mode = cursor;
                    if (mode == 1) {
                        stopTrack();
                    } else if (mode == 0) {
                        playTrack(3, 255);
                    }
                    setMode(2);
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 5:
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 6:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                // No return after this setMode, so the confirm check below still runs for this
                // key.
                if (key == 19) {
                    setMode(2);
                }
                if (key != 18 && abs != 5 && abs != 53) {
                    break;
                }
                if (cursor == 0) {
                    setMode(10);
                    return;
                }
                setMode(17);
                return;
            case 7:
                return;
            case 8:
                queueKey(abs);
                return;
            case 9:
                // Every key in this screen drops the extra music choice and the loaded candidate
                // list.
                musicId = 0;
                candidates = null;
                if (abs != 2 && abs != 56) {
                    if (abs != 50 && abs != 1) {
                        if (key == 18 || abs == 5 || abs == 53) {
                            if (cursor == 0) {
                                // Resuming replays the slot's stage track and resets startTime,
                                // then re-enters state 8 without calling setMode.
                                playTrack(stageData[selectedIndex][0], 1);
                                startTime = System.currentTimeMillis();
                                screenState = 8;
                            } else if (cursor == 1) {
                                // Flips mode between 0 and 1 before resuming.
                                if (mode == 0) {
                                    mode = 1;
                                } else {
                                    mode = 0;
                                }
                                playTrack(stageData[selectedIndex][0], 1);
                                startTime = System.currentTimeMillis();
                                screenState = 8;
                            } else if (cursor == 2) {
                                resetLevel();
                                screenState = 8;
                            } else {
                                setMode(2);
                            }
                        }
                    } else {
                        cursor = (cursor + 3) % 4;
                    }
                } else {
                    cursor = (cursor + 1) % 4;
                }
                if (key == 19) {
                    playTrack(stageData[selectedIndex][0], 1);
                    startTime = System.currentTimeMillis();
                    screenState = 8;
                    return;
                }
                break;
            case 10:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // An empty slot opens the editor for that slot (14). A named slot is loaded
                    // (18) with currentName set first.
                    if (names[cursor].equals("")) {
                        selectedIndex = cursor;
                        setMode(14);
                    } else {
                        currentName = names[cursor];
                        selectedIndex = cursor;
                        setMode(18);
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 11:
                handleKeyInput(abs);
                return;
            case 12:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (names[cursor].equals("")) {
                        messages[0] = "2C80928B7FE06F8DE08B80688BE0AF6DA2E06F8DE0A2807BE0A1ACE070A88B7F";
                        messages[1] = "";
                        messageShown = true;
                    } else {
                        selectedIndex = cursor;
                        setMode(23);
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            case 13:
                if (key == 18 || abs == 5 || abs == 53) {
                    // The slot indices gathered here are not read afterwards; only the count
                    // decides whether state 36 opens.
                    int[] slots = new int[3];
                    int filled = 0;
                    for (int slot = 0; slot < 3; slot++) {
                        if (!names[slot].equals("")) {
                            slots[filled] = slot;
                            filled++;
                        }
                    }
                    if (filled != 0) {
                        screenState = 36;
                    }
                }
                if (key == 19) {
                    setMode(2);
                    return;
                }
                break;
            // Nine-row editor for slot selectedIndex: row 0 is the name, rows 1 to 6 are values,
            // row 7 saves and row 8 clears.
            case 14:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 8) % 9;
                    }
                } else {
                    cursor = (cursor + 1) % 9;
                }
                if (abs == 4 || abs == 54) {
                    switch (cursor) {
                        case 1:
                            // Field 0 toggles between 0 and 1, and field 1 cycles through 0 to 3.
                            attackValues[selectedIndex][0] = (attackValues[selectedIndex][0] + 1) % 2;
                            break;
                        case 2:
                            attackValues[selectedIndex][1] = (attackValues[selectedIndex][1] + 1) % 4;
                            break;
                        case 3:
                            // Fields 2 to 5 alternate between 16 and 17: 16 gives 16+1%2=17 and 17
                            // gives 16+0=16. Any other value becomes 16 or 17 on its first press.
                            attackValues[selectedIndex][2] = 16 + (attackValues[selectedIndex][2] + 1) % 2;
                            break;
                        case 4:
                            attackValues[selectedIndex][3] = 16 + (attackValues[selectedIndex][3] + 1) % 2;
                            break;
                        case 5:
                            attackValues[selectedIndex][4] = 16 + (attackValues[selectedIndex][4] + 1) % 2;
                            break;
                        case 6:
                            attackValues[selectedIndex][5] = 16 + (attackValues[selectedIndex][5] + 1) % 2;
                            break;
                        default:
                            break;
                    }
                }
                if (abs == 3 || abs == 52) {
                    switch (cursor) {
                        case 1:
                            // Left and right toggle field 0 the same way. Only field 1 differs:
                            // adding 3 is minus one mod 4.
                            attackValues[selectedIndex][0] = (attackValues[selectedIndex][0] + 1) % 2;
                            break;
                        case 2:
                            attackValues[selectedIndex][1] = (attackValues[selectedIndex][1] + 3) % 4;
                            break;
                        case 3:
                            // Adding 17 gives the same two-way toggle as the right key: 16 gives
                            // 16+33%2=17 and 17 gives 16+34%2=16.
                            attackValues[selectedIndex][2] = 16 + (attackValues[selectedIndex][2] + 17) % 2;
                            break;
                        case 4:
                            attackValues[selectedIndex][3] = 16 + (attackValues[selectedIndex][3] + 17) % 2;
                            break;
                        case 5:
                            attackValues[selectedIndex][4] = 16 + (attackValues[selectedIndex][4] + 17) % 2;
                            break;
                        case 6:
                            attackValues[selectedIndex][5] = 16 + (attackValues[selectedIndex][5] + 17) % 2;
                            break;
                        default:
                            break;
                    }
                }
                if (key != 18 && abs != 5 && abs != 53) {
                    break;
                }
                switch (cursor) {
                    case 0:
                        inputForm = null;
                        // The form becomes the current displayable with the slot's present name
                        // passed in.
                        inputForm = new InputForm(display, this, "T\u00ean nh\u00e2n v\u1eadt", "", 6, 0, names[selectedIndex]);
                        display.setCurrent(inputForm);
                        break outer;
                    case 7:
                        confirmed = false;
                        // Saving needs a non-empty name. Fields 2 to 5 are stored in cellTimes
                        // plus one (16 becomes 17), and state 25 subtracts that one again.
                        if (!names[selectedIndex].equals("")) {
                            currentCount = attackValues[selectedIndex][0];
                            currentName = names[selectedIndex];
                            cellTimes[selectedIndex][0] = attackValues[selectedIndex][2] + 1;
                            cellTimes[selectedIndex][1] = attackValues[selectedIndex][3] + 1;
                            cellTimes[selectedIndex][2] = attackValues[selectedIndex][4] + 1;
                            cellTimes[selectedIndex][3] = attackValues[selectedIndex][5] + 1;
                            cellTimes[selectedIndex][4] = 0;
                            attackValues[selectedIndex][6] = 0;
                            saveData();
                            setMode(11);
                            break outer;
                        }
                        messageShown = true;
                        messages[0] = "46788BE08880928B7FE0A2807BE0717BE0A2A0938B7F";
                        messages[1] = "";
                        break outer;
                    case 8:
                        // Clears the name and the first seven fields of this slot only.
                        names[selectedIndex] = "";
                        for (int slot = 0; slot < 7; slot++) {
                            attackValues[selectedIndex][slot] = 0;
                        }
                        setMode(2);
                        break;
                    default:
                        break;
                }
                return;
            case 15:
                // Two-position cursor: left only moves from 1 to 0 and right only moves from 0 to
                // 1.
                if ((abs == 3 || abs == 52) && cursor == 1) {
                    cursor = 0;
                }
                if (abs != 4 && abs != 54) {
                    if (key != 18 && abs != 5 && abs != 53) {
                        break;
                    }
                    setMode(18);
                    break;
                }
                if (cursor == 0) {
                    cursor = 1;
                    return;
                }
                break;
            case 16:
                return;
            case 17:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (names[cursor].equals("")) {
                        messages[0] = "2C80928B7FE06F8DE08B80688BE0AF6DA2E06F8DE0A2807BE0E18D5C";
                        messages[1] = "";
                        messageShown = true;
                    } else {
                        selectedIndex = cursor;
                        screenState = 20;
                    }
                }
                if (key == 19) {
                    setMode(6);
                    return;
                }
                break;
            case 18:
                {
                    // The level is derived from stats[..][0] and limits row 3 when stepping left.
                    int level = levelIndex((long) stats[selectedIndex][0]);
                    if (abs != 2 && abs != 56) {
                        if (abs == 50 || abs == 1) {
                            cursor = (cursor + 4) % 5;
                        }
                    } else {
                        cursor = (cursor + 1) % 5;
                    }
                    if (abs == 4 || abs == 54) {
                        switch (cursor) {
                            case 0:
                                // Row 0 walks the built-in stage tracks 0 to cellRanges[0]-1 and
                                // then the loaded texts, with musicId running from 1 to the number
                                // of texts. For example, with cellRanges[0]=3 and two texts the
                                // order is 0, 1, 2, text 1, text 2, then back to built-in 0.
                                if (musicId == 0 && stageData[selectedIndex][0] + 1 != cellRanges[0]) {
                                    stageData[selectedIndex][0] = (stageData[selectedIndex][0] + 1) % cellRanges[0];
                                } else {
                                    candidates = loadTexts();
                                    // If no texts load, row 0 just wraps among the built-in
                                    // tracks.
                                    if (candidates != null && candidates.length > 0) {
                                        int length = candidates.length;
                                        musicId++;
                                        if (musicId > length) {
                                            musicId = 0;
                                            stageData[selectedIndex][0] = 0;
                                        }
                                    } else {
                                        musicId = 0;
                                        stageData[selectedIndex][0] = (stageData[selectedIndex][0] + 1) % cellRanges[0];
                                    }
                                }
                                baseY = 135;
                                break;
                            case 1:
                                stageData[selectedIndex][1] = (stageData[selectedIndex][1] + 1) % cellRanges[1];
                                break;
                            case 2:
                                if (extraFlag) {
                                    stageData[selectedIndex][2] = (stageData[selectedIndex][2] + 1) % cellRanges[2];
                                }
                                break;
                            case 3:
                                stageData[selectedIndex][3] = (stageData[selectedIndex][3] + 1) % cellRanges[3];
                                break;
                            default:
                                break;
                        }
                    }
                    if (abs == 3 || abs == 52) {
                        switch (cursor) {
                            case 0:
                                decrement: {
                                    if (musicId > 0) {
                                        musicId--;
                                    } else if (stageData[selectedIndex][0] + cellRanges[0] != cellRanges[0]) {
                                        stageData[selectedIndex][0] = (stageData[selectedIndex][0] + (cellRanges[0] - 1)) % cellRanges[0];
                                    } else {
                                        candidates = loadTexts();
                                        if (candidates != null && candidates.length > 0) {
                                            if (musicId == 0) {
                                                // From built-in 0 the cursor jumps to the last text:
                                                // with 2 texts, (0+1)%2+1 = 2.
                                                musicId = (musicId + (candidates.length - 1)) % candidates.length + 1;
                                            } else {
                                                musicId = (musicId + (candidates.length - 1)) % candidates.length;
                                            }
                                            if (musicId > 0) {
                                                break decrement;
                                            }
                                        }
                                        musicId = 0;
                                        stageData[selectedIndex][0] = (stageData[selectedIndex][0] + (cellRanges[0] - 1)) % cellRanges[0];
                                    }
                                }
                                baseY = 135;
                                break;
                            case 1:
                                stageData[selectedIndex][1] = (stageData[selectedIndex][1] + (cellRanges[1] - 1)) % cellRanges[1];
                                break;
                            case 2:
                                if (extraFlag) {
                                    stageData[selectedIndex][2] = (stageData[selectedIndex][2] + (cellRanges[2] - 1)) % cellRanges[2];
                                }
                                break;
                            case 3:
                                // Row 3 first wraps within min(level/5+1, 3) and then steps back
                                // within cellRanges[3]. For example, level 7 gives a limit of 2; a
                                // value of 0 becomes 1, and with cellRanges[3]=4 it then becomes
                                // 0.
                                stageData[selectedIndex][3] = (stageData[selectedIndex][3] + (level / 5 + 1 > 2 ? 3 : level / 5 + 1) - 1)
                                        % (level / 5 + 1 > 2 ? 3 : level / 5 + 1);
                                stageData[selectedIndex][3] = (stageData[selectedIndex][3] + (cellRanges[3] - 1)) % cellRanges[3];
                                break;
                            default:
                                break;
                        }
                    }
                    // The mapped key 18 starts play from any row. abs 5 or 53 starts play only
                    // from row 4, and that path first saves the play state.
                    if (key == 18) {
                        setMode(8);
                    }
                    if (abs == 5 || abs == 53) {
                        switch (cursor) {
                            case 4:
                                if (musicId > 0) {
                                    // When a text is chosen, musicId is passed for both arguments
                                    // instead of the built-in index.
                                    DataStore.savePlayState(musicId, musicId);
                                } else {
                                    DataStore.savePlayState(musicId, stageData[selectedIndex][0]);
                                }
                                setMode(8);
                                break;
                            default:
                                break;
                        }
                    }
                    if (key == 19) {
                        setMode(2);
                        return;
                    }
                    break;
                }
            case 20:
                // KEY_NUM1 wipes every array for this slot and saves, while KEY_NUM2 returns to
                // the slot list (17).
                if (abs == 49) {
                    names[selectedIndex] = "";
                    for (int slot = 0; slot < stats[selectedIndex].length; slot++) {
                        stats[selectedIndex][slot] = 0;
                    }
                    for (int slot = 0; slot < attackValues[selectedIndex].length; slot++) {
                        attackValues[selectedIndex][slot] = 0;
                    }
                    for (int slot = 0; slot < cellTimes[selectedIndex].length; slot++) {
                        cellTimes[selectedIndex][slot] = 0;
                    }
                    for (int slot = 0; slot < stageData[selectedIndex].length; slot++) {
                        stageData[selectedIndex][slot] = 0;
                    }
                    saveData();
                    setMode(2);
                    return;
                }
                if (abs == 50) {
                    setMode(17);
                    return;
                }
                break;
            case 21:
                if (abs != 2 && abs != 56) {
                    if (abs != 50 && abs != 1) {
                        if (abs != 52 && abs != 3) {
                            if (abs == 4 || abs == 54) {
                                // A result of 4 is reset to 0, so the category cursor stays within
                                // 0 to 3.
                                if ((cursor = (cursor + 1) % 5) == 4) {
                                    cursor = 0;
                                }
                                if (cursor < 4) {
                                    cursorRow2 = 16;
                                } else {
                                    cursorRow2 = 0;
                                }
                                stopTrackEvenIfPaused = true;
                                setMode(21);
                            }
                        } else {
                            if ((cursor = (cursor + 4) % 5) == 4) {
                                cursor = 0;
                            }
                            if (cursor < 4) {
                                cursorRow2 = 16;
                            } else {
                                cursorRow2 = 0;
                            }
                            stopTrackEvenIfPaused = true;
                            setMode(21);
                        }
                    } else if (cursor < 4) {
                        // While on a category, bonus2 and currentIndex move by one in either
                        // direction and are not limited here. currentIndex indexes
                        // Catalog.catalogItems in states 24 and 42.
                        cursorRow2 = (cursorRow2 + 15) % 18;
                        bonus2--;
                        currentIndex--;
                    } else {
                        // On row 4 the number of choices is min(combo/10+1, 7) for combo under 40,
                        // and 7 from 40 up. For example, combo 25 gives 3 choices.
                        cursorRow2 = (cursorRow2 + (combo < 40 ? combo / 10 + 1 : 7) - 1) % (combo < 40 ? combo / 10 + 1 : 7);
                    }
                } else if (cursor < 4) {
                    cursorRow2 = (cursorRow2 + 1) % 18;
                    bonus2++;
                    currentIndex++;
                } else {
                    cursorRow2 = (cursorRow2 + 1) % (combo < 40 ? combo / 10 + 1 : 7);
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // Assigned directly, so setMode does not run for state 24.
                    screenState = 24;
                }
                if (key == 19) {
                    setMode(31);
                    return;
                }
                break;
            case 22:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        cursorRow2 = (cursorRow2 + 4) % 5;
                        if (--lastKey < 0) {
                            lastKey = 4;
                        }
                    }
                } else {
                    // cursorRow2 and lastKey move together within 0 to 4.
                    cursorRow2 = (cursorRow2 + 1) % 5;
                    if (++lastKey > 4) {
                        lastKey = 0;
                    }
                }
                if (abs != 52 && abs != 3) {
                    if (abs == 4 || abs == 54) {
                        // Changing category resets the row, the catalog index and lastKey.
                        cursorRow2 = 0;
                        bonus2 = 0;
                        currentIndex = 0;
                        lastKey = 0;
                        if ((cursor = (cursor + 1) % 5) == 4) {
                            cursor = 0;
                        }
                    }
                } else {
                    cursorRow2 = 0;
                    bonus2 = 0;
                    lastKey = 0;
                    currentIndex = 0;
                    if ((cursor = (cursor + 4) % 5) == 4) {
                        cursor = 0;
                    }
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    // A row is accepted if it exists among the values packed in cellTimes.
                    // Otherwise it is accepted only if the store holds at least lastKey records
                    // for this category and count.
                    if (splitDigits(cellTimes[selectedIndex][cursor]).length > cursorRow2) {
                        screenState = 25;
                    } else if (lastKey > 0 && DataStore.countAuditionRecords(cursor, currentCount) >= lastKey) {
                        screenState = 25;
                        ready = true;
                    } else {
                        messages[0] = "2C80928B7FE06F8DE0A2A05C8B7FE09E80A86FE0A280826F80E0809D9EDE";
                        messages[1] = "";
                        messageShown = true;
                    }
                }
                if (key == 19) {
                    // Saves after leaving for state 23.
                    setMode(23);
                    saveData();
                    return;
                }
                break;
            case 23:
                if (abs != 2 && abs != 56) {
                    if (abs != 50 && abs != 1) {
                        if (key == 18 || abs == 5 || abs == 53) {
                            if (cursor == 0) {
                                setMode(33);
                            } else if (cursor == 2) {
                                setMode(40);
                                // The track list is loaded after setMode(40).
                                items = DataStore.loadAllMusicTracks();
                            } else {
                                setMode(22);
                            }
                        }
                    } else {
                        cursor = (cursor + 2) % 3;
                    }
                } else {
                    cursor = (cursor + 1) % 3;
                }
                if (key == 19) {
                    setMode(12);
                    return;
                }
                break;
            case 24:
                if (abs == 50) {
                    // Entries are packed two decimal digits each (see state 25). A value of
                    // 100000000 or more already holds five entries, and a sixth would not fit in
                    // an int.
                    if (cellTimes[selectedIndex][cursor] >= 100000000) {
                        messageShown = true;
                        messages[0] = "46A6E09FA36A8BE05D8CE07160E0716AB1";
                        messages[1] = "2460B1E0E18D5CE06F5D6FE0A2A05C8B7FE09E80A86FE08880928B7FE06F6A8BE08BAD5C";
                        screenState = 21;
                    } else {
                        // dim the screen with scanlines and show the progress text while the purchase runs
                        bufferGraphics.setColor(0);
                        // Darkens every other row of a 240 by 320 area and centres the text at x
                        // 120. repaint only requests a paint, and setMode(44) runs before the
                        // blocking store and payment calls.
                        for (int row = 0; row < 160; row++) {
                            bufferGraphics.drawLine(0, row << 1, 240, row << 1);
                        }
                        bufferGraphics.setFont(smallFont);
                        drawText(bufferGraphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2,
                                180);
                        repaint();
                        setMode(44);
                        int category = Catalog.catalogItems[currentIndex].getCategory();
                        // Refreshed from the slot before the store is queried.
                        currentCount = attackValues[selectedIndex][0];
                        // Checks run in order: space, not already owned, payment, add. Each
                        // failure shows a message and returns to state 21, while success shows a
                        // notice instead.
                        if (DataStore.hasAuditionSpace(category, cursor, currentCount)) {
                            if (!DataStore.containsAuditionItem(Catalog.catalogItems[currentIndex].getId(), Catalog.catalogItems[currentIndex].getKind(), currentCount)) {
                                if (Payment.buyAuditionItem()) {
                                    if (DataStore.addAuditionItem(cursor, currentCount)) {
                                        stopTrackEvenIfPaused = true;
                                        setMode(21);
                                        noticePending = true;
                                        noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                                    } else {
                                        messageShown = true;
                                        messages[0] = "536F8C818BE08880928B7FE071A6";
                                        messages[1] = "";
                                        stopTrackEvenIfPaused = true;
                                        setMode(21);
                                    }
                                } else {
                                    messageShown = true;
                                    messages[0] = "536F8C818BE08880928B7FE071A6";
                                    messages[1] = "";
                                    stopTrackEvenIfPaused = true;
                                    setMode(21);
                                }
                            } else {
                                messageShown = true;
                                messages[0] = "46A05C8B7FE09E80A86FE08B5EB1E07160E06F8D";
                                messages[1] = "";
                                stopTrackEvenIfPaused = true;
                                setMode(21);
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "E02C808CE07194E07160E0716AB1E0";
                            messages[1] = "";
                            stopTrackEvenIfPaused = true;
                            setMode(21);
                        }
                    }
                }
                if (abs == 49) {
                    bufferGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        bufferGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    bufferGraphics.setFont(smallFont);
                    drawText(bufferGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    int category = Catalog.catalogItems[currentIndex].getCategory();
                    currentCount = attackValues[selectedIndex][0];
                    if (DataStore.hasAuditionSpace(category, cursor, currentCount)) {
                        if (!DataStore.containsAuditionItem(Catalog.catalogItems[currentIndex].getId(), Catalog.catalogItems[currentIndex].getKind(), currentCount)) {
                            // Only prices under 100 go through the SMS purchase. The code then
                            // waits 10000 ms and moves to state 42, which polls for the item.
                            if (Catalog.catalogItems[currentIndex].getPrice() < 100) {
                                Payment.sendPurchaseSms(AccountScreen.session.getToken(), Catalog.catalogItems[currentIndex].getId(), Catalog.catalogItems[currentIndex].getPrice());
                                delay(10000);
                                screenState = 42;
                            } else {
                                messageShown = true;
                                messages[0] = "46ABE0B9B8B8E0536F8C818BE0A2A09BE089788B";
                                messages[1] = "6F80A48B7FE0A29281E06F8084E0A2805C8B80E0A28C5D8BE06E648B7FE0536F8C818B";
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "46A05C8B7FE09E80A86FE08B5EB1E07160E06F8D";
                            messages[1] = "";
                            stopTrackEvenIfPaused = true;
                            setMode(21);
                        }
                    } else {
                        messageShown = true;
                        messages[0] = "E02C808CE07194E07160E0716AB1E0";
                        messages[1] = "";
                        stopTrackEvenIfPaused = true;
                        setMode(21);
                    }
                }
                if (key == 19) {
                    screenState = 21;
                    return;
                }
                break;
            case 25:
                if (abs == 49) {
                    // KEY_NUM1 picks the highlighted entry for this category.
                    int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
                    if (cursor < 4) {
                        if (hintLevel > 0) {
                            screenState = 22;
                        }
                        if (lastKey == 0) {
                            dirtyFlag = true;
                        }
                        try {
                            // Stores the entry minus one, undoing the plus one from the save in
                            // state 14. If cursorRow2 is past the end of digits, the exception is
                            // swallowed and ready keeps its value.
                            attackValues[selectedIndex][cursor + 2] = digits[cursorRow2] - 1;
                            ready = false;
                        } catch (Exception ignored) {}
                    } else {
                        // Row 4 stores the entry as is, with no offset.
                        attackValues[selectedIndex][cursor + 2] = digits[cursorRow2];
                    }
                    screenState = 22;
                } else if (abs == 50) {
                    if (cursor < 4) {
                        if (cursorRow2 > 0) {
                            // For rows above 0 the store does the removal. Results 0 and 2 show
                            // messages; any other result counts as success.
                            int result = DataStore.removeAuditionItem(cursor, cursorRow2, currentCount);
                            if (result == 0) {
                                messages[0] = "12618BE08880928B7FE0A2807BE080A6B1E06E8FE07194";
                                messages[1] = "";
                                screenState = 22;
                                messageShown = true;
                            } else if (result == 2) {
                                messages[0] = "12618BE0715C8B7FE08A676FE07194";
                                messages[1] = "8880928B7FE0A2807BE0E18D5C";
                                screenState = 22;
                                messageShown = true;
                            } else {
                                screenState = 22;
                                ready = false;
                            }
                        } else {
                            int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
                            // The entry in use cannot be removed. The plus one matches the offset
                            // used when it was stored.
                            if (digits[cursorRow2] == attackValues[selectedIndex][cursor + 2] + 1) {
                                messages[0] = "46A05C8B7FE09E80A86FE07F936F";
                                messages[1] = "2C80928B7FE0A2807BE0E18D5C";
                                screenState = 22;
                                messageShown = true;
                            } else {
                                // Repacks the remaining entries two digits each. For example,
                                // digits {17, 18, 2} with cursorRow2 1 give 17*100+2 = 1702.
                                int packed = 0;
                                for (int slot = 0; slot < digits.length; slot++) {
                                    if (slot != cursorRow2) {
                                        packed = packed * 100 + digits[slot];
                                    }
                                }
                                cellTimes[selectedIndex][cursor] = packed;
                                saveData();
                                screenState = 22;
                            }
                        }
                    } else {
                        int[] digits = splitDigits(cellTimes[selectedIndex][cursor]);
                        if (digits[cursorRow2] == attackValues[selectedIndex][cursor + 2]) {
                            messages[0] = "46A05C8B7FE09E80A86FE07F936F";
                            messages[1] = "2C80928B7FE0A2807BE0E18D5C";
                            screenState = 22;
                            messageShown = true;
                        } else {
                            int packed = 0;
                            for (int slot = 0; slot < digits.length; slot++) {
                                if (slot != cursorRow2) {
                                    packed = packed * 100 + digits[slot];
                                }
                            }
                            cellTimes[selectedIndex][cursor] = packed;
                            saveData();
                            screenState = 22;
                        }
                    }
                }
                if (key == 19) {
                    screenState = 22;
                    return;
                }
                break;
            case 26:
                if (abs != 54 && abs != 4) {
                    if (abs == 3 || abs == 52) {
                        // Pages number errorMessages.length/6 + 1. For example, 14 messages give 3
                        // pages. Adding pages minus one steps back.
                        cursor = (cursor + errorMessages.length / 6) % (errorMessages.length / 6 + 1);
                    }
                } else {
                    cursor = (cursor + 1) % (errorMessages.length / 6 + 1);
                }
                if (key == 19) {
                    setMode(3);
                    return;
                }
                break;
            case 27:
                if (abs != 54 && abs != 4) {
                    if (abs == 3 || abs == 52) {
                        cursor = (cursor + helpTexts.length / 6) % (helpTexts.length / 6 + 1);
                    }
                } else {
                    cursor = (cursor + 1) % (helpTexts.length / 6 + 1);
                }
                if (key == 19) {
                    setMode(3);
                    return;
                }
                break;
            case 28:
                // KEY_NUM0 to KEY_NUM9 (48 to 57) append a digit while the entry is shorter than
                // 11 characters.
                if (entry.length() < 11) {
                    switch (abs) {
                        case 48:
                            entry = entry + "0";
                            break;
                        case 49:
                            entry = entry + "1";
                            break;
                        case 50:
                            entry = entry + "2";
                            break;
                        case 51:
                            entry = entry + "3";
                            break;
                        case 52:
                            entry = entry + "4";
                            break;
                        case 53:
                            entry = entry + "5";
                            break;
                        case 54:
                            entry = entry + "6";
                            break;
                        case 55:
                            entry = entry + "7";
                            break;
                        case 56:
                            entry = entry + "8";
                            break;
                        case 57:
                            entry = entry + "9";
                            break;
                        default:
                            break;
                    }
                }
                // '*' (42) or abs 8 drops the last character.
                if ((abs == 42 || abs == 8) && !entry.equals("")) {
                    char[] chars = entry.toCharArray();
                    entry = "";
                    for (int slot = 0; slot < chars.length - 1; slot++) {
                        entry = entry + chars[slot];
                    }
                }
                if (abs == 5 || key == 18) {
                    // Appending stops at 11 characters, so an accepted entry has exactly 11
                    // characters and starts with '0'.
                    if (entry.length() >= 11 && entry.charAt(0) == '0') {
                        String digits = "";
                        for (int slot = 0; slot < 6; slot++) {
                            // Each of the six fields is padded to two digits. For example, 7
                            // becomes "07" and 16 stays "16".
                            digits = digits + (attackValues[selectedIndex][slot] < 10
                                    ? "0" + attackValues[selectedIndex][slot]
                                    : "" + attackValues[selectedIndex][slot]);
                        }
                        // the assembled record is not used any further
                        new StringBuffer().append(names[selectedIndex]).append("|").append(stats[selectedIndex][0]).append("|").append(0)
                                .append("|").append(digits).append("|").append(entry).toString();
                        saveData();
                        setMode(29);
                    } else {
                        messageShown = true;
                        messages[0] = "4593E071817D8BE0A2808C6181E06FA65CE06E618BE08880928B7FE071A48B7F";
                        messages[1] = "808C676FE0A193E0716AA3E0A281788BE08880928B7FE0895EE0B8";
                    }
                }
                if (key == 19) {
                    // Going back discards the typed entry.
                    entry = "";
                    setMode(13);
                    return;
                }
                break;
            case 29:
                if (key == 19) {
                    setMode(13);
                    return;
                }
                break;
            case 31:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (cursor == 0) {
                        // Entering the catalog starts from its first item.
                        bonus2 = 0;
                        currentIndex = 0;
                        setMode(21);
                    } else {
                        setMode(32);
                    }
                }
                if (key == 19) {
                    // The catalog arrays are cleared after setMode(23). States 24, 34, 42 and 43
                    // index them, so they must be loaded again before those screens.
                    setMode(23);
                    Catalog.catalogItems = null;
                    Catalog.pageItems = null;
                    return;
                }
                break;
            case 32:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        // frameCounter3 records the last direction only while currenFrame is below
                        // 2. frameCounter2 indexes Catalog.pageItems in states 34 and 43 and is
                        // not limited here.
                        if (currenFrame < 2) {
                            frameCounter3 = -1;
                        }
                        frameCounter2--;
                    }
                } else {
                    if (currenFrame < 2) {
                        frameCounter3 = 1;
                    }
                    frameCounter2++;
                }
                if (abs != 52 && abs != 3) {
                    if (abs == 4 || abs == 54) {
                        // Switching pages resets both counters and re-enters mode 32.
                        currenFrame = 1;
                        frameCounter3 = 0;
                        frameCounter2 = 0;
                        stopTrackEvenIfPaused = true;
                        setMode(32);
                    }
                } else {
                    currenFrame = 0;
                    frameCounter3 = 0;
                    frameCounter2 = 0;
                    stopTrackEvenIfPaused = true;
                    setMode(32);
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    screenState = 34;
                }
                if (key == 19) {
                    setMode(31);
                    return;
                }
                break;
            case 33:
                accountScreen.handleKey(abs);
                return;
            case 34:
                if (abs == 50) {
                    bufferGraphics.setColor(0);
                    for (int row = 0; row < 120; row++) {
                        bufferGraphics.drawLine(0, row << 1, 320, row << 1);
                    }
                    bufferGraphics.setFont(smallFont);
                    drawText(bufferGraphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    // Same chain as state 24, applied to music tracks: space for the item's size,
                    // not already owned, payment, save. Every outcome returns to state 32.
                    int size = Catalog.pageItems[frameCounter2].getSize();
                    if (DataStore.hasMusicSpace(size)) {
                        if (!DataStore.containsMusicId(Catalog.pageItems[frameCounter2].getId())) {
                            if (Payment.buyDefaultItem()) {
                                DataStore.saveMusicTrack();
                                stopTrackEvenIfPaused = true;
                                setMode(32);
                                noticePending = true;
                                noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                            } else {
                                messageShown = true;
                                messages[0] = "536F8C818BE08880928B7FE071A6";
                                messages[1] = "";
                                stopTrackEvenIfPaused = true;
                                setMode(32);
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "125F8BE08B80616FE08B5EB1E07160E06F8D";
                            messages[1] = "";
                            stopTrackEvenIfPaused = true;
                            setMode(32);
                        }
                    } else {
                        messageShown = true;
                        messages[0] = "1297E08B8099E071817D8BE0A2808C6181E0716AB1";
                        messages[1] = "";
                        stopTrackEvenIfPaused = true;
                        setMode(32);
                    }
                }
                if (abs == 49) {
                    bufferGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        bufferGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    bufferGraphics.setFont(smallFont);
                    drawText(bufferGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    int size = Catalog.pageItems[frameCounter2].getSize();
                    if (DataStore.hasMusicSpace(size)) {
                        if (!DataStore.containsMusicId(Catalog.pageItems[frameCounter2].getId())) {
                            // Same SMS path as state 24, polled afterwards in state 43.
                            if (Catalog.pageItems[frameCounter2].getPrice() < 100) {
                                Payment.sendPurchaseSms(AccountScreen.session.getToken(), Catalog.pageItems[frameCounter2].getId(), Catalog.pageItems[frameCounter2].getPrice());
                                delay(10000);
                                screenState = 43;
                            } else {
                                messageShown = true;
                                messages[0] = "46ABE0B9B8B8E0536F8C818BE0A2A09BE089788B";
                                messages[1] = "6F80A48B7FE0A29281E06F8084E0A2805C8B80E0A28C5D8BE06E648B7FE0536F8C818B";
                            }
                        } else {
                            messageShown = true;
                            messages[0] = "125F8BE08B80616FE08B5EB1E07160E06F8D";
                            messages[1] = "";
                            stopTrackEvenIfPaused = true;
                            setMode(32);
                        }
                    } else {
                        messageShown = true;
                        messages[0] = "1297E08B8099E071817D8BE0A2808C6181E0716AB1";
                        messages[1] = "";
                        stopTrackEvenIfPaused = true;
                        setMode(32);
                    }
                }
                if (key == 19) {
                    screenState = 32;
                    return;
                }
                break;
            case 35:
                if (abs == 2 || abs == 56 || abs == 50 || abs == 1) {
                    cursor = (cursor + 1) % 2;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    if (cursor == 0) {
                        setMode(31);
                    } else {
                        setMode(22);
                    }
                }
                if (key == 19) {
                    setMode(12);
                    return;
                }
                break;
            case 36:
                if (key == 19) {
                    setMode(13);
                    return;
                }
                // KEY_NUM1 to KEY_NUM3 pick slots 0 to 2 if named. The chosen slot's name, level,
                // stats[..][0] and stats[..][3] are copied into message, hits, misses and
                // experience for the upload in state 37.
                if (abs == 49) {
                    if (!"".equals(names[0])) {
                        message = names[0];
                        hits = levelIndex((long) stats[0][0]);
                        misses = stats[0][0];
                        experience = stats[0][3];
                        screenState = 38;
                        return;
                    }
                    // An empty slot keeps this screen open.
                    break;
                }
                if (abs == 50) {
                    if (!"".equals(names[1])) {
                        message = names[1];
                        hits = levelIndex((long) stats[1][0]);
                        misses = stats[1][0];
                        experience = stats[1][3];
                        screenState = 38;
                        return;
                    }
                    break;
                }
                if (abs == 51) {
                    if (!"".equals(names[2])) {
                        message = names[2];
                        hits = levelIndex((long) stats[2][0]);
                        misses = stats[2][0];
                        experience = stats[2][3];
                        screenState = 38;
                        return;
                    }
                    break;
                }
                // Any other key returns to state 13 without calling setMode.
                screenState = 13;
                return;
            case 37:
                {
                    if (key != 18 && abs != 5 && abs != 53) {
                        if (key == 19) {
                            setMode(13);
                            return;
                        }
                        break;
                    }
                    // setMode(37) is called first, then 44 around the network call, and 37 again
                    // afterwards on both success and failure.
                    setMode(37);
                    bufferGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        bufferGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    bufferGraphics.setFont(smallFont);
                    drawText(bufferGraphics, "155C8B7FE0A25F81DEDEDEDEDEDE", 120 - textRenderer.measureText("155C8B7FE0A25F81DEDEDEDEDEDE", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    PlayerStats record = new PlayerStats();
                    record.setAccountName(AccountScreen.session.getToken());
                    record.setNickname(message);
                    // hits holds the level and misses the raw stats[..][0] value, as set in state
                    // 36.
                    record.setLevel(hits);
                    record.setPoint(misses);
                    record.setExp(experience);
                    if (PlayerStatsClient.updatePlayerStats(record)) {
                        noticePending = true;
                        noticeText = "2DA9A3E071817B8AE0A2805E8B80E06F928B7F";
                        // After a successful update the stored stats are fetched again for the
                        // same name.
                        playerStats = PlayerStatsClient.fetchPlayerStats(AccountScreen.session.getToken(), message);
                    } else {
                        messageShown = true;
                        messages[0] = "2DA9A3E071817B8AE0A28069A2E06E6181";
                        messages[1] = "2460B1E0A280ACE0896181";
                    }
                    setMode(37);
                    return;
                }
            case 38:
                accountScreen.handleKey(abs);
                return;
            case 40:
                if (abs != 2 && abs != 56) {
                    if (abs == 50 || abs == 1) {
                        frameCounter3--;
                        // frameStep wraps from -1 to 7 when moving up, but moving down does not
                        // change it. frameCounter3 indexes items in state 41.
                        if (--frameStep < 0) {
                            frameStep = 7;
                        }
                    }
                } else {
                    frameCounter3++;
                }
                if (abs != 52 && abs != 3) {
                    if (abs == 4 || abs == 54) {
                        currenFrame = 0;
                        frameCounter3 = 0;
                        frameStep = 0;
                    }
                } else {
                    currenFrame = 0;
                    frameCounter3 = 0;
                    frameStep = 0;
                }
                if (key == 18 || abs == 5 || abs == 53) {
                    screenState = 41;
                }
                if (key == 19) {
                    setMode(23);
                    return;
                }
                break;
            case 41:
                // Deletion needs a loaded list and frameCounter3 below its length.
                if (items != null && items.length >= frameCounter3 + 1 && abs == 49) {
                    if (scoreTable[selectedIndex][cursor] >= 100000000) {
                        messageShown = true;
                        messages[0] = "46A6E09FA36A8BE05D8CE07160E0716AB1";
                        messages[1] = "2460B1E0E18D5CE06F5D6FE0A2A05C8B7FE09E80A86FE08880928B7FE06F6A8BE08BAD5C";
                        screenState = 40;
                    } else {
                        int result = DataStore.removeMusicTrack(items[frameCounter3].getItemId());
                        if (result == 0) {
                            messages[0] = "2C80928B7FE0E18D5CE071A99D6FE06E5E81E08B5EB1C5";
                            messages[1] = "";
                            screenState = 40;
                            messageShown = true;
                        } else if (result == 2) {
                            messages[0] = "12618BE0715C8B7FE08A676FE07194";
                            messages[1] = "8880928B7FE0A2807BE0E18D5C";
                            screenState = 40;
                            messageShown = true;
                        } else {
                            // After a successful removal the list is reloaded so the indices match
                            // the store.
                            items = DataStore.loadAllMusicTracks();
                            screenState = 40;
                            ready = false;
                        }
                    }
                }
                if (key == 19) {
                    screenState = 40;
                    return;
                }
                break;
            case 42:
                // With music disabled, the poll screen returns straight to state 21.
                if (!isMusicEnabled) {
                    setMode(21);
                    return;
                }
                if (abs == 49) {
                    bufferGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        bufferGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    bufferGraphics.setFont(smallFont);
                    drawText(bufferGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    // Checks whether the item bought by SMS in state 24 has arrived.
                    if (Payment.checkItem(AccountScreen.getSession().getToken(), Catalog.catalogItems[currentIndex].getId())) {
                        if (DataStore.addAuditionItem(cursor, currentCount)) {
                            stopTrackEvenIfPaused = true;
                            setMode(21);
                            noticePending = true;
                            noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                        } else {
                            messageShown = true;
                            messages[0] = "536F8C818BE08880928B7FE071A6";
                            messages[1] = "";
                            stopTrackEvenIfPaused = true;
                            setMode(21);
                        }
                    } else if (++count > 3) {
                        messageShown = true;
                        messages[0] = "2EA35CE0A28069A2E06E6181";
                        messages[1] = "8060B1E0A280ACE089618181";
                        count = 0;
                        setMode(21);
                    } else {
                        screenState = 42;
                    }
                }
                if (key == 19) {
                    screenState = 21;
                    return;
                }
                break;
            case 43:
                if (!isMusicEnabled) {
                    setMode(32);
                    return;
                }
                if (abs == 49) {
                    bufferGraphics.setColor(0);
                    for (int row = 0; row < 160; row++) {
                        bufferGraphics.drawLine(0, row << 1, 240, row << 1);
                    }
                    bufferGraphics.setFont(smallFont);
                    drawText(bufferGraphics, "155C8B7FE07FAC81", 120 - textRenderer.measureText("155C8B7FE07FAC81", (byte) 0) / 2, 180);
                    repaint();
                    setMode(44);
                    if (Payment.checkItem(AccountScreen.getSession().getToken(), Catalog.pageItems[frameCounter2].getId())) {
                        DataStore.saveMusicTrack();
                        stopTrackEvenIfPaused = true;
                        setMode(32);
                        noticePending = true;
                        noticeText = "2EA35CE0A2805E8B80E06F928B7F";
                    } else if (++count > 3) {
                        messageShown = true;
                        messages[0] = "2EA35CE0A28069A2E06E6181";
                        messages[1] = "8060B1E0A280ACE089618181";
                        count = 0;
                        setMode(32);
                    } else {
                        screenState = 43;
                    }
                }
                if (key == 19) {
                    screenState = 21;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Strict comparisons leave the border out. With x1 0 and width 100, x from 1 to 99 counts as
     * inside while 0 and 100 do not.
     */
    private static boolean isInsideRect(int x, int y, int x1, int y1, int width, int height) {
        return x > x1 && x < x1 + width && y > y1 && y < y1 + height;
    }

    /**
     * The two arguments are used as x and y. The area is 100 by 30 at the bottom left, from y 290
     * to 320.
     */
    private boolean isInLeftButton(int key, int key2) {
        return isInsideRect(key, key2, 0, 290, 100, 30);
    }

    private boolean isInRightButton(int key, int key2) {
        // The same area aligned to the right edge of a 240-wide screen, starting at x 140.
        return isInsideRect(key, key2, 240 - 100, 290, 100, 30);
    }
}
