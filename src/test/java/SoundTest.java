/*
 * Walks the sound screen (4) from the main menu: turning music off sets soundMode 1 and stops the
 * player, a visit to the help menu (3) and back keeps it silent, and turning it on again restarts
 * playback. Cursor and field reads reuse the PauseTest and PlayTest helpers.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The sound screen (4) from the main menu. */
public class SoundTest {
    @Test
    public void soundScreenTurnsTheMusicOffAndOnAndTheMenusFollow() {
        GameCanvas c = GameHarness.toMainMenu("memory", -6);
        GameHarness.press(-2);
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(4, GameHarness.state());
        assertEquals(0, PauseTest.cursor()); // highlight on the current setting: on
        // Down moves to the off row, and firing it goes straight back to the main menu (2).
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(2, GameHarness.state());
        assertEquals(1, PlayTest.i(c, "soundMode"));
        assertFalse(PlayTest.playing(c));

        for (int k = 0; k < 3; k++) GameHarness.press(-2);
        GameHarness.press(-5); // help menu and back: still silent
        assertEquals(3, GameHarness.state());
        GameHarness.press(-7);
        assertEquals(2, GameHarness.state());
        assertFalse(PlayTest.playing(c));

        GameHarness.press(-2);
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(4, GameHarness.state());
        assertEquals(1, PauseTest.cursor()); // off
        GameHarness.press(-1);
        GameHarness.press(-5);
        assertEquals(0, PlayTest.i(c, "soundMode"));
        assertTrue(PlayTest.playing(c));
    }
}
