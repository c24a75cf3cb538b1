// the render project: it holds the scene the shapes render into
package unnamed;

public class ProjectData {
    private final boolean interactive;
    private final Object settings;
    /**
     * Each project owns exactly one scene, created with it and never replaced.
     */
    private final RenderScene scene = new RenderScene();

    public ProjectData(boolean interactive, Object settings) {
        this.interactive = interactive;
        this.settings = settings;
    }

    public RenderScene getScene() {
        return scene;
    }
}
