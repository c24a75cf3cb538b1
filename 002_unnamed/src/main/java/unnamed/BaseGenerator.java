package unnamed;

import geometry.Point32;

import java.nio.file.Path;
import java.util.List;

// the base of the generators that build pieces around a target point of a project: the project, the target point,
// the spatial indices the pieces are sampled from and where the output goes
public class BaseGenerator {
    protected AppContext6 context;
    public Path outputPath;
    public boolean clearOutput;
    // data the variants of one generator share (TileGenerator hands it on to each tile)
    public Object sharedData;
    private Point32 target;
    /**
     * Null until setModel is called; getModel hands back the list that was set.
     */
    private List<SpatialIndexBase> model;

    // GUESS: the project and the picked point of the detection the generator works for
    protected BaseGenerator(DetectionContext detection) {
        // A null detection leaves project and target null until setPosition is called.
        if (detection != null) {
            context = detection.project;
            target = detection.point;
        }
    }

    // the point the generator works around, in the given project
    public void setPosition(Point32 position, AppContext6 project) {
        target = position;
        context = project;
    }

    public Point32 getTarget() {
        return target;
    }

    public List<SpatialIndexBase> getModel() {
        return model;
    }

    public void setModel(List<SpatialIndexBase> model) {
        this.model = model;
    }
}
