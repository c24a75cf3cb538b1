/*
 * A Runnable that sets the owner's settings model to the int captured at construction.
 */
package unnamed;

class ModelValueSetter implements Runnable {
	final MainFrame10 owner;

	ModelValueSetter(MainFrame10 mainFrame2, int i) {
		owner = mainFrame2;
		this.value = i;
	}

	@Override
	public void run() {
		owner.settings.getModel().setValue(value);
	}

	private final int value;
}
