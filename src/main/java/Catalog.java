/**
 * The shop lists shown by the clothes and music shops. setMode(31) clears them and sets
 * lastCategory to -1, the value meaning no category is loaded.
 */
public final class Catalog {

    static ShopItem[] catalogItems = null;
    static InventoryItem[] pageItems = null;
    static int lastCategory = -1;
}
