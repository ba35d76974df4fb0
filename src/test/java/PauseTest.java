import static org.junit.Assert.*;

import org.junit.Test;

/** Pause (9): the raw left soft key in a stage; continue, sound off/on, restart, main menu. */
public class PauseTest {
    static int cursor() {
        return PlayTest.i(GameCanvas.class, "cursor");
    }

    static long time(String name) {
        return ((Long) GameHarness.field(GameCanvas.class, name)).longValue();
    }

    /** Pauses, moves the highlight to row, fires it; back on the stage unless row is 3. */
    static void choose(int row) {
        GameHarness.press(-6);
        assertEquals(9, GameHarness.state());
        while (cursor() != row) GameHarness.press(-2);
        GameHarness.press(-5);
    }

    @Test
    public void everyPauseRowDoesItsJob() throws Exception {
        GameCanvas c = GameHarness.toMainMenu("memory", -6);
        PlayTest.createDancer(c);
        GameHarness.press(-6);
        assertEquals(8, GameHarness.state());
        GameHarness.waitUntil(() -> time("currentTime") > 3000, 10000);

        GameHarness.press(-6);
        assertEquals(9, GameHarness.state());
        assertFalse(PlayTest.playing(c));
        long left = time("timeEnd"); // hideNotify keeps the time still to go
        assertTrue(left > 240000 && left < 250000);
        assertEquals(0, cursor());
        GameHarness.press(-2);
        assertEquals(1, cursor());
        GameHarness.press(-1);
        GameHarness.press(-1);
        assertEquals(3, cursor());
        GameHarness.press(-2);
        GameHarness.press(-5); // continue
        assertEquals(8, GameHarness.state());
        assertTrue(PlayTest.playing(c));
        assertEquals(left, time("timeEnd"));
        GameHarness.waitUntil(() -> time("currentTime") < 1000, 2000); // the clock goes on from the pause

        choose(1); // sound off: the stage goes on silent
        assertEquals(8, GameHarness.state());
        assertEquals(1, PlayTest.i(c, "soundMode"));
        assertFalse(PlayTest.playing(c));
        choose(1); // sound on
        assertEquals(0, PlayTest.i(c, "soundMode"));
        assertTrue(PlayTest.playing(c));

        GameHarness.waitUntil(() -> time("currentTime") > 3000, 10000);
        choose(2); // restart
        assertEquals(8, GameHarness.state());
        assertEquals(252000L, time("timeEnd"));
        assertTrue(time("currentTime") < 1000);
        assertEquals(2, PlayTest.i(GameHarness.field(c, "musicPlayer"), "iLoopCount")); // the new player loops too

        choose(3); // main menu
        assertEquals(2, GameHarness.state());
    }
}
