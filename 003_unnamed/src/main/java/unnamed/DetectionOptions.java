package unnamed;

import geom.Point32;
import geom.Vector3;

// how a detection task is to run: refine the item's ends or measure a line, an optional hint direction and end points
// (each given in its own context), whether the result is added to the scene and selected, the three filters it applies,
// and whether the outcome is handed back as a message
public class DetectionOptions {
    /**
     * Every field starts false or null, so a fresh instance asks for no refinement, no scene
     * change and no message.
     */
    public boolean refineEnds;
    public boolean linearMeasure;
    public Vector3 hintDirection;
    public AppContext4 hintContext;
    public Point32 firstPoint;
    public Point32 secondPoint;
    public AppContext4 firstContext;
    public AppContext4 secondContext;
    public boolean addToScene;
    public boolean selectResult;
    public boolean firstFilterFlag;
    public boolean secondFilterFlag;
    public boolean thirdFilterFlag;
    public boolean returnMessage;
}
