/*
 * Unless task events are suppressed, a key release marks the task modified and its cache directory
 * changed, then revalidates the task's fields.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TaskFileFlagListener extends KeyAdapter {
	final Task owner;

	TaskFileFlagListener(Task owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(!owner.suppressEvents) {
			owner.modified = true;
			owner.cacheDirChanged = true;
			owner.validateFields();
		}
	}
}
