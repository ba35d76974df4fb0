/**
 * Holds one entry of a shop list as built by ItemFetcher.parseWearables: id, name, price, sex,
 * category, timeline and the item's 1-based position in the reply. Each has a plain getter and
 * setter and no checks. Fields the parser leaves unset keep Java defaults, 0 for numbers and null
 * for name and data, and order stays 0 for an item with no recognised tag.
 */
public final class InventoryItem {

    private int itemId;
    private String name;
    private int price;
    private int sex;
    private int categoryId;
    private byte[] data;
    private int timeline;
    private int order;
    private int extra;

    public final int getItemId() {
        return itemId;
    }

    public final void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getPrice() {
        return price;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getSex() {
        return sex;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final int getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final int getTimeline() {
        return timeline;
    }

    public final void setTimeline(int timeline) {
        this.timeline = timeline;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final int getOrder() {
        return order;
    }

    public final int getExtra() {
        return extra;
    }

    public final void setExtra(int extra) {
        this.extra = extra;
    }

}
