package unnamed;

import org.jogamp.java3d.BranchGroup;

// an item's part of the scene graph: the branch its shapes are added to, made for one view's appearance
public class RenderNode extends BranchGroup {
	/**
	 * Added as a child in the constructor, so shapes put in group hang under this node.
	 */
	public final BranchGroup group = new BranchGroup();
	public final AppearanceProvider appearanceProvider;
	// the node a parent group attaches: the render node itself
	public final BranchGroup node = this;

	public RenderNode(AppearanceProvider appearanceProvider) {
		this.appearanceProvider = appearanceProvider;
		addChild(group);
	}
}
