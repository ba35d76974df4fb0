/**
 * Holds one catalog entry built by ItemFetcher.parseItems: id, category, name, price, size, sex
 * and a DatID string, each with a plain getter and setter. pathBytes holds the downloaded Path
 * content. When imageBytes is set, AvatarRenderer decodes it as a layer image and loads the layer
 * table named after the DatID.
 */
public final class ShopItem {

    private int itemId;
    private String name;
    private int categoryId;
    public byte[] pathBytes;
    public byte[] imageBytes;
    private int price;
    private int size;
    private int sex;
    private String datId;

    public final int getSex() {
        return sex;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    public final String getDatId() {
        return datId;
    }

    public final void setDatId(String datId) {
        this.datId = datId;
    }

    public final int getItemId() {
        return itemId;
    }

    public final int getCategoryId() {
        return categoryId;
    }

    public final void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public final void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public final int getPrice() {
        return price;
    }

    public final void setPrice(int price) {
        this.price = price;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
