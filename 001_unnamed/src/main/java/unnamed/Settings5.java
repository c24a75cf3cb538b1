package unnamed;

public class Settings5 {
    // the switches the builders read before their loops; all off
    private static boolean strict;
    private static boolean legacy;
    private static boolean enabled;
    private static boolean skipCheck;
    private static boolean forceWrite;
    private static boolean skipFades;

    // the width and height last entered in the size dialog (0..100)
    public static int lastWidth = 100;
    public static int lastHeight = 100;

    public static boolean isStrict() {
        return strict;
    }

    public static boolean isLegacy() {
        return legacy;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isSkipCheck() {
        return skipCheck;
    }

    public static boolean isForceWrite() {
        return forceWrite;
    }

    // whether tiles appear at once instead of fading in
    public static boolean skipFades() {
        return skipFades;
    }
}
