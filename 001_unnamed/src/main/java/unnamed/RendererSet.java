package unnamed;

import java.util.Collection;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

import geometry2.Matrix;

// the branches a view shows for a dialog's loaded item (SceneViewDialog; 003 SceneViewerDialog sets its branches the
// same way): apply puts the given branches in the view's layer in place of the ones shown before, moved by the
// transform where one is given
public class RendererSet {
	private final SceneLayers.Layer layer;

	public RendererSet(SceneLayers.Layer layer) {
		this.layer = layer;
	}

	public void apply(Collection<BranchGroup> branches, Matrix coords) {
		TransformGroup placed = new TransformGroup();
		// Without coords the group keeps the identity transform.
		if (coords != null)
			placed.setTransform(new Transform3D(coords));
		// A Java 3D node may have only one parent, so a branch that is already attached is left
		// out.
		for (BranchGroup branch : branches)
			if (branch.getParent() == null)
				placed.addChild(branch);
		BranchGroup shown = new BranchGroup();
		// Capabilities cannot be set once a node is live, so detaching is allowed before the group
		// is added.
		shown.setCapability(BranchGroup.ALLOW_DETACH);
		shown.addChild(placed);
		layer.add(new SceneLayers.Item() {
			@Override
			public Node getNode() {
				return shown;
			}

			@Override
			public void reset() {
			}
		}, true);
	}
}
