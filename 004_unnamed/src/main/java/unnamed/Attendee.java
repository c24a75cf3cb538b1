package unnamed;

public class Attendee {
	public static int[] controlFlags;
	public Object tasks;
	public Object entry;
	public Object details;
	public Object target;

	public void attach(ScheduledTask scheduledTask, boolean flag) {
	}

	public void detach(ScheduledTask scheduledTask, boolean flag) {
	}

	public static int[] getControlFlags() {
		return controlFlags;
	}

	public Object getDetails() {
		return details;
	}

	public Object getEntry() {
		return entry;
	}

	public Object getTarget() {
		return target;
	}

	public Object getTasks() {
		return tasks;
	}
}
