package unnamed;

// the project's context list (MainWindow4's error table shows it): a hub over no attachments until the tree is built anew
public class ContextData extends ListenerHub {

	public ContextData() {
		// No attachments yet; only the shared event bus is wired in.
		super(null, EventBus.getInstance(), null);
	}
}
