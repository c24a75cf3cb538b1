/*
 * Ignores key releases while events are suppressed; otherwise flags the task as modified and
 * revalidates its fields.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TaskResetListener extends KeyAdapter {
	final Task owner;

	TaskResetListener(Task owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(!owner.suppressEvents) {
			owner.modified = true;
			owner.validateFields();
		}
	}
}
