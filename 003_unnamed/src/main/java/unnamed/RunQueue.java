/*
 * Keeps a list of Runnable tasks that callers add and remove through RunnableRegistry, and runs
 * them in registration order when runAll is called. A static paused flag is shared by every
 * instance, and isActive is simply its negation.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RunQueue implements RunnableRegistry {
	private final List<Runnable> tasks;

	public RunQueue() {
		boolean p;
		p = isPaused();
		// A copy-on-write list lets tasks register or unregister while runAll is iterating without
		// a ConcurrentModificationException, because the iterator walks a snapshot taken when it
		// was created.
		this.tasks = new CopyOnWriteArrayList<>();
		if (!Checks.isChecked()) {
			setPaused(!p);
		}
	}

	@Override
	public void register(Runnable task) {
		tasks.add(task);
	}

	@Override
	public void unregister(Runnable task) {
		tasks.remove(task);
	}

	public void runAll() {
		boolean active;
		active = isActive();
		// The iterator is taken before any task runs, so tasks added or removed by a running task
		// only take effect on the next runAll.
		Iterator<Runnable> iterator = tasks.iterator();
		if (active) {
			Checks.setFlagged(!Checks.isFlagged());
			// the first task is run without checking for one
			iterator.next().run();
		}
		while (iterator.hasNext()) {
			iterator.next().run();
		}
	}

	/**
	 * Static, so pausing through any instance or the static initializer affects every RunQueue.
	 */
	private static boolean paused = false;

	static {
		if (isActive()) {
			setPaused(true);
		}
	}

	public static void setPaused(boolean b) {
		paused = b;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static boolean isActive() {
		return !isPaused();
	}
}
