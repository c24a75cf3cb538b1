package unnamed;

// the description of a sphere block: its four size values
public class SphereSpec extends Block {
    public double sizeX;
    public double sizeY;
    public double sizeZ;
    public double sizeW;

    // a sphere centred where the block is placed, named by its id, as PathTube makes its handle spheres (GUESS: the
    // first size is the radius; the other three are not read)
    @Override
    public Item3 createItem(boolean visible, EventBus owner, AppContext4 context, boolean locked, boolean notify) {
        Sphere3 sphere = new Sphere3(owner, context);
        sphere.setName(getId(), false);
        sphere.setRadius(sizeX, false);
        sphere.setCenter(getPlane().getCenter(), false);
        // The geometry is updated once, after name, radius and centre are all set.
        sphere.updateGeometry();
        return sphere;
    }
}
