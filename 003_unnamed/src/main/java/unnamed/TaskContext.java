package unnamed;

// the report of a task's outcome (001's DetectionReport.detect is the twin): what the task of that id reached, in which
// kind of work, with its data and note; it is posted on the event bus
public class TaskContext {
	private final Object taskId;
	private final ViewMode2 kind;
	private final TaskState state;
	private final Object data;
	private final String note;

	private TaskContext(Object taskId, ViewMode2 kind, TaskState state, Object data, String note) {
		this.taskId = taskId;
		this.kind = kind;
		this.state = state;
		this.data = data;
		this.note = note;
	}

	/**
	 * The only way to build a report, so every report is posted on the bus before the caller gets
	 * it back.
	 */
	public static TaskContext report(Object taskId, ViewMode2 kind, TaskState state, Object data, String note) {
		TaskContext report = new TaskContext(taskId, kind, state, data, note);
		EventBus.getInstance().post(report);
		return report;
	}

	public ViewMode2 getKind() {
		return kind;
	}

	public TaskState getState() {
		return state;
	}

	public Object getData() {
		return data;
	}

	public String getNote() {
		return note;
	}
}
