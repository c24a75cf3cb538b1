package unnamed;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import javax.swing.SwingWorker;

public class BackgroundTask2 {
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	/**
	 * Copy-on-write lists let a callback or listener register or leave while a notification loops
	 * over them.
	 */
	private final List<Runnable> statusCallbacks = new CopyOnWriteArrayList<>();
	private final List<TaskEventListener> schedulers = new CopyOnWriteArrayList<>();
	private Runnable callback;
	private Worker worker;
	public ProgressPanel statusPanel;
	public Object name;
	public int progressValue;
	public boolean cancelled;
	public String key;
	public boolean done;
	public boolean active;
	// the task's log: its messages go to the task's own status (accept)
	public ProgressListener2 log = this::accept;
	public ProgressPanel progressPanel;
	public int startValue;
	public int progress;
	public ProgressControl progressControl;
	public PropertyBag properties;
	public PageControl page;
	public static int flowFlag;
	public String keyPrefix;
	public int percent;
	public static int stopAllowed;
	public static int startAllowed;
	public static String command;
	public String[] arguments;
	// where the task reports its steps and errors: its own log unless set (GUESS)
	public ProgressListener2 listener = log;
	public String stepName;
	public boolean started;
	public Settings2 settings;
	public Reporter reporter = Reporter.DEFAULT;
	private final MultiValueStore logStore = new MultiValueStore();
	public Object title;
	public Object rowValue;
	public ProgressScale progressScale;
	public String[] flags;
	/**
	 * One slot for the whole program. A later execute replaces it, and done clears it only while
	 * it still names that task.
	 */
	private static volatile BackgroundTask2 running;
	public int duration;
	public int priority;
	public String nextPool;

	public BackgroundTask2(ProgressPanel progressPanel) {
		this.progressPanel = progressPanel;
		this.statusPanel = progressPanel;
	}

	public BackgroundTask2() {
	}

	// a job template: its work takes the given number of steps
	public BackgroundTask2(Object name, int duration, int priority, Object rowValue, int startValue) {
		this.name = name;
		this.duration = duration;
		this.priority = priority;
		this.rowValue = rowValue;
		this.startValue = startValue;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// the pool the task runs in: the scheduler groups its tasks by this key
	public void setPool(String pool) {
		this.key = pool;
	}

	public void setNextPool(String nextPool) {
		this.nextPool = nextPool;
	}

	public void addControlListener(TaskSequence taskSequence) {
	}

	public void addListener(ResultPanel resultPanel) {
		// The contains check keeps each listener once, so it hears each event only once.
		if (!schedulers.contains(resultPanel)) {
			schedulers.add(resultPanel);
		}
	}

	public Object apply() {
		return null;
	}

	// the scheduler running the task is told when it starts, ends or is cancelled
	public void attach(TaskScheduler taskScheduler) {
		if (!schedulers.contains(taskScheduler)) {
			schedulers.add(taskScheduler);
		}
	}

	/**
	 * Every listener gets the same event object. Its data is the task's properties, or a fresh
	 * empty bag when there are none, so it is never null.
	 */
	private void fireTaskEvent(BiConsumer<TaskEventListener, JobEvent> kind) {
		JobEvent event = new JobEvent();
		event.data = properties != null ? properties : new PropertyBag();
		event.payload = this;
		for (TaskEventListener scheduler : schedulers) {
			kind.accept(scheduler, event);
		}
	}

	public void attachTo(TaskTablePanel taskTablePanel) {
	}

	// the task whose work runs now; null when none runs
	public static BackgroundTask2 current() {
		return running;
	}

	public void detach(TaskScheduler taskScheduler) {
		schedulers.remove(taskScheduler);
	}

	/**
	 * The running slot and the worker are set before onInit fires, so listeners already see this
	 * task through current(). The worker starts last, so its work cannot begin before they have
	 * heard of it.
	 */
	public void execute() {
		started = true;
		active = true;
		running = this;
		worker = new Worker();
		fireTaskEvent(TaskEventListener::onInit);
		worker.execute();
	}

	/**
	 * Flags the task and fires onCancel on every call, even before execute. With no worker yet
	 * there is nothing to stop, so it returns true.
	 */
	public boolean cancel(boolean mayInterrupt) {
		cancelled = true;
		fireTaskEvent(TaskEventListener::onCancel);
		return worker == null || worker.cancel(mayInterrupt);
	}

	public void cancel() {
		cancel(true);
	}

	/**
	 * Runs cleanup, then status callbacks, then the listeners' onDone, and the single callback
	 * last. Clearing the slot only when it still holds this task keeps a newer task's slot intact.
	 */
	public void done() {
		done = true;
		active = false;
		if (running == this) {
			running = null;
		}
		onCleanup();
		notifyStatus();
		fireTaskEvent(TaskEventListener::onDone);
		if (callback != null) {
			callback.run();
		}
	}

	public void onCleanup() {
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public void registerCallback(Runnable statusCallback) {
		statusCallbacks.add(statusCallback);
	}

	public void setCallback(Runnable callback) {
		this.callback = callback;
	}

	private void notifyStatus() {
		for (Runnable r : statusCallbacks) {
			r.run();
		}
	}

	public String[] getArguments() {
		return arguments;
	}

	public static String getCommand() {
		return command;
	}

	public static int getFlowFlag() {
		return flowFlag;
	}

	public String getKey() {
		return key;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}

	public ProgressListener2 getListener() {
		return listener;
	}

	public ProgressListener2 getLog() {
		return log;
	}

	public static void getMode() {
	}

	public Object getName() {
		return name;
	}

	// the page the task reports to: the one given, else the log (GUESS)
	public PageControl getPage() {
		// Falls back to the shared logging reporter, so callers never get null.
		return page != null ? page : LoggingReporter.INSTANCE;
	}

	public int getPercent() {
		return percent;
	}

	public int getProgress() {
		return progress;
	}

	public ProgressControl getProgressControl() {
		return progressControl;
	}

	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	public ProgressScale getProgressScale() {
		return progressScale;
	}

	public int getProgressValue() {
		return progressValue;
	}

	public PropertyBag getProperties() {
		return properties;
	}

	public Reporter getReporter() {
		return reporter;
	}

	// where the task reports its errors: its reporter
	public Reporter getErrorHandler() {
		return reporter;
	}

	// the task reports to the given reporter from now on; false when it already did
	public boolean setReporter(Reporter reporter) {
		// A null reporter is refused and the current one stays.
		if (reporter == null || reporter == this.reporter) {
			return false;
		}
		this.reporter = reporter;
		return true;
	}

	// the messages the task has logged
	public MultiValueStore getLogStore() {
		return logStore;
	}

	public Object getRowValue() {
		return rowValue;
	}

	public Settings2 getSettings() {
		return settings;
	}

	public int getStartValue() {
		return startValue;
	}

	public String getStepName() {
		return stepName;
	}

	public Object getTitle() {
		return title;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// whether the user asked the task to stop: its work polls this
	public boolean isCancelRequested() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isDone() {
		return done;
	}

	public static int isStartAllowed() {
		return startAllowed;
	}

	public boolean isStarted() {
		return started;
	}

	public static int isStopAllowed() {
		return stopAllowed;
	}

	/**
	 * While the worker runs, values go through SwingWorker and reach process on the event thread,
	 * coalesced. Once it is gone or finished, the last value is applied at once on the calling
	 * thread. An empty array then does nothing.
	 */
	public void publish(Integer[] integers) {
		if (worker != null && !worker.isDone()) {
			worker.push(integers);
		} else if (integers.length > 0) {
			updateProgress(integers[integers.length - 1]);
		}
	}

	public void publish(int n) {
		publish(new Integer[] { n });
	}

	public void removeControlListener(TaskSequence taskSequence) {
	}

	public void runTask() {
	}

	public void setActive(boolean flag) {
		this.active = flag;
	}

	public void setFlags(String[] strings) {
		this.flags = strings;
	}

	/**
	 * Null leaves progress as it was. Math.round takes halves up, so 42.5 becomes 43.
	 */
	public void setProgress(Float f) {
		if (f != null) {
			setProgress(Math.round(f));
		}
	}

	/**
	 * percent always mirrors progress. The property event fires only when the value changes, but
	 * status callbacks run on every call.
	 */
	public void setProgress(int n) {
		int old = this.progress;
		this.progress = n;
		this.percent = n;
		changeSupport.firePropertyChange("progress", old, n);
		notifyStatus();
	}

	// starts the task's work unless it has started already
	public Object startTask() {
		if (!started) {
			execute();
		}
		return worker;
	}

	public Object stopTask() {
		return cancel(true);
	}

	public void updateProgress(int n) {
		setProgress(n);
		if (progressPanel != null) {
			progressPanel.setProgressValue(n);
		}
	}

	/**
	 * Runs on the worker thread, one 10 ms pause per step. The value uses integer arithmetic:
	 * startValue 20 and duration 4 give 40, 60, 80, 100. A duration of 0 or less publishes
	 * nothing. A cancel stops before the next step, and an interrupt restores the thread's flag
	 * and stops.
	 */
	public Integer doInBackground() {
		setProgress(0);
		for (int step = 1; step <= duration && !cancelled; step++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			publish(startValue + (100 - startValue) * step / duration);
		}
		return progress;
	}

	/**
	 * Null progress leaves the value alone. A message shows only when there is a progress panel.
	 */
	public void accept(Float progress, String msg) {
		if (progress != null) {
			updateProgress(Math.round(progress));
		}
		if (msg != null && progressPanel != null) {
			progressPanel.setMessage(msg);
		}
	}

	public void accept(int progress) {
		accept((float) progress, null);
	}

	/**
	 * Runs the task's work off the event thread; process and done run on the event thread.
	 */
	private class Worker extends SwingWorker<Integer, Integer> {
		void push(Integer... values) {
			publish(values);
		}

		@Override
		protected Integer doInBackground() {
			return BackgroundTask2.this.doInBackground();
		}

		@Override
		protected void process(List<Integer> chunks) {
			// Chunks arrive coalesced, and only the latest value matters.
			if (!chunks.isEmpty()) {
				updateProgress(chunks.get(chunks.size() - 1));
			}
		}

		@Override
		protected void done() {
			BackgroundTask2.this.done();
		}
	}
}
