package unnamed;

import java.awt.Window;

public class AppWindows {
    static ViewerPanel primary;
    static ViewerPanel secondary;

    /**
     * Each construction replaces the static panels, so only the last window's pair is kept.
     */
    public AppWindows(Window window, ViewerPanel first, ViewerPanel second) {
        primary = first;
        secondary = second;
        window.addWindowListener(new ShutdownListener(this));
    }
}
