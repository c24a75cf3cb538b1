package unnamed;

public enum ComponentKind {
    /**
     * WHOLE shares (0, 0) with TOP_LEFT, but fromPosition skips it, so that cell gives TOP_LEFT.
     */
    WHOLE(0, 0),
    TOP_LEFT(0, 0),
    TOP(1, 0),
    TOP_RIGHT(2, 0),
    LEFT(0, 1),
    CENTER(1, 1),
    RIGHT(2, 1),
    BOTTOM(1, 2),
    /**
     * The kinds at (-1, -1) have no grid cell: isValid is false for them and fromPosition never
     * returns them.
     */
    DEFAULT(-1, -1),
    PRIMARY(-1, -1),
    SOURCE(-1, -1),
    COMPONENT(-1, -1),
    IMAGE_NAME(-1, -1);

    private final int x;
    private final int y;

    ComponentKind(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isValid() {
        return x >= 0 && y >= 0;
    }

    public String suffix() {
        // Example: TOP_RIGHT gives "_top_right", and WHOLE gives an empty suffix.
        return this == WHOLE ? "" : "_" + name().toLowerCase();
    }

    /**
     * Coordinates are cut toward zero, so (2.9, 1.2) gives RIGHT; a cell with no kind, such as (0,
     * 2), gives WHOLE.
     */
    public static ComponentKind fromPosition(double x, double y) {
        for (ComponentKind kind : values()) {
            if (kind != WHOLE && kind.isValid() && kind.x == (int) x && kind.y == (int) y)
                return kind;
        }
        return WHOLE;
    }
}
