/*
 * Box laid out along a given axis that keeps its owning SettingsDialog and a Runnable, which
 * runAction runs on each call.
 */
package unnamed;

import javax.swing.Box;

final class ActionBox extends Box {

	private static final long serialVersionUID = 1L;
	private final Runnable action;
	final SettingsDialog owner;

	ActionBox(SettingsDialog m, int axis, Runnable action) {
		super(axis);
		this.owner = m;
		this.action = action;
	}

	public void runAction() {
		this.action.run();
	}

}
