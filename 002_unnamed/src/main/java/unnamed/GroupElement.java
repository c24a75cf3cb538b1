package unnamed;

import geometry.Matrix4;

// the stand-in solid of a model's group in the scene: hovered and picked as the group (its anchor, placed by
// the group's projection), never selected as an item of its own
public class GroupElement extends BaseSolid {
	private final BaseSolid group;
	private final Document3 model;
	private final ShapeBase anchor;
	private final Matrix4 projection;

	public GroupElement(AppContext3 appContext, AppContext6 context, BaseSolid group, Document3 model, ShapeBase anchor, Matrix4 projection) {
		super(appContext, context);
		this.group = group;
		this.model = model;
		this.anchor = anchor;
		this.projection = projection;
	}

	public BaseSolid getGroup() {
		return group;
	}

	public Document3 getModel() {
		return model;
	}

	// the layer the element stands in: its model (GUESS)
	public Document3 getLayer() {
		return model;
	}

	public ShapeBase getAnchor() {
		return anchor;
	}

	// group space to the model's space
	public Matrix4 getProjection() {
		return projection;
	}

	@Override
	public String getTypeName() {
		return "GroupElement";
	}

	@Override
	public int getTypeId() {
		// Type id, hit test, distance and mesh rebuild are all the group's, so picking the element
		// hits the group's shape. Only the type name is its own.
		return group.getTypeId();
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		return group.containsPoint(x, y, z);
	}

	@Override
	public double getDistance(double x, double y, double z) {
		return group.getDistance(x, y, z);
	}

	@Override
	public void rebuildMesh() {
		group.rebuildMesh();
	}
}
