package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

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

    // the extra locate entries of the elements: one per element, under its name, locating it in the views as the context
    // menu's locate action does (GUESS: the component is not read)
    public static ConfigurableMenuItem createLocateMenu(List<Item2> elements, Component component) {
        EditableMenuItem menu = new EditableMenuItem(Messages.EMPTY, null);
        List<MenuEntry> entries = new ArrayList<>();
        for (Item2 element : elements) {
            // Each entry captures its own element, and reverseScroll is read when the entry runs,
            // not when the menu is built.
            entries.add(new ActionEntry(new Messages(element.getName()), null,
                    () -> AppContext4.getInstance().locate(element, null, false, GraphicsSettings.reverseScroll)));
        }
        menu.setItems(entries);
        return menu;
    }

    // the kind of view the component lies in; UNKNOWN outside the 3D, POV and top views
    public static Options2 getView(Component component) {
        // A component that is itself a host is used directly; a null component or one with no host
        // ancestor gives UNKNOWN.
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
            // Any other view mode also maps to UNKNOWN.
            default:
                return Options2.UNKNOWN;
        }
    }
}
