package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import geometry2.Matrix;

// a coordinate system that a project brings along; activating it applies the project's configuration
public class ProjectItem extends FolderItem {
    /**
     * A copy in insertion order, so later changes to the caller's map do not reach the item.
     */
    private final Map<String, Object> configuration = new LinkedHashMap<>();

    public ProjectItem(Owner owner, FolderItem parent, CoordinateSystemKind kind, String name, Matrix transform,
            Map<String, Object> configuration) {
        super(owner, parent, kind, name, transform);
        // A null configuration leaves the item with an empty one.
        if (configuration != null)
            this.configuration.putAll(configuration);
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    // makes the folder's system the active one for the project's work (the selection is the active system)
    public static void attach(FolderItem folder, ContentProject project) {
        // The folder is selected even without a project; the event fires only when the project has
        // an event source.
        AppContext5.getContext().select(folder);
        if (project != null && project.getEvents() != null)
            project.getEvents().fire(ChangeType.MATRIX_MODIFIED, project.getContent(), false, folder);
    }
}
