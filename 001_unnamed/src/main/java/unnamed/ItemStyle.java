package unnamed;

public enum ItemStyle {
    DEFAULT,
    LIST,
    HOVER;

    // the room an item shown in this style gets; unbounded until a view sets it
    private int width = Short.MAX_VALUE;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
