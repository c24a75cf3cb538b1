package unnamed;

public enum TaskLogs {
	DEFAULT
}
