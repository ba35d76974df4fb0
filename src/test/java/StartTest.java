import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 1 and 2: from the sound prompt through loading and the title to the main menu. */
public class StartTest {
    static int state() {
        return ((Integer) GameHarness.field(GameCanvas.class, "screenState")).intValue();
    }

    @Test
    public void soundOnReachesMainMenuWithMusic() {
        GameCanvas c = GameHarness.start();
        GameHarness.waitUntil(() -> state() == -1, 10000);
        GameHarness.press(-6);
        GameHarness.waitUntil(() -> state() == 1, 30000);
        GameHarness.waitUntil(() -> ((Integer) GameHarness.field(GameCanvas.class, "cursor")).intValue() == 1, 30000);
        GameHarness.press(-6);
        GameHarness.waitUntil(() -> state() == 2, 30000);
        Player p = (Player) GameHarness.field(c, "musicPlayer");
        assertNotNull(p);
        assertEquals(Player.STARTED, p.getState());
        Thread t = (Thread) GameHarness.field(c, "thread");
        assertTrue(t.isAlive());
    }
}
