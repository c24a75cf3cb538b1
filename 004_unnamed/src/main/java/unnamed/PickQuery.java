package unnamed;

import geometry.DoublePoint3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

// the query a pick of the scene tree is made with: the screen position, the viewer and the screen radius
// (SceneBuilder2.findElements)
public class PickQuery {
    private int x;
    private int y;
    private Project2 viewer;
    private double radius;

    // the query for the screen position in the viewer's world within the screen radius (GUESS: kept as given; the viewer
    // keeps no camera that would turn it into a ray)
    public PickQuery toWorld(int x, int y, Project2 viewer, double radius)
    {
        PickQuery query = new PickQuery();
        query.x = x;
        query.y = y;
        query.viewer = viewer;
        query.radius = radius;
        return query;
    }

    // as a view's level-of-detail query (PageCache): the eye point, the vertical field of view and the height in pixels
    // of the view it was made for, and whether entries near the eye get all their levels
    private DoublePoint3 eye;
    private double fieldOfView;
    private int height;
    private boolean force;

    // the query for the view the canvas shows, from its camera; none without a canvas
    public static PickQuery of(AppearanceProvider canvas)
    {
        if (canvas == null)
            return null;
        PickQuery query = new PickQuery();
        Point3d origin = new Point3d();
        canvas.computeRay(new Vector3d(), origin, new Vector3d(), null);
        query.eye = new DoublePoint3(origin.x, origin.y, origin.z);
        query.fieldOfView = canvas.getFieldOfView();
        query.height = canvas.getHeight();
        return query;
    }

    // the same query for the viewer's world
    public PickQuery forViewer(Project2 viewer)
    {
        PickQuery query = toWorld(x, y, viewer, radius);
        query.eye = eye;
        query.fieldOfView = fieldOfView;
        query.height = height;
        return query;
    }

    public void setForced(boolean force)
    {
        this.force = force;
    }

    public boolean isForced()
    {
        return force;
    }

    // whether the query can be used: it has an eye point
    public boolean hasEye()
    {
        return eye != null;
    }

    public DoublePoint3 getEye()
    {
        return eye;
    }

    // what the debug log names the query by: its viewer
    public String getViewerName()
    {
        return String.valueOf(viewer);
    }

    // the levels of detail a body is worth from the eye: how many times its size on screen doubles from one pixel (all
    // of them when the eye is inside it). GUESS: the scale of the levels
    public int levelsOf(Body body)
    {
        double distance = VectorMath.distance(eye, body.getCenter());
        if (distance <= body.getRadius())
            return Integer.MAX_VALUE;
        double pixels = body.getRadius() * height / (2.0 * Math.tan(fieldOfView / 2.0) * distance);
        return pixels <= 1.0 ? 0 : (int) (Math.log(pixels) / Math.log(2.0));
    }

    // whether a body is worth more than the given levels (its children are then looked at)
    public boolean exceedsLevels(Body body, int levels)
    {
        return levelsOf(body) > levels;
    }
}
