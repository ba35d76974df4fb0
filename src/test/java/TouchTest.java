import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 18: the game driven by touch (pointerPressed) as by the keys. */
public class TouchTest {
    static final int LEFT_X = 50, RIGHT_X = 190, SOFT_Y = 305;

    static int state() {
        return StartTest.state();
    }

    static void tap(int x, int y) {
        GameHarness.touch(x, y);
    }

    /** Starts the game and, all by touch, answers the sound prompt "off" and leaves the title. */
    static GameCanvas toMainMenu(String rms) {
        GameCanvas c = GameHarness.start(rms);
        GameHarness.waitUntil(() -> state() == -1, 10000);
        tap(RIGHT_X, SOFT_Y);
        GameHarness.waitUntil(() -> state() == 1 && StartTest.cursor() == 1, 30000);
        tap(120, 160);
        GameHarness.waitUntil(() -> state() == 2, 30000);
        return c;
    }

    /**
     * One dancer "Ann" in slot 0 as saveData writes it (name|stats 4|looks 7|owned 5): score 500,
     * 20000 G-bi, top look 17 (owns item group 18 in category 0), then restart to the main menu.
     */
    static GameCanvas withDancer() {
        GameHarness.start("file");
        GameHarness.onEventThread(() -> {
            try {
                byte[] b = "Ann|500|1|20000|0|0|0|17|16|16|16|0|18|17|17|17|0;;;".getBytes("UTF-8");
                RecordStore rs = RecordStore.openRecordStore("dance1", true);
                if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
                else rs.setRecord(1, b, 0, b.length);
                rs.closeRecordStore();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return toMainMenu("file");
    }

    /** Taps a main-menu entry, then the left soft key. */
    static void openMenuEntry(int x, int y, int screen) {
        tap(x, y);
        tap(LEFT_X, SOFT_Y);
        GameHarness.waitUntil(() -> state() == screen, 10000);
    }

    @Test
    public void touchingAMainMenuEntryOpensItAndTheRightSoftKeyGoesBack() {
        toMainMenu("memory");
        tap(220, 245);
        assertEquals(3, StartTest.cursor());
        tap(LEFT_X, SOFT_Y);
        assertEquals(3, state());
        tap(RIGHT_X, SOFT_Y);
        assertEquals(2, state());
    }

    @Test
    public void aTapThatEndsATutorialTextDoesNotCarryIntoTheNextStep() {
        GameCanvas c = toMainMenu("memory");
        openMenuEntry(220, 245, 3);
        tap(140, 145);
        tap(LEFT_X, SOFT_Y);
        assertEquals(11, state());
        // Taps page through the first text; the one on its last page moves to step 1, an animation
        // that run() ends after 30 ticks and that taps do not skip.
        GameHarness.waitUntil(() -> {
            if ((Integer) GameHarness.field(c, "tutorialStep") != 0) return true;
            tap(120, 100);
            return false;
        }, 20000);
        tap(120, 100);
        assertEquals(1, GameHarness.field(c, "tutorialStep"));
    }

    @Test
    public void phoneNumberEnteredOnScreen28IsSavedAndKeptAcrossARestart() {
        withDancer();
        openMenuEntry(170, 120, 13);
        tap(LEFT_X, SOFT_Y);
        assertEquals(28, state());
        for (char d : "09123456789".toCharArray()) GameHarness.press(d);
        // the digits show in the black input box
        javax.microedition.lcdui.Image shot = javax.microedition.lcdui.Image.createImage(240, 320);
        GameHarness.onEventThread(() -> GameHarness.canvas().paint(shot.getGraphics()));
        int[] box = new int[160 * 22];
        shot.getRGB(box, 0, 160, 40, 220, 160, 22);
        int lit = 0;
        for (int p : box) if ((p & 0xffffff) != 0) lit++;
        assertTrue(lit > 0);
        tap(LEFT_X, SOFT_Y);
        assertEquals(29, state());

        GameCanvas c = toMainMenu("file");
        assertEquals("09123456789", GameHarness.field(c, "entry"));
        // With the number known, the ranking goes on without asking for it again.
        openMenuEntry(170, 120, 13);
        tap(LEFT_X, SOFT_Y);
        assertEquals(29, state());
    }

    @Test
    public void builtInItemBoughtByTouchTakesThePriceAndIsOwned() {
        GameCanvas c = withDancer();
        openMenuEntry(40, 180, 12);
        tap(100, 60);
        tap(LEFT_X, SOFT_Y);
        assertEquals(23, state());
        tap(150, 200);
        tap(LEFT_X, SOFT_Y);
        assertEquals(21, state());
        tap(LEFT_X, SOFT_Y);
        assertEquals(24, state());
        // The second choice buys item 16 of category 0 for array2[0][16] = 15000 G-bi.
        tap(140, 175);
        assertEquals(21, state());
        int[][] stats = (int[][]) GameHarness.field(c, "stats");
        int[][] owned = (int[][]) GameHarness.field(c, "cellTimes");
        assertEquals(5000, stats[0][2]);
        assertEquals(1817, owned[0][0]);
        // Owned now: buying it again is refused with a message and costs nothing.
        tap(LEFT_X, SOFT_Y);
        tap(140, 175);
        assertTrue((Boolean) GameHarness.field(c, "messageShown"));
        assertEquals(5000, stats[0][2]);

        c = toMainMenu("file");
        assertEquals(5000, ((int[][]) GameHarness.field(c, "stats"))[0][2]);
        assertEquals(1817, ((int[][]) GameHarness.field(c, "cellTimes"))[0][0]);
    }
}
