/*
 * Unless task events are suppressed, a key release marks the task modified, sets its ioDirChanged
 * flag, and then revalidates the task's fields.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TaskHandlerFlagListener extends KeyAdapter {
	final Task owner;

	TaskHandlerFlagListener(Task owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(!owner.suppressEvents) {
			owner.modified = true;
			owner.ioDirChanged = true;
			owner.validateFields();
		}
	}
}
