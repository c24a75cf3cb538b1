package unnamed;

// the debug switches, read from the DebugMode feature flag
public class DebugSettings {
    /**
     * Read once when the class loads; isVerbose also asks the flag on each call.
     */
    public static boolean debugEnabled = Feature.DebugMode.isEnabled();

    public static boolean isVerbose() {
        return debugEnabled || Feature.DebugMode.isEnabled();
    }
}
