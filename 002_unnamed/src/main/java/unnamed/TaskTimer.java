package unnamed;

// the timer a ReportingWorker keeps for its task; nothing asks it for a time yet
public class TaskTimer {
}
