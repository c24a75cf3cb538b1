package unnamed;

public class ViewOptions {
    public static boolean snapping;
}
