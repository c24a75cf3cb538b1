package unnamed;

import app.patch.PatchProject;

// the handle a patch project keeps for one location's image: the location and the project it belongs to
public class ResourceHandle2 {
    private final FileEntry location;
    private final PatchProject project;

    public ResourceHandle2(FileEntry location, PatchProject project) {
        this.location = location;
        this.project = project;
    }

    /**
     * The project has no getter; the handle exposes only the location.
     */
    public FileEntry getLocation() {
        return location;
    }
}
