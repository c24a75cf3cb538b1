package unnamed;

import java.util.ArrayList;
import java.util.List;

// what the main toolbar's buttons act on: the viewers' docking, the second screen, the edit mode and the plugin
// toggle; one editor instance is the target of the toolbar's history and divider listeners
public final class EditActions {
    private static final EditActions EDITOR = new EditActions();
    private static final List<ViewerDockable> dockables = new ArrayList<>();
    private static boolean docked = true;
    private static boolean screenActive;
    private static boolean editMode;
    private boolean pluginActive;

    private EditActions() {
    }

    public static EditActions getHandler() {
        return EDITOR;
    }

    public static EditActions getEditor() {
        return EDITOR;
    }

    // the viewers the dock button docks and undocks (whoever creates a ViewerDockable adds it here)
    public static void addDockable(ViewerDockable dockable) {
        dockables.add(dockable);
    }

    public static List<ViewerDockable> getDockables() {
        return dockables;
    }

    public static ViewerDockable getDockable(int index) {
        return dockables.get(index);
    }

    public static boolean getDockingState() {
        return docked;
    }

    public static void applyDockingState(boolean dock) {
        docked = dock;
        for (ViewerDockable dockable : dockables) {
            if (dock) {
                dockable.activate();
            } else {
                dockable.close();
            }
        }
    }

    public static void onScreenAction() {
        screenActive = !screenActive;
    }

    public static void setMode(boolean mode) {
        editMode = mode;
    }

    public void onPluginAction() {
        pluginActive = !pluginActive;
    }

    // the toolbar offers its editing buttons while the edit mode is on
    public boolean isEditable() {
        return editMode;
    }
}
