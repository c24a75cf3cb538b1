package unnamed;

// the last tag an edit-enabled panel hands in (CameraEditPanel's title); kept as Settings4 keeps its tag
public class Util5 {
    private static String tag;

    public static void process(String value) {
        // Each call replaces the value before it; the field is static, so all callers share one
        // value.
        tag = value;
    }
}
