/*
 * On first opening, refreshes button fonts across the content pane and sets panel enabled states;
 * closing goes to the owner's exit confirmation.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogOpenedListener extends WindowAdapter {
	final MainFrame3 owner;

	DialogOpenedListener(MainFrame3 owner) {
		this.owner = owner;
	}
	
	@Override
	public void windowOpened(WindowEvent e) {
		this.owner.refreshButtonFonts(this.owner.getContentPane());

		// The matrix panel follows the custom-matrix checkbox, while the output panel always
		// starts disabled.
		this.owner.setContainerEnabled(this.owner.matrixPanel, this.owner.customMatrixCheckBox.isSelected());
		this.owner.setContainerEnabled(this.owner.outputPanel, false);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.owner.confirmExit();
	}
}
