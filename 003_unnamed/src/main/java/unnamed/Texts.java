package unnamed;

// the texts of the message table
public final class Texts {

    private Texts() {
    }

    public static String get(String key) {
        return Messages2.get(key);
    }

    /**
     * Null and "" both count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
