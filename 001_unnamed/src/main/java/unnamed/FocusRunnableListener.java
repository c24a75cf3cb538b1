/*
 * On focus gain runs the gained action and then the lost action, in that order; losing focus runs
 * nothing, since focusLost is not overridden.
 */
package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusRunnableListener extends FocusAdapter {
	final SettingsDialog owner;
	private final Runnable gainedAction;
	private final Runnable lostAction;

	FocusRunnableListener(SettingsDialog owner, Runnable gainedAction, Runnable lostAction) {
		this.owner = owner;
		this.gainedAction = gainedAction;
		this.lostAction = lostAction;
	}

	@Override
	public void focusGained(FocusEvent e) {
		super.focusGained(e);
		
		gainedAction.run();
		lostAction.run();
	}
}
