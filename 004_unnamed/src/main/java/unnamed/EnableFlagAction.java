/*
 * Swing action, named by the given text, that sets the active field of its ProgressPanel to true
 * each time it fires and never clears it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EnableFlagAction extends AbstractAction {

	 final ProgressPanel settings;

	EnableFlagAction(ProgressPanel settings, String l10nName) {
		super(l10nName);
		this.settings = settings;
	}

	/**
	 * Sets the panel's active flag.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		settings.active = true;
	}
}
