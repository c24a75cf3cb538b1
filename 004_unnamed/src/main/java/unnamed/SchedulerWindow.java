package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JToolBar;

// the window ResultPanel's test start opens on the event dispatch thread: a scheduler's tasks in a result table,
// with the actions that start and stop them all
class SchedulerWindow implements Runnable {

	private final TaskScheduler scheduler;

	SchedulerWindow(TaskScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		// The panel is created with no data and filled from the scheduler on the next line.
		ResultPanel panel = new ResultPanel(null, new String[0], null);
		panel.populate(scheduler);
		JToolBar bar = new JToolBar();
		bar.add(new RunAllItemsAction(this, "Run all", scheduler));
		bar.add(new RefreshAllItemsAction(this, "Stop all", scheduler));
		JFrame frame = new JFrame();
		// Closing this window ends the whole application, not just the window.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(bar, BorderLayout.NORTH);
		frame.add(panel, BorderLayout.CENTER);
		// Packing before showing opens the frame at its components' preferred size.
		frame.pack();
		frame.setVisible(true);
	}
}
