import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: the shops show the server's list for each clothes category and music tab. */
public class ShopCatalogTest extends ShopSteps {
    @Test
    public void categoryAndTabListsFromServer() throws Exception {
        services();
        login();
        press(-5);
        GameHarness.waitUntil(() -> state() == 21, 10000);
        ShopItem[] items = Catalog.catalogItems;
        assertEquals(0, Catalog.lastCategory);
        assertEquals(2, items.length);
        assertEquals("Mu luoi trai", items[0].getName());
        assertEquals(101, items[0].getItemId());
        assertNotNull(items[0].pathBytes);
        // down then up on a category row: the highlighted row and the catalogue index stay together
        press(-2, -1);
        assertEquals(16, ((Integer) f(GameHarness.canvas(), "cursorRow2")).intValue());
        assertEquals(0, GameCanvas.currentIndex);
        press(-4);
        GameHarness.waitUntil(() -> Catalog.lastCategory == 1, 10000);
        assertEquals(111, Catalog.catalogItems[0].getItemId());
        assertEquals(2, StubServer.received("ListItem").size());
        // music shop: tab 0 is category 4, tab 1 category 5
        press(-7, -2, -5);
        GameHarness.waitUntil(() -> state() == 32 && Catalog.lastCategory == 4, 10000);
        assertEquals("Bai hat mot", Catalog.pageItems[0].getName());
        assertEquals(30000, Catalog.pageItems[0].getTimeline());
        press(-4);
        GameHarness.waitUntil(() -> Catalog.lastCategory == 5, 10000);
        assertEquals(211, Catalog.pageItems[0].getItemId());
    }
}
