package unnamed;

public class Catalog2 {
    /**
     * All four getters return this same array.
     */
    private static Checks[] entries;

    public static Checks[] getChecks() {
        return entries;
    }

    public static Checks[] guards() {
        return entries;
    }

    public static Checks[] entries() {
        return entries;
    }

    public static Checks[] getEntries() {
        return entries;
    }
}
