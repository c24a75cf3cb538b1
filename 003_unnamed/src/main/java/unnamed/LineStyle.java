package unnamed;

public class LineStyle {
    /**
     * Static and mutable: a change here is seen by every reader.
     */
    public static float width = 1.0f;
    public static int length = 10;
    public static int gap = 5;
}
