package unnamed;

public class DialogRegistry {
	/**
	 * The most recently built registry; null until one is made.
	 */
	public static DialogRegistry instance;

	public DialogRegistry() {
		instance = this;
	}

	public static DialogRegistry getInstance() {
		return instance;
	}

	public Object register(ConfirmDialog2 confirmDialog2) {
		// Answers null for every dialog, as does unregister.
		return null;
	}

	public Object unregister(ConfirmDialog2 confirmDialog2) {
		return null;
	}
}
