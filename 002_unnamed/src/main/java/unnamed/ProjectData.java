// Plain stand-in for the render project: it holds the scene the shapes render into; the stand-in scene holds no nodes.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ProjectData {
    private final boolean interactive;
    private final Object settings;
    private final BloomTuning scene = (x, y, z) -> new ArrayList<CacheNode>();

    public ProjectData(boolean interactive, Object settings) {
        this.interactive = interactive;
        this.settings = settings;
    }

    public BloomTuning getScene() {
        return scene;
    }
}
