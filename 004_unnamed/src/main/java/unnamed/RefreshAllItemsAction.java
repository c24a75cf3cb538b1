/*
 * Swing action that calls stopTask on each task the TaskScheduler returns, in iterator order, each
 * time it fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;

class RefreshAllItemsAction extends AbstractAction {

	private final TaskScheduler items;
	final SchedulerWindow menu;

	RefreshAllItemsAction(SchedulerWindow menu, String l10nName, TaskScheduler items) {
		super(l10nName);
		this.menu = menu;
		this.items = items;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The sense of this flag is the reverse of the start action's: here zero lets the first
		// task go through.
		int flag = BackgroundTask2.isStopAllowed();
		Iterator iterator = items.getTasks().iterator();
		// a zero flag takes the first task without checking for one
		boolean skipCheck = flag == 0;
		while (skipCheck || iterator.hasNext()) {
			((BackgroundTask2) iterator.next()).stopTask();
			// From the second pass on, the loop runs only while the iterator still has tasks.
			skipCheck = false;
		}
	}
}
