package unnamed;

// the state flag a project load sets back as it starts (ProjectLoader); nothing reads it yet
public class PreloadLoader {
    private static int state;

    /**
     * The field is static, so every caller shares one value.
     */
    public static void setup(int value) {
        state = value;
    }
}
