package unnamed;

public class Checks3 {
    private static boolean poolEnabled;

    public static boolean isPoolEnabled() {
        return poolEnabled;
    }
}
