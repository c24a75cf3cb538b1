package unnamed;

import java.util.EventListener;

// told of a task group's progress: the event's data holds the group, the event's kind, the current task and the progress
public interface ProgressHandler extends EventListener {

	/**
	 * All details arrive in data; the listener gets no other argument.
	 */
	void onProgress(EventData data);
}
