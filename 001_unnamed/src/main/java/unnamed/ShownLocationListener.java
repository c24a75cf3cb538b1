/*
 * Each time the language dialog is shown, centers it on the main frame and clears its dirty flag.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownLocationListener extends ComponentAdapter {
	final LanguageDialog owner;

	ShownLocationListener(LanguageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.setLocationRelativeTo(owner.mainFrame);
		owner.dirty = false;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}
}
