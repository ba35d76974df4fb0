import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: ranking (13) -> choose dancer (36) -> log in (38) -> board (37): points uploaded and fetched again. */
public class OnlinePointsTest {
    @Test
    public void uploadIsKeptByServerAndShownAfterFetch() throws Exception {
        GameHarness.seedRms("dance1", LoginTest.DANCER);
        GameCanvas c = GameHarness.mainMenu("file");
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.state() == 13, 5000);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.state() == 36, 5000);
        GameHarness.press(49); // KEY_NUM1: dancer 1
        GameHarness.waitUntil(() -> GameHarness.state() == 38, 5000);
        LoginTest.logIn("player1", "pass123");
        GameHarness.waitUntil(() -> GameHarness.state() == 37, 5000);

        // The board: the dancer's points on the phone and what the server holds (stubs/data.txt).
        int level = ((Integer) GameHarness.field(c, "hits")).intValue();
        assertEquals("Minh", GameHarness.field(c, "message"));
        assertEquals(1200, ((Integer) GameHarness.field(c, "misses")).intValue());
        assertEquals(50, ((Integer) GameHarness.field(c, "experience")).intValue());
        PlayerStats online = (PlayerStats) GameHarness.field(GameCanvas.class, "session");
        assertEquals(1500, online.getPoint());
        assertEquals(320, online.getExp());

        GameHarness.press(-5); // dismisses the login message
        GameHarness.press(-5); // Lưu điểm: upload
        StubServer.Request up = StubServer.lastReceived("UpdatePoint");
        assertEquals("Minh", up.params.get("nickname"));
        assertEquals("1200", up.params.get("point"));
        assertEquals("50", up.params.get("exp"));
        assertEquals(String.valueOf(level), up.params.get("level"));
        assertEquals(up.params.get("accountname"), StubServer.lastReceived("GetPoint").params.get("accountname"));
        online = (PlayerStats) GameHarness.field(GameCanvas.class, "session");
        assertEquals("player1", online.getAccountName());
        assertEquals(1200, online.getPoint());
        assertEquals(50, online.getExp());
        assertEquals(level, online.getLevel());
        assertEquals(37, GameHarness.state());
    }
}
