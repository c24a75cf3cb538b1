/*
 * Unless task events are suppressed, a key release marks the task modified and its data directory
 * changed, then revalidates the task's fields.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TaskGroupFlagListener extends KeyAdapter {
	final Task owner;

	TaskGroupFlagListener(Task owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(!owner.suppressEvents) {
			owner.modified = true;
			owner.dataDirChanged = true;
			owner.validateFields();
		}
	}
}
