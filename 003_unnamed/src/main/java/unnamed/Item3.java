package unnamed;

public class Item3 {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final Object tag;
    public final Object item;
    private static Checks[] checks;

    public Item3(int x, int y, int width, int height, Object tag) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tag = tag;
        this.item = tag;
    }

    public static Checks[] getChecks() {
        return checks;
    }

    public static void setChecks(Checks[] value) {
        checks = value;
    }
}
