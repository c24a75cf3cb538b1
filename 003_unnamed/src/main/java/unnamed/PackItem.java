package unnamed;

public class PackItem {

    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final Object id;
    public final Object payload;

    public PackItem(int x, int y, int width, int height, Object payload) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The id is the payload itself, so items with the same payload share an id.
        this.id = payload;
        this.payload = payload;
    }
}
