package unnamed;

// ties controls to the model: refresh loads the model's values into the controls, apply writes them back
public class ControlBinding {
	/**
	 * refresh and apply simply run these actions; nothing records which of them ran last.
	 */
	private final Runnable load;
	private final Runnable store;

	public ControlBinding(Runnable load, Runnable store) {
		this.load = load;
		this.store = store;
	}

	public void refresh() {
		load.run();
	}

	public void apply() {
		store.run();
	}
}
