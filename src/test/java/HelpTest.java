import static org.junit.Assert.*;

import org.junit.Test;

/** Help (3): the tutorial (11), key help (26), upload help (27); contact (5). */
public class HelpTest {
    static GameCanvas toHelp() {
        GameCanvas c = GameHarness.toMainMenu("memory", -6);
        for (int k = 0; k < 3; k++) GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(3, GameHarness.state());
        return c;
    }

    static int frame() {
        return PlayTest.i(GameCanvas.class, "frameCounter");
    }

    @Test
    public void tutorialGoesFromFirstToLastPageAndBackToHelp() throws Exception {
        GameCanvas c = toHelp();
        GameHarness.press(-5);
        assertEquals(11, GameHarness.state());
        int last = 0;
        long end = System.currentTimeMillis() + 90000;
        while (GameHarness.state() == 11) {
            assertTrue("tutorial stuck at step " + last, System.currentTimeMillis() < end);
            int step = PlayTest.i(c, "tutorialStep");
            assertTrue(step >= last);
            last = step;
            int wait = PlayTest.i(c, "loadStep");
            if (step == 1 || step == 8 || step == 11 || (step == 4 && wait == 1)) {
                // a dance shown: the step moves on by itself
            } else if ((step == 4 || step == 10) && wait == 0) {
                GameHarness.press(-3); // the arrow the page asks for
            } else if ((step == 7 && wait == 0) || step == 10) {
                // FIRE on the beat: frames 29..36 of the 41-frame bar
                GameHarness.waitUntil(() -> frame() > 30 && frame() < 34, 5000);
                GameHarness.press(-5);
            } else {
                GameHarness.press(-5); // the next page or step (at step 7 it undoes a press off the beat)
            }
            Thread.sleep(150); // a paint between presses: it marks the text's last page
        }
        assertEquals(12, last);
        assertEquals(3, GameHarness.state());
    }

    @Test
    public void helpPagesTurnBothWaysAndContactReturns() {
        toHelp();
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(26, GameHarness.state());
        assertEquals(0, PauseTest.cursor());
        GameHarness.press(-4);
        assertEquals(1, PauseTest.cursor());
        GameHarness.press(-3);
        GameHarness.press(-3);
        assertEquals(8, PauseTest.cursor()); // 52 lines, 6 a page: the last of 9 pages
        GameHarness.press(-4);
        assertEquals(0, PauseTest.cursor());
        GameHarness.press(-7);
        assertEquals(3, GameHarness.state());

        GameHarness.press(-2);
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(27, GameHarness.state());
        GameHarness.press(-4);
        GameHarness.press(-4);
        assertEquals(2, PauseTest.cursor()); // 15 lines: 3 pages
        GameHarness.press(-4);
        assertEquals(0, PauseTest.cursor());
        GameHarness.press(-3);
        assertEquals(2, PauseTest.cursor());
        GameHarness.press(-7);
        assertEquals(3, GameHarness.state());
        GameHarness.press(-7);
        assertEquals(2, GameHarness.state());

        GameHarness.press(-1);
        GameHarness.press(-1);
        GameHarness.press(-5);
        assertEquals(5, GameHarness.state());
        GameHarness.press(-7);
        assertEquals(2, GameHarness.state());
    }
}
