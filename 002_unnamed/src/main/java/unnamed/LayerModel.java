package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;

import app.patch.Isolation;

/**
 * A point cloud as a layer of a 3D view: its source placed by a transform under a named group, with the solids that
 * isolate or exclude parts of it.
 */
public class LayerModel implements SceneLayers.Item {
	private final BranchGroup root = new BranchGroup();
	private final Switch visibility = new Switch();
	private final TransformGroup placement = new TransformGroup();
	private final Map<Object, Isolation> isolations = new LinkedHashMap<>();

	public LayerModel(Object source, Matrix4d transform, boolean visible, String name) {
		root.setName(name);
		root.setCapability(BranchGroup.ALLOW_DETACH);
		visibility.setCapability(Switch.ALLOW_SWITCH_WRITE);
		visibility.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
		placement.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		placement.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		if (transform != null)
			placement.setTransform(new Transform3D(transform));
		if (source instanceof Node node)
			placement.addChild(node.cloneTree());
		visibility.addChild(placement);
		root.addChild(visibility);
	}

	public void setName(String name) {
		root.setName(name);
	}

	/** The object the layer shows: a pick on the layer's nodes leads back to it. */
	public void setOwner(Object owner) {
		root.setUserData(owner);
	}

	/** Sets how the solid filters the cloud; NONE takes the solid off again. */
	public void setIsolation(Object solid, Isolation mode) {
		if (mode == null || mode == Isolation.NONE)
			isolations.remove(solid);
		else
			isolations.put(solid, mode);
	}

	@Override
	public Node getNode() {
		return root;
	}

	@Override
	public void reset() {
		isolations.clear();
	}
}
