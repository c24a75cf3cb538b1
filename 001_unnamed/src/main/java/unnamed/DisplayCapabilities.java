package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public class DisplayCapabilities {
    public static boolean supportsHighDpi() {
        // A headless environment has no screen to ask, and the toolkit call would throw there.
        if (GraphicsEnvironment.isHeadless())
            return false;
        // Above 120 dots per inch counts as high density.
        return Toolkit.getDefaultToolkit().getScreenResolution() > 120;
    }

    public static boolean isTranslucent() {
        if (GraphicsEnvironment.isHeadless())
            return false;
        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        return device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
    }
}
