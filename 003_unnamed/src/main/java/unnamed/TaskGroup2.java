package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Runs background tasks grouped by key, one key after another; within a key, at most that key's
 * limit run at once, counting tasks still running under any key. It listens to its tasks and
 * starts the next ones as each one finishes, is cancelled or fails.
 */
public class TaskGroup2 implements RecordListener{

	public static final int eventStart = 1;
	public static final int eventStop = 2;
	public static final int eventProgress = 3;
	public static final int eventFinish = 4;
	public static final int eventFail = 5;
	public static final int eventCancel = 6;
	public static final int eventSkip = 7;
	public static final int eventRetry = 8;
	public static final int eventPause = 9;

	public static final int modeSequential = 1;
	public static final int modeParallel = 2;
	public static final int modeRetry = 3;
	public static final int modeAbort = 4;

	public static final int priorityLow = 1;
	public static final int priorityHigh = 2;

	private static final String label;
	private static final int defaultPriority = 1;

	private List<BackgroundTask> tasks = new ArrayList<BackgroundTask>();
	private List<String> keys = new ArrayList<String>();
	private List<Integer> limits = new ArrayList<Integer>();
	private double progress = 0d;
	private final EventListenerList listeners = new EventListenerList();
	private int currentIndex = 0;
	private Settings2 store = new Settings2();

	private static final String[] STRINGS;

	// Unpacks the encoded table of data keys and messages.
	static {
		// 38 slots; the STRINGS indices used below depend on both calls filling them in this
		// order.
		String[] table = new String[38];
		int count = unpack("", 22, 35, table, 0);
		unpack("", 28, 123, table, count);
		STRINGS = table;
		label = STRINGS[1];
	}

	private static int unpack(String packed, int firstLength, int seed,
			String[] table, int count) {
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			table[count++] = decode(packed.substring(pos, pos + length), seed);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			// each following entry is prefixed by its length
			length = packed.charAt(pos);
		}
	}

	private static String decode(String part, int seed) {
		char[] chars = part.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 25;
				break;
			case 1:
				mask = 56;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 67;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 70;
				break;
			default:
				mask = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ mask));
		}
		// Interned, so an entry equal to another string shares one instance with it.
		return new String(chars).intern();
	}

	public void addListener(ProgressHandler listener) {
		// Duplicates are checked by identity, so an equal but distinct listener is still added.
		ProgressHandler[] list = listeners.getListeners(ProgressHandler.class);
		for (int i = 0; i < list.length; i++) {
			if (list[i] == listener)
				return;
		}
		listeners.add(ProgressHandler.class, listener);
	}

	public void removeListener(ProgressHandler listener) {
		listeners.remove(ProgressHandler.class, listener);
	}

	public void removeAllListeners() {
		if (listeners == null)
			return;
		ProgressHandler[] list = listeners.getListeners(ProgressHandler.class);
		for (int i = 0; i < list.length; i++) {
			listeners.remove(ProgressHandler.class, list[i]);
		}
	}

	public ProgressHandler[] getListeners() {
		return listeners.getListeners(ProgressHandler.class);
	}

	public List<BackgroundTask> getTasks() {
		return tasks;
	}

	/**
	 * null for an unknown key; otherwise the group's own list, not a copy.
	 */
	public List<BackgroundTask> getTasksFor(String key) {
		Settings2 s = (Settings2) store.get(key);
		if (s == null)
			return null;
		else
			return (ArrayList<BackgroundTask>) s
					.get(STRINGS[16]);
	}

	/**
	 * priority becomes each key's limit on tasks running at once: keys [a, b] with 3 give limits
	 * [3, 3]; null or empty keys give a single limit.
	 */
	public TaskGroup2(List<BackgroundTask> tasks, List<String> keys, int priority) {
		List<Integer> lst = new ArrayList<Integer>();
		if (keys == null || keys.size() == 0) {
			lst.add(priority);
		} else {
			for (int i = 0; i < keys.size(); i++) {
				lst.add(priority);
			}
		}
		initialize(tasks, keys, lst);
	}

	public TaskGroup2(List<BackgroundTask> tasks, List<String> keys,
			List<Integer> limits) {
		initialize(tasks, keys, limits);
	}

	/**
	 * Tasks and keys are copied. When keys is given, limits must hold one entry per key, in the
	 * same order; without keys a single default key is used, limited by limits' first entry or 1.
	 */
	private void initialize(List<BackgroundTask> tasks, List<String> keys,
			List<Integer> limits) {

		this.tasks = new ArrayList<BackgroundTask>();
		this.tasks.addAll(tasks);

		this.keys = new ArrayList<String>();
		this.limits = new ArrayList<Integer>();
		if (keys != null) {
			this.keys.addAll(keys);
			this.limits.addAll(limits);
		}
		if (this.keys.size() == 0) {
			this.keys.add(STRINGS[13]);
			if (limits == null || limits.size() == 0)
				this.limits.add(defaultPriority);
			else
				this.limits.add(limits.get(0));
		}

		this.store = new Settings2();
		for (String key : this.keys) {
			Settings2 s = new Settings2();
			this.store.put(key, s);
		}

		// A task with no key goes under the first key; any other key must be one of the keys. Each
		// task gets this group attached as its listener.
		for (BackgroundTask task : this.tasks) {
			String key = task.getKey();
			if(task.getKey()==null){
				key = this.keys.get(0);
			}
			Settings2 s = (Settings2) this.store.get(key);
			List<BackgroundTask> lst = (ArrayList<BackgroundTask>) s
					.get(STRINGS[21]);
			if (lst == null) {
				lst = new ArrayList<BackgroundTask>();
				s.put(STRINGS[16], lst);
			}
			lst.add(task);
			task.attach(this);
		}

		// Each key with tasks gets one flag per task, all false; a flag turns true once the task
		// at that position is started.
		for (String key : this.keys) {
			Settings2 s = (Settings2) store.get(key);
			List<BackgroundTask> list = (ArrayList<BackgroundTask>) s
					.get(STRINGS[16]);
			if (list != null) {
				ArrayList<Boolean> flags = new ArrayList<Boolean>();
				for (BackgroundTask task : list) {
					flags.add(false);
				}

				s.put(STRINGS[7], flags);
			}
		}
	}

	/**
	 * Clears only the group's own copies, so the caller's lists are untouched; a disposed group
	 * must not be started again.
	 */
	public void dispose() {
		if (tasks != null) {
			tasks.clear();
			tasks = null;
		}
		if (keys != null) {
			keys.clear();
			keys = null;
		}

		if (limits != null) {
			limits.clear();
			limits = null;
		}
		if (store != null) {
			store.clear();
			store = null;
		}
		this.removeAllListeners();
	}

	/**
	 * Returns null when there are no keys; an index past the end throws.
	 */
	public String getKey(int index) {
		String key = null;
		if (!CollectionUtil.isEmpty(keys)) {
			key = keys.get(index);
		}
		return key;
	}

	public List<String> getKeys() {
		return keys;
	}

	public int start() {
		return runFrom(0);
	}

	/**
	 * Returns 2 when no key is left from startIndex on. Keys without an entry or without tasks are
	 * skipped, each with a start event, one recursive call per skipped key.
	 */
	public int runFrom(int startIndex) {
		if ((CollectionUtil.isEmpty(keys) && startIndex > 0)
				|| startIndex >= keys.size()) {
			return 2;
		}

		currentIndex = startIndex;
		String key = getKey(currentIndex);
		Settings2 s = (Settings2) store.get(key);
		if (s == null) {
			fireEvent(eventStart, TaskGroup2.eventStart);
			return runFrom(startIndex + 1);
		}

		List<BackgroundTask> lst = (ArrayList<BackgroundTask>) s
				.get(STRINGS[16]);
		int pendingTasksCount = (lst == null ? 0 : lst.size());
		if (pendingTasksCount == 0) {
			fireEvent(eventStart, TaskGroup2.eventStart);
			return runFrom(startIndex + 1);
		}

		// Starts limit minus pending, but at least one: limit 3 with 1 task pending under any key
		// starts 2; with 3 or more pending it still starts 1.
		int pending = getPendingCount();
		int iterations = 1;
		int limit = limits.get(currentIndex);
		if (pending < limit) {
			iterations = limit - pending;
		}

		List<Boolean> flags = (ArrayList<Boolean>) s
				.get(STRINGS[11]);

		int executed = 0;
		// Stops at the first task that is already done.
		for (BackgroundTask task : lst) {
			if (executed >= iterations || task.isDone())
				break;
			flags.set(executed, true);
			task.execute();
			executed++;
		}

		fireEvent(eventStart, TaskGroup2.eventStart);
		return TaskGroup2.eventStart;
	}

	/**
	 * Runs after a task of the current key ends; nextTask is the task that finished, or null.
	 */
	private int executeTask(BackgroundTask nextTask) {
		String key = getKey(currentIndex);
		if (key == null) {
			fireEvent(eventStop, TaskGroup2.eventFail);
			return TaskGroup2.eventFail;
		}

		Settings2 s = (Settings2) store.get(key);
		if (s == null) {
			fireEvent(eventStop, TaskGroup2.eventCancel);
			return TaskGroup2.eventCancel;
		}

		List<BackgroundTask> lst = (ArrayList<BackgroundTask>) s
				.get(STRINGS[16]);
		if (nextTask != null) {
			int countDone = 0;
			for (BackgroundTask t : lst) {
				if (!t.isDone() && !t.isCancelled()) {
					continue;
				}
				countDone++;
			}
			fireEvent(eventStop, TaskGroup2.eventFinish, nextTask);
		}

		boolean allFinished = false;
		// An empty current key ends the run, logged, only when it is the last key; otherwise the
		// group moves on.
		if (lst == null || lst.size() == 0) {
			if (currentIndex == keys.size() - 1) {
				Log.logger.error(STRINGS[12]);
				fireEvent(eventStop, TaskGroup2.eventProgress);
				return TaskGroup2.eventProgress;
			}
			allFinished = true;
		} else {
			int pending = getPendingCount();
			int limit = limits.get(currentIndex);
			// Below the limit, tasks never started are started up to the room left; once all are
			// started, the key is finished when every task is done or cancelled. At or above the
			// limit nothing starts and eventStart is returned.
			if (pending < limit) {
				List<Boolean> flags = (List<Boolean>) s
						.get(STRINGS[11]);
				int activeTasks = 0;
				// Counts tasks not yet started, i.e. flags still false.
				for (Boolean flag : flags) {
					if (!flag)
						activeTasks++;
				}

				if (activeTasks == 0) {
					allFinished = true;
					for (BackgroundTask t : lst) {
						if (t.isDone() || t.isCancelled())
							continue;
						allFinished = false;
						break;
					}

				} else {
					int iterations = limit - pending;
					int index = 0;
					int executed = 0;
					for (BackgroundTask t : lst) {
						if (!t.isActive()) {
							t.execute();
							flags.set(index, true);
							executed++;
							if (executed == iterations)
								break;
						}
						index++;
					}

				}
			}
		}

		if (allFinished) {
			// move on to the next key; the reported code depends on how that start went
			int result;
			switch (runFrom(currentIndex + 1)) {
			// runFrom gives 2 when no key was left, reported as eventProgress; a key that started
			// gives eventStop.
			case 2:
				result = TaskGroup2.eventProgress;
				break;
			case 3:
				result = TaskGroup2.eventRetry;
				break;
			case 4:
				result = TaskGroup2.eventPause;
				break;
			default:
				result = TaskGroup2.eventStop;
				break;
			}
			fireEvent(eventStop, result);
			return result;
		} else {
			fireEvent(eventStop, TaskGroup2.eventStart);
			return TaskGroup2.eventStart;
		}
	}

	/**
	 * Tasks that are active but neither done nor cancelled, over all keys: 5 active with 2 done
	 * and 1 cancelled gives 2. Every key needs the store entry initialize creates.
	 */
	public int getPendingCount() {
		int count = 0;
		int finished = 0;
		int aborted = 0;
		for (String key : keys) {
			Settings2 s = (Settings2) store.get(key);
			List<BackgroundTask> lst = (ArrayList<BackgroundTask>) s
					.get(STRINGS[16]);
			if (lst != null) {
				for (BackgroundTask t : lst) {
					if (t.isActive()) {
						count++;
						if (t.isDone())
							finished++;
						else if (t.isCancelled())
							aborted++;
					}
				}
			}
		}
		return count - finished - aborted;
	}

	public void fireEvent(int eventSource, int eventType,
			BackgroundTask sourceTask, int taskGroupIndex, double progress) {
		EventData event = null;
		// The event is built only when a listener exists, and the same one goes to all; it records
		// this group's current index and progress at firing time.
		ProgressHandler[] list = getListeners();
		for (ProgressHandler l : list) {
			if (event == null) {
				Settings2 data = new Settings2();
				data.put(STRINGS[22], this);
				data.put(STRINGS[17], eventSource);
				data.put(STRINGS[26], eventType);
				data.put(STRINGS[27], this.currentIndex);
				data.put(STRINGS[23], this.progress);
				if (sourceTask != null)
					data.put(STRINGS[8], sourceTask);

				event = new EventData(data);
			}
			l.onProgress(event);
		}
	}

	/**
	 * eventSource is eventStart when fired from runFrom and eventStop from executeTask; eventType
	 * is the outcome.
	 */
	public void fireEvent(int eventSource, int eventType) {
		fireEvent(eventSource, eventType, null, currentIndex, progress);
	}

	public void fireEvent(int eventSource, int eventType,
			BackgroundTask sourceTask) {
		fireEvent(eventSource, eventType, sourceTask, currentIndex, progress);
	}

	@Override
	public void onStarted(RecordEvent e) {
	}

	@Override
	public void onPaused(RecordEvent e) {
	}

	@Override
	public void onResumed(RecordEvent e) {
	}

	@Override
	public void onTaskDone(RecordEvent e) {
		BackgroundTask task = null;
		if (!CollectionUtil.isEmpty(tasks)) {
			task = (BackgroundTask) e.getContext().get(
					STRINGS[8]);
			// Each done task adds 1/size to progress, e.g. 0.25 for four tasks, before it is known
			// to belong to this group.
			progress = progress + 1.0 / tasks.size();
			if (task != null) {
				task.detach(this);
				// A task not in this group is detached and logged, and nothing further starts from
				// it.
				if (tasks.indexOf(task) == -1) {
					Log.logger.error(STRINGS[3]
							+ task.getName()
							+ STRINGS[6]);
					return;
				}
			}
		}
		executeTask(task);
	}

	@Override
	public void onTaskCancelled(RecordEvent e) {
		// A cancelled task is detached but adds no progress and fires no finish event.
		BackgroundTask task = null;
		if (!CollectionUtil.isEmpty(tasks)) {
			task = (BackgroundTask) e.getContext().get(
					STRINGS[2]);
			if (task != null) {
				task.detach(this);
			}
		}
		executeTask(null);
	}

	@Override
	public void onReset(RecordEvent e) {
	}

	@Override
	public void onTaskFailed(RecordEvent e) {
		// A failed task is not detached and adds no progress; the group just moves on.
		executeTask(null);
	}

	public static String describeEvent(EventData ed) {
		// A null event or null data gives ""; missing entries throw when unboxed. A key lookup
		// that throws gives fallback text, and a source type other than start or stop gives "".
		if (ed == null)
			return "";
		Settings2 s = ed.getData();
		if (s == null)
			return "";
		TaskGroup2 taskGroup = (TaskGroup2) s
				.get(STRINGS[31]);
		int type = (Integer) s.get(STRINGS[5]);
		int eventType = (Integer) s.get(STRINGS[30]);
		int index = (Integer) s.get(STRINGS[28]);

		String text = "";
		String key = null;
		switch (type) {
		case eventStart:
			try {
				key = taskGroup.getKey(index);
				text += STRINGS[19] + key
						+ STRINGS[24];
			} catch (Exception e) {
				text += STRINGS[20];
			}
			switch (eventType) {
			case eventStart:
				text += STRINGS[34];
				break;
			case eventStop:
				text += STRINGS[36];
				break;
			case eventProgress:
				text += STRINGS[32];
				break;
			case eventFinish:
				text += STRINGS[33];
				break;
			}
			break;
		case eventStop:
			text += STRINGS[35];
			switch (eventType) {
			case eventStart:
				text += STRINGS[4];
				break;
			case eventStop:
				try {
					key = taskGroup.getKey(index);
					text += STRINGS[29] + key;
				} catch (Exception e) {
					text += STRINGS[15];
				}
				break;
			case eventProgress:
				text += STRINGS[0];
				break;
			case eventFinish:
				text += STRINGS[25];
				break;
			case eventFail:
				text += STRINGS[18];
				break;
			case eventCancel:
				text += STRINGS[10];
				break;
			case eventSkip:
				text += STRINGS[9];
				break;
			case eventRetry:
				text += STRINGS[37];
				break;
			case eventPause:
				text += STRINGS[14];
				break;
			}
			break;
		}
		return text;
	}
}
