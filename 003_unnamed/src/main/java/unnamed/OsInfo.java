package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.util.Locale;

public final class OsInfo {

    private OsInfo() {
    }

    public static boolean isWindows() {
        // A missing os.name reads as empty and gives false. The root locale keeps the case folding
        // independent of the user's language.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
    }

    // whether windows can be made translucent on the default screen
    public static boolean supportsOpacity() {
        // A headless environment has no screen device, and asking for one would throw
        // HeadlessException.
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
    }
}
