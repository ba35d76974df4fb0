import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

/** Steps the shop tests share: a phone with one dancer, the dancer services, login, the clothes shop. */
class ShopSteps {
    static void press(int... keys) {
        for (int k : keys) GameHarness.press(k);
    }

    static int state() {
        return GameHarness.state();
    }

    static Object f(Object target, String name) {
        return GameHarness.field(target, name);
    }

    /**
     * A fresh phone holding one dancer, ANNA (man, looks 1, one built-in item per category), then
     * main menu -> dancer services (Play... menu row 6 -> dancer 0 -> 23).
     */
    static GameCanvas services() throws Exception {
        GameCanvas first = GameHarness.start("file");
        StubServer.reset();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            try {
                RecordStore.deleteRecordStore(stores[i]);
            } catch (Exception e) {
                // still open: dance1, rewritten below
            }
        }
        byte[] b = "ANNA|0|0|0|0|0|1|1|1|1|1|0|2|2|2|2|0;".getBytes("UTF-8");
        RecordStore rs = RecordStore.openRecordStore("dance1", true);
        if (rs.getNumRecords() == 0) rs.addRecord(b, 0, b.length);
        else rs.setRecord(1, b, 0, b.length);
        rs.closeRecordStore();
        // the first run ends as the phone ends it; the next start reads the seeded store
        GameHarness.setField(first, "running", Boolean.FALSE);
        GameHarness.setField(LoginScreen.class, "session", null);
        GameCanvas c = GameHarness.mainMenu("file");
        press(-1, -5);
        GameHarness.waitUntil(() -> state() == 12, 5000);
        press(-5);
        GameHarness.waitUntil(() -> state() == 23, 5000);
        return c;
    }

    static void type(String text) {
        final TextBox tb = (TextBox) GameHarness.current();
        final Command ok = (Command) f(tb, "confirmCommand");
        GameHarness.onEventThread(() -> {
            tb.setString(text);
            ((CommandListener) tb).commandAction(ok, tb);
        });
        GameHarness.waitUntil(() -> GameHarness.current() instanceof GameCanvas, 5000);
    }

    /** 23 -> log in as player1 on 33 -> shop type 31. */
    static void login() {
        press(-5);
        GameHarness.waitUntil(() -> state() == 33, 5000);
        GameHarness.waitUntil(() -> f(f(GameHarness.canvas(), "loginScreen"), "graphics") != null, 5000);
        press(-5);
        GameHarness.waitUntil(() -> GameHarness.current() instanceof TextBox, 5000);
        type("player1");
        press(-2, -5);
        GameHarness.waitUntil(() -> GameHarness.current() instanceof TextBox, 5000);
        type("pass123");
        press(-2, -5);
        GameHarness.waitUntil(() -> state() == 31, 10000);
        press(-5); // dismiss the login message
    }

    static boolean shown(String message) {
        GameCanvas c = GameHarness.canvas();
        return ((Boolean) f(c, "messageShown")).booleanValue() && message.equals(((String[]) f(c, "messages"))[0]);
    }

    /** From 23: shop (31) -> clothes (21), catalogue of category 0 loaded. */
    static void clothesShop() {
        login();
        press(-5);
        GameHarness.waitUntil(() -> state() == 21 && Catalog.lastCategory == 0, 10000);
    }

    /** On 21: buys the highlighted item with Vcoin (24, key 2) and waits for the shop again. */
    static void buyVcoin() {
        press(-5);
        assertEquals(24, state());
        press(50);
        GameHarness.waitUntil(() -> state() == 21, 10000);
    }

}
