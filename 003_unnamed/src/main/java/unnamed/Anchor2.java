package unnamed;

// an anchor of the scene: an item that ties a point given in a model's own frame to another item
public abstract class Anchor2 extends Item3 {

	public abstract Item3 getLinkedItem();

	/**
	 * The point is read in the frame that getCoordinateSystem names.
	 */
	public abstract PointFeature getModelPoint();

	// the frame the model point is given in
	public abstract Config2 getCoordinateSystem();
}
