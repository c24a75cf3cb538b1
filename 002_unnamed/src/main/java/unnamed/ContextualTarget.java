package unnamed;

// a target that can be hidden from the lists that offer it
public interface ContextualTarget {
	boolean isHidden();

	// where the target's view stands (GUESS: the view data, as a Camera keeps it)
	Object getLocation();

	// the camera becomes the active view (the folder's document shows through it)
	static void open(Camera camera, DirNode node) {
		// Only the camera is passed on; it goes to the shared SelectionManager.
		SelectionManager.getInstance().resetCamera(camera);
	}
}
