package unnamed;

import geometry.DoublePoint3;

// a tree of scene cache nodes built around a seed body
public interface SceneNodeTree
{
    double getScale();

    CacheNode createNode(Body seedBody);

    CacheNode getRoot();

    CacheNode setRoot(CacheNode node);

    Project2 getViewer();

    void setViewer(Project2 app);

    // the body grown about its centre by the scale; null for an empty body
    static Body scaleBody(Body body, double scale)
    {
        if (!Body.isValid(body))
            return null;
        DoublePoint3 c = body.getCenter();
        // Half-extents scaled about the centre: x from 0 to 4 with scale 2 gives centre 2, half 4,
        // so -2 to 6.
        double hx = 0.5 * scale * body.getSizeX();
        double hy = 0.5 * scale * body.getSizeY();
        double hz = 0.5 * scale * body.getSizeZ();
        Body scaled = new Body();
        scaled.include(c.x - hx, c.y - hy, c.z - hz);
        scaled.include(c.x + hx, c.y + hy, c.z + hz);
        return scaled;
    }
}
