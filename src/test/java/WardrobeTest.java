import static org.junit.Assert.*;

import org.junit.Test;

/** Job 15: the wardrobe: wear a bought item or a built-in one, remove an item, leaving saves. */
public class WardrobeTest extends ShopSteps {
    @Test
    public void wearAndRemove() throws Exception {
        services();
        clothesShop();
        StubServer.setPaid(true);
        buyVcoin();
        // 21 -> 31 -> 23 -> wardrobe 22 (hats); row 1 is the bought hat: wear it
        press(-5, -7, -7, -2, -5, -2, -5, 49);
        assertNotNull(GameStorage.findItemByName(0, "ANNA").imageBytes);
        // a worn item cannot be removed
        press(-5, 50);
        assertTrue(shown("12618BE0715C8B7FE08A676FE07194"));
        assertEquals(1, GameStorage.countAuditionRecords(0, 0));
        // row 0, the built-in hat, takes the bought one off; then row 1 can go
        press(-5, -1, -5, 49);
        assertNull(GameStorage.findItemByName(0, "ANNA").imageBytes);
        press(-2, -5, 50);
        assertEquals(22, state());
        assertEquals(0, GameStorage.countAuditionRecords(0, 0));
        press(-7);
        assertEquals(23, state());
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("dance1", false);
        assertTrue(new String(rs.getRecord(1), "UTF-8").startsWith("ANNA|0|0|0|0|0|1|1|1|1|1|0|2|2|2|2|0;"));
        rs.closeRecordStore();
    }
}
