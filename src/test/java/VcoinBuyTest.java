import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Job 13: buying with Vcoin: unpaid, then paid (set by the test) ends with the item stored and worn. */
public class VcoinBuyTest extends ShopSteps {
    @Test
    public void vcoinUnpaidThenPaidIsStoredAndWorn() throws Exception {
        services();
        clothesShop();
        buyVcoin();
        assertEquals("101", StubServer.lastReceived("BuyItem").params.get("itemid"));
        assertTrue(shown("536F8C818BE08880928B7FE071A6"));
        assertEquals(0, GameStorage.countAuditionRecords(0, 0));
        press(-5);
        StubServer.setPaid(true);
        buyVcoin();
        assertEquals("101", StubServer.lastReceived("SelectItem").params.get("id"));
        assertEquals(1, GameStorage.countAuditionRecords(0, 0));
        assertEquals(1, StubServer.received("ListItem").size());
        // wardrobe: 21 -> 31 -> 23 -> 22, hat row 1 (the bought one) -> 25, key 1 wears it
        press(-5, -7, -7, -2, -5);
        assertEquals(22, state());
        press(-2, -5, 49);
        assertEquals(22, state());
        ShopItem worn = GameStorage.findItemByName(0, "ANNA");
        assertEquals("m0", worn.getDatId());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/blank.png")), worn.imageBytes);
    }
}
