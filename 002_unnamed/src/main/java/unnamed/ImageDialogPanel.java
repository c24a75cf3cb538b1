package unnamed;

import javax.swing.JPanel;

// the content panel of an image dialog, kept with the dialog it belongs to
class ImageDialogPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	final ImageDialog owner;

	/**
	 * The owner is fixed for the panel's whole life.
	 */
	ImageDialogPanel(ImageDialog owner) {
		this.owner = owner;
	}
}
