package unnamed;

// the project's debug list (MainWindow4's debug table shows it): a tree over no items until it is built anew
public class DebugData extends DocumentTree2 {

	public DebugData() {
		// Built over nothing yet; only the shared event bus is passed.
		super(null, EventBus.getInstance(), null);
	}
}
