package unnamed;

import org.jogamp.java3d.BranchGroup;

/**
 * A view that accepts no other view and builds no branch group.
 */
class PassiveView extends View3D {
	
	final SceneViewerDialog pickOwner;
	
	PassiveView(SceneViewerDialog controller,
			EventBus aView, ViewMode mode, boolean dock, String title) {
		
		super(aView, mode, dock, title);
		
		this.pickOwner = controller;
	}
	
	
	@Override
	public BranchGroup buildBranchGroup(ComponentHost model, BranchGroup branch) {
		return null;
	}
	
	
	@Override
	public boolean accepts(ComponentHost m) {
		return false;
	}
}
