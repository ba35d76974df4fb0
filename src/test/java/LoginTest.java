import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;

/** Job 10: log in from the dancer services (23 -> 33) against the stand-in; the login kept in "audLogin". */
public class LoginTest {
    /** A dancer for the choose-dancer screen (12); dancer creation is another job. */
    static final String DANCER = "Minh|1200|3|4|50|0|0|0|0|0|0|0|0|0|0|0|0|0|0;";
    static final String LOGGED_IN = "15628B7FE08B806D9EE0A2805E8B80E06F928B7F";
    static final String FAILED = "15628B7FE08B806D9EE0A28069A2E06E6181";

    @Before
    public void loggedOut() {
        LoginScreen.session = null; // static: a restart in this JVM would keep it
    }

    @Test
    public void wrongPasswordStaysOnFormRightOneLogsInAndIsRemembered() throws Exception {
        GameHarness.seedRms("dance1", DANCER);
        GameHarness.seedRms("audLogin", null);
        GameCanvas c = toLoginForm();

        logIn("player1", "wrong99");
        StubServer.Request r = StubServer.lastReceived("Check");
        assertEquals("player1", r.params.get("user"));
        assertEquals(StubServer.md5Hex("wrong99"), r.params.get("passMd5"));
        assertEquals(33, GameHarness.state());
        assertEquals(FAILED, c.messages[0]);
        assertTrue(c.messageShown);
        assertNull(LoginScreen.session);
        assertNull(new CredentialStore().loadCredentials());

        GameHarness.press(-5); // dismisses the message
        GameHarness.press(-1);
        GameHarness.press(-1);
        logIn("player1", "pass123");
        r = StubServer.lastReceived("Check");
        assertEquals(StubServer.md5Hex("pass123"), r.params.get("passMd5"));
        GameHarness.waitUntil(() -> GameHarness.state() == 31, 5000);
        assertEquals(LOGGED_IN, c.messages[0]);
        assertEquals("player1", LoginScreen.session.getAccountName());
        assertEquals(r.params.get("datasign"), LoginScreen.session.getToken());
        assertArrayEquals(new String[] {"player1", "pass123"}, new CredentialStore().loadCredentials());

        LoginScreen form = (LoginScreen) GameHarness.field(GameHarness.start("file"), "loginScreen");
        assertEquals("player1", form.usernameField.getString());
        assertEquals("pass123", form.passwordField.getString());
    }

    /** An error inside the login task (here a broken "audLogin" record left the form without its cipher) must not hang the game. */
    @Test
    public void errorInLoginTaskFailsWithoutHanging() throws Exception {
        GameHarness.seedRms("dance1", DANCER);
        GameHarness.seedRms("audLogin", "abc");
        GameCanvas c = toLoginForm();
        logIn("player1", "pass123");
        assertEquals(33, GameHarness.state());
        assertEquals(FAILED, c.messages[0]);
        assertNull(LoginScreen.session);
    }

    /** A reply without Content-Length (chunked) is read to its end: a wrong password fails, the right one logs in. */
    @Test
    public void chunkedReplyIsRead() throws Exception {
        GameHarness.seedRms("dance1", DANCER);
        GameHarness.seedRms("audLogin", null);
        GameCanvas c = toLoginForm();
        StubServer.setChunked(true);
        try {
            logIn("player1", "wrong99");
            assertEquals(33, GameHarness.state());
            assertEquals(FAILED, c.messages[0]);
            assertNull(LoginScreen.session);
            GameHarness.press(-5);
            GameHarness.press(-1);
            GameHarness.press(-1);
            logIn("player1", "pass123");
            GameHarness.waitUntil(() -> GameHarness.state() == 31, 5000);
            assertEquals("player1", LoginScreen.session.getAccountName());
        } finally {
            StubServer.setChunked(false);
        }
    }

    /** Main menu entry 6 -> choose dancer (12) -> dancer services (23) -> log in (33). */
    static GameCanvas toLoginForm() {
        GameCanvas c = GameHarness.mainMenu("file");
        GameHarness.press(-1);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.state() == 12, 5000);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.state() == 23, 5000);
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.state() == 33, 5000);
        return c;
    }

    /** From the form's first row: each field's TextBox by FIRE, typed, confirmed; then DOWN to the button and FIRE. */
    static void logIn(String user, String password) {
        type(user);
        GameHarness.press(-2);
        type(password);
        GameHarness.press(-2);
        GameHarness.press(-5);
    }

    static void type(String text) {
        GameHarness.press(-5);
        GameHarness.waitUntil(() -> GameHarness.current() instanceof LoginTextBox, 5000);
        LoginTextBox box = (LoginTextBox) GameHarness.current();
        Command ok = (Command) GameHarness.field(box, "confirmCommand");
        GameHarness.onEventThread(() -> {
            box.setString(text);
            box.commandAction(ok, box);
        });
        GameHarness.waitUntil(() -> GameHarness.current() instanceof GameCanvas, 5000);
    }
}
