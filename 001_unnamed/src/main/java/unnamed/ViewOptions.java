package unnamed;

public class ViewOptions {
    public static boolean snapping;
    public static boolean fitting;
    public static boolean zooming;
    public static boolean grid;
}
