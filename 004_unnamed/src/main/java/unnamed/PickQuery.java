package unnamed;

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
}
