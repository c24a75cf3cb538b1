package unnamed;

// the option names the views register once a workspace is open
public class OptionRegistry {
    /**
     * Starts as an empty array, not null, so readers can loop before any workspace is open.
     */
    private static String[] names = new String[0];

    /**
     * Stores the given array itself, replacing the previous one.
     */
    public static void setNames(String[] names) {
        OptionRegistry.names = names;
    }
}
