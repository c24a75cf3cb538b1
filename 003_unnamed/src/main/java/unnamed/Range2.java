package unnamed;

// the cell settings of the renderer
public final class Range2 {

    public static final int MAX = 16;

    /**
     * Public static fields shared by every user; renderNormalCells starts false and level at 1.
     */
    public static boolean renderNormalCells;
    public static int level = 1;

    private Range2() {
    }
}
