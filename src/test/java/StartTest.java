import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** Jobs 1 and 2: from the sound prompt through loading and the title to the main menu. */
public class StartTest {
    static int state() {
        return ((Integer) GameHarness.field(GameCanvas.class, "screenState")).intValue();
    }

    static int cursor() {
        return ((Integer) GameHarness.field(GameCanvas.class, "cursor")).intValue();
    }

    /** Answers the sound prompt with softKey, waits through loading, and leaves the title. */
    static GameCanvas toMainMenu(int softKey) {
        GameCanvas c = GameHarness.start();
        GameHarness.waitUntil(() -> state() == -1, 10000);
        GameHarness.press(softKey);
        GameHarness.waitUntil(() -> state() == 1 && cursor() == 1, 30000);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> state() == 2, 30000);
        return c;
    }

    @Test
    public void soundOnReachesMainMenuWithMusicAndMovesTheHighlight() {
        GameCanvas c = toMainMenu(-6);
        Player p = (Player) GameHarness.field(c, "musicPlayer");
        assertNotNull(p);
        assertEquals(Player.STARTED, p.getState());
        assertTrue(((Thread) GameHarness.field(c, "thread")).isAlive());
        assertEquals(0, cursor());
        GameHarness.press(-2);
        assertEquals(1, cursor());
        GameHarness.press(-1);
        GameHarness.press(-1);
        assertEquals(6, cursor());
    }

    @Test
    public void soundOffLeavesTheMusicOff() {
        GameCanvas c = toMainMenu(-7);
        assertEquals(1, ((Integer) GameHarness.field(c, "mode")).intValue());
        Player p = (Player) GameHarness.field(c, "musicPlayer");
        assertTrue(p == null || p.getState() != Player.STARTED);
    }
}
