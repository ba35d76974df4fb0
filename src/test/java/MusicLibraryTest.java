import static org.junit.Assert.*;

import org.junit.Test;

/** Job 16: a bought track on the stage set-up's song row and in the stage; deleting it. */
public class MusicLibraryTest extends ShopSteps {
    @Test
    public void storedTrackOnSongRowThenDeleted() throws Exception {
        GameCanvas c = services();
        login();
        press(-2, -5);
        GameHarness.waitUntil(() -> state() == 32 && Catalog.lastCategory == 4, 10000);
        StubServer.setPaid(true);
        press(-5, 50);
        GameHarness.waitUntil(() -> state() == 32, 10000);
        // back to the main menu, Play -> dancer ANNA -> stage set-up (18)
        press(-5, -7, -7, -7, -7);
        assertEquals(2, state());
        press(-5, -5, -5);
        assertEquals(18, state());
        // song row: the built-in stages 2, 3, 4, then the stored track
        press(-4, -4, -4);
        assertEquals(1, ((Integer) f(c, "musicId")).intValue());
        assertEquals("Bai hat mot", ((String[]) f(c, "storedSongNames"))[0]);
        // a stored set-up of built-in stage 2 drops the track chosen before, then it is chosen again
        GameHarness.seedRms("audMusicInfoPlayw", "0|2");
        press(-7, -5, -5, -5);
        assertEquals(18, state());
        assertEquals(0, ((Integer) f(c, "musicId")).intValue());
        press(-4, -4, -4);
        assertEquals(1, ((Integer) f(c, "musicId")).intValue());
        press(-6);
        assertEquals(8, state());
        assertEquals(30000, ((Number) f(c, "animPhase")).intValue());
        // the stage's marquee shows the track's name
        assertEquals("Bai hat mot", ((String[]) f(c, "storedSongNames"))[0]);
        // pause -> main menu -> dancer services -> music library (40): delete it (41, key 1)
        press(-6, -1, -5);
        assertEquals(2, state());
        press(-1, -5, -5, -2, -2, -5);
        assertEquals(40, state());
        assertEquals("Bai hat mot", ((InventoryItem[]) f(c, "items"))[0].getName());
        press(-5, 49);
        assertEquals(40, state());
        assertEquals(0, ((InventoryItem[]) f(c, "items")).length);
        assertEquals(0, GameStorage.getMusicNames().length);
    }
}
