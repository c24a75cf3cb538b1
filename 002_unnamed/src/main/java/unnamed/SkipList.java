package unnamed;

// the attribute keys ProjectConfig leaves out when it applies a project's attributes
public final class SkipList {
    // GUESS: none is left out until keys are set
    public static String[] SKIP_KEYS = new String[0];

    private SkipList() {
    }
}
