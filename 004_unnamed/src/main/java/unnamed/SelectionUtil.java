package unnamed;

import java.awt.Component;

import javax.swing.SwingUtilities;

public final class SelectionUtil {
    // While this stays unset, the callers' loops run their first pass before testing their bound.
    private static boolean active;

    private SelectionUtil() {
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInactive() {
        return !isActive();
    }

    // the kind of view the component lies in; UNKNOWN outside the 3D, POV and top views
    public static Options2 getView(Component component) {
        Component host = component instanceof ComponentHost ? component
                : SwingUtilities.getAncestorOfClass(ComponentHost.class, component);
        ViewMode2 mode = host == null ? null : ((ComponentHost<?>) host).getViewMode();
        if (mode == null) {
            return Options2.UNKNOWN;
        }
        switch (mode) {
            case VIEW3D:
                return Options2.VIEW3D;
            case POV:
                return Options2.POV;
            case TOP_VIEW:
                return Options2.TOP_VIEW;
            default:
                return Options2.UNKNOWN;
        }
    }
}
