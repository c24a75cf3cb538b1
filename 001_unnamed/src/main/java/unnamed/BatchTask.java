package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

// numbers the frame's jobs one after another from the start number, then waits for them and frees the start button
class BatchTask implements Runnable {
	final ConversionFrame frame;
	private final int startNumber;
	private final List<CopyJob> jobs;

	BatchTask(ConversionFrame frame, int startNumber, List<CopyJob> jobs) {
		this.frame = frame;
		this.startNumber = startNumber;
		this.jobs = jobs;
	}

	@Override
	public void run() {
		// Both are set on the thread running this task, before any job is submitted.
		frame.busy = true;
		frame.pendingCount = jobs.size();
		AtomicInteger number = new AtomicInteger(startNumber);
		List<Future<Boolean>> tasks = new ArrayList<>();
		for (CopyJob job : jobs) {
			tasks.add(ConversionFrame.executor.submit(() -> {
				// convertItem answers the number after the one it used, and that value replaces
				// the counter.
				number.set(ConversionFrame.convertItem(job, number.get()));
				return true;
			}));
		}
		// The start button is enabled again only after waitForTasks returns.
		frame.waitForTasks(tasks);
		frame.startButton.setEnabled(true);
	}
}
