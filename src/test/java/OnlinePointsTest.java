import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Job 11: ranking (13) -> choose dancer (36) -> log in (38) -> board (37): points uploaded and fetched again. */
public class OnlinePointsTest {
    @Before
    public void loggedOut() throws Exception {
        LoginScreen.session = null; // static: a restart in this JVM would keep it
        StubServer.reset(); // points uploaded by another case
    }

    @Test
    public void uploadIsKeptByServerAndShownAfterFetch() throws Exception {
        GameCanvas c = toBoard(LoginTest.DANCER, "player1", "pass123");

        // The board: the dancer's points on the phone and what the server holds (stubs/data.txt).
        int level = ((Integer) GameHarness.field(c, "uploadLevel")).intValue();
        assertEquals("Minh", GameHarness.field(c, "uploadName"));
        assertEquals(1200, ((Integer) GameHarness.field(c, "uploadPoints")).intValue());
        assertEquals(50, ((Integer) GameHarness.field(c, "uploadExp")).intValue());
        PlayerStats online = (PlayerStats) GameHarness.field(GameCanvas.class, "playerStats");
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
        online = (PlayerStats) GameHarness.field(GameCanvas.class, "playerStats");
        assertEquals("player1", online.getAccountName());
        assertEquals(1200, online.getPoint());
        assertEquals(50, online.getExp());
        assertEquals(level, online.getLevel());
        assertEquals(37, GameHarness.state());
    }

    /** A name with a space goes up and comes back whole; a record with an empty exp shows no stats. */
    @Test
    public void spacedNameRoundTripsAndUnreadableRecordShowsNone() throws Exception {
        toBoard("Mi An" + LoginTest.DANCER.substring(4), "player1", "pass123");
        GameHarness.press(-5);
        GameHarness.press(-5);
        assertEquals("Mi An", StubServer.lastReceived("UpdatePoint").params.get("nickname"));
        PlayerStats online = (PlayerStats) GameHarness.field(GameCanvas.class, "playerStats");
        assertEquals("Mi An", online.getNickname());
        assertEquals(1200, online.getPoint());

        LoginScreen.session = null;
        toBoard(LoginTest.DANCER, "player2", "dance456");
        assertNull(GameHarness.field(GameCanvas.class, "playerStats"));
    }

    /** Replies without Content-Length (chunked) are read to their end. */
    @Test
    public void chunkedRepliesAreRead() throws Exception {
        StubServer.setChunked(true);
        try {
            toBoard(LoginTest.DANCER, "player1", "pass123");
            PlayerStats online = (PlayerStats) GameHarness.field(GameCanvas.class, "playerStats");
            assertEquals("player1", online.getAccountName());
            assertEquals(1500, online.getPoint());
        } finally {
            StubServer.setChunked(false);
        }
    }

    /** Seeds the dancer, then main menu -> ranking (13) -> choose dancer (36) -> log in (38) -> board (37). */
    static GameCanvas toBoard(String dancer, String user, String password) throws Exception {
        GameHarness.seedRms("dance1", dancer);
        GameCanvas c = GameHarness.mainMenu("file");
        GameHarness.press(-2);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.state() == 13, 5000);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.state() == 36, 5000);
        GameHarness.press(49); // KEY_NUM1: dancer 1
        GameHarness.waitUntil(() -> GameHarness.state() == 38, 5000);
        LoginTest.logIn(user, password);
        GameHarness.waitUntil(() -> GameHarness.state() == 37, 5000);
        return c;
    }
}
