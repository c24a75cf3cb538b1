package unnamed;

// the description of a box block: its three edge lengths
public class BoxSpec extends Block {
    public double sizeX;
    public double sizeY;
    public double sizeZ;

    // a box of the block's edge lengths centred where the block is placed, named by its id
    @Override
    public Item3 createItem(boolean visible, EventBus owner, AppContext4 context, boolean locked, boolean notify) {
        // The sizes go in x, y, z order on the block's plane; the zero and the false flags are
        // fixed.
        return OrientedBoxShape.create(getPlane(), context, sizeX, sizeY, sizeZ, getId(), 0f, false, false, false, false, false);
    }
}
