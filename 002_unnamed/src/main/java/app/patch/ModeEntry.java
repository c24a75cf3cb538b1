package app.patch;

/**
 * The curve modes of one patch project: the project's own mode and the mode of each of its layers.
 */
public class ModeEntry {
    private final PatchProject project;

    /**
     * The project may be null; both methods then answer NONE.
     */
    ModeEntry(PatchProject project) {
        this.project = project;
    }

    PatchProject getProject() {
        return project;
    }

    /**
     * @return the interpolation mode of the project, NONE when there is no project
     */
    public CurveMode getMode() {
        return project != null ? project.getInterpolation() : CurveMode.NONE;
    }

    /**
     * @return the mode the project gives the layer's solid, NONE when the project does not hold it
     */
    public CurveMode modeOf(TransformLayer layer) {
        return project != null ? project.modeOf(layer) : CurveMode.NONE;
    }
}
