import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** Job 14: buying by SMS: the message to the short code, then CheckItem unpaid until the game gives up. */
public class SmsBuyTest extends ShopSteps {
    @Test
    public void smsSentToShortCodeThenCheckItemUnpaid() throws Exception {
        services();
        clothesShop();
        press(-5, 49);
        GameHarness.waitUntil(() -> state() == 42, 20000);
        String datasign = StubServer.lastReceived("Check").params.get("datasign");
        String[] sms = Connection.sent().get(Connection.sent().size() - 1);
        assertEquals("sms://8230", sms[0]);
        assertEquals("AUDI " + datasign + " 101 10", sms[1]);
        press(49, 49, 49);
        assertEquals(42, state());
        press(49);
        assertEquals(21, state());
        assertEquals(4, StubServer.received("CheckItem").size());
        assertEquals(datasign, StubServer.lastReceived("CheckItem").params.get("user"));
        assertTrue(shown("2EA35CE0A28069A2E06E6181"));
        assertEquals(0, GameStorage.countAuditionRecords(0, 0));
        // an item of 100 or more has no SMS: the message, and the shop again (not stuck on 44)
        press(-5, -4, -4, -4);
        GameHarness.waitUntil(() -> Catalog.lastCategory == 3, 10000);
        press(-2, -5, 49);
        assertEquals(21, state());
        assertTrue(shown("46ABE0B9B8B8E0536F8C818BE0A2A09BE089788B"));
        // the music shop's SMS screen (43) goes back to the music shop
        press(-5, -7, -2, -5);
        GameHarness.waitUntil(() -> state() == 32 && Catalog.lastCategory == 4, 10000);
        press(-5, 49);
        GameHarness.waitUntil(() -> state() == 43, 20000);
        press(-7);
        assertEquals(32, state());
        press(-4);
        GameHarness.waitUntil(() -> Catalog.lastCategory == 5, 10000);
        press(-2, -5, 49);
        assertEquals(32, state());
        assertTrue(shown("46ABE0B9B8B8E0536F8C818BE0A2A09BE089788B"));
    }
}
