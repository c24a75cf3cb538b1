package unnamed;

public class Item3 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final Object tag;
    public final Object item;

    public Item3(int x, int y, int width, int height, Object tag) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tag = tag;
        this.item = tag;
    }
}
