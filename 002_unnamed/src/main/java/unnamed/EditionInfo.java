package unnamed;

/**
 * Static holder of the edition name; no code in this class sets it.
 */
public final class EditionInfo {
    private static String edition;

    private EditionInfo() {
    }

    public static String getEdition() {
        return edition;
    }
}
