package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

// what a trace request asks beyond its seed: whether paths are traced and curves exported, the start direction
// and the low/high end points (each in its project), whether the traced group joins the project and is registered,
// the three change flags it is added with, and whether a run reports its message
public class TraceOptions {
    /**
     * Every option starts as false or null, so an option only takes effect once it is set; the
     * fields are set directly within the package.
     */
    boolean tracePaths;
    boolean exportCurves;
    boolean reportFailure;
    boolean addToProject;
    boolean registerItem;
    boolean flagX;
    boolean flagY;
    boolean flagZ;
    DoubleVector3 startValues;
    ContentProject startMode;
    DoublePoint3 lowValues;
    DoublePoint3 highValues;
    ContentProject lowMode;
    ContentProject highMode;
}
