package unnamed;

/**
 * Static factory only; the private constructor keeps it from being instantiated.
 */
public final class TaskFactory {

	private TaskFactory() {
	}

	// a fresh exporter; the caller sets its source, status and machine before it runs
	public static ArchiveExporter createExporter() {
		return new ArchiveExporter();
	}
}
