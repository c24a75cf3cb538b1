package unnamed;

public class Item2 {
    // how an item is shown: a row of the list, or the pop-up shown while hovering; the width is the room it gets
    public static final Item2 LIST = new Item2();
    public static final Item2 HOVER = new Item2();

    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
