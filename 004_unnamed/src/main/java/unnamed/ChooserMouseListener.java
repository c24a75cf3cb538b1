package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// closes the undecorated colour chooser once the pointer has left it
class ChooserMouseListener extends MouseAdapter {
	final ColorChooserDialog dialog;

	ChooserMouseListener(ColorChooserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// mouseExited fires on entering a child component too, so the dialog closes only once the
		// pointer is off the whole dialog.
		if (dialog.isShowing() && !ColorChooserDialog.isPointerOver(dialog))
			dialog.dispose();
	}
}
