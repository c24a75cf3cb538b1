package unnamed;

interface ProfileDialog {

	/**
	 * Keeps the dialog's settings, then closes it.
	 */
	void saveAndClose();
}
