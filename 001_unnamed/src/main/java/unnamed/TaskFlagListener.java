/*
 * Unless events are suppressed, each key release marks the task modified and revalidates its
 * fields.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TaskFlagListener extends KeyAdapter {
	final Task owner;

	TaskFlagListener(Task owner) {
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
