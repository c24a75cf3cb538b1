package unnamed;

// the state the views share, reached from anywhere: for now the shared selection filter (LayerModel keeps it)
public final class GlobalAppState {

	/**
	 * Created with the class, so getInstance needs no locking and never returns null.
	 */
	private static final GlobalAppState INSTANCE = new GlobalAppState();

	private GlobalAppState() {
	}

	public static GlobalAppState getInstance() {
		return INSTANCE;
	}

	public app.patch.SelectionGroup getSelectionGroup() {
		// Holds no state: the group is read from LayerModel on every call.
		return LayerModel.getSelectionGroup();
	}
}
