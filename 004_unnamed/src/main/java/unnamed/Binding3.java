package unnamed;

// ties option controls to the settings: load puts the stored values into the controls, store writes them back
public class Binding3 {
	private final Runnable loader;
	private final Runnable storer;

	public Binding3(Runnable loader, Runnable storer) {
		this.loader = loader;
		this.storer = storer;
	}

	/**
	 * Nothing is stored between calls, so load and store may run any number of times in any order.
	 * A null runnable fails only when it is run.
	 */
	public void load() {
		loader.run();
	}

	public void store() {
		storer.run();
	}
}
