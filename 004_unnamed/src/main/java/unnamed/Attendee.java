package unnamed;

import java.util.ArrayList;
import java.util.List;

// an entry taking part in scheduled tasks
public class Attendee {
	public static int[] controlFlags;
	private final List<ScheduledTask> tasks = new ArrayList<>();
	public CacheEntry entry;
	public MenuProvider2 target;

	public void attach(ScheduledTask scheduledTask, boolean flag) {
		// A task is held at most once, so attaching it again changes nothing.
		if (!tasks.contains(scheduledTask)) {
			tasks.add(scheduledTask);
		}
	}

	public void detach(ScheduledTask scheduledTask, boolean flag) {
		// Detaching a task that is not held does nothing.
		tasks.remove(scheduledTask);
	}

	public static int[] getControlFlags() {
		return controlFlags;
	}

	// the name and key shown for an attendee are those of its entry
	public CacheEntry getDetails() {
		return entry;
	}

	public CacheEntry getEntry() {
		return entry;
	}

	public MenuProvider2 getTarget() {
		return target;
	}

	public List<ScheduledTask> getTasks() {
		// The live list, not a copy. Changes made through it skip the duplicate check in attach.
		return tasks;
	}
}
