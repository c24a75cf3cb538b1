package unnamed;

// receives the reports that the task scheduler sends out while it is registered there
public interface TaskRegistrant {
	/**
	 * An exception thrown here is logged by the scheduler, and the other listeners still get the
	 * notice.
	 */
	void process2(ReportNotice notice);
}
