package unnamed;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

public class ActionController {
	private static final AtomicReference<String> NAME = new AtomicReference<>();

	private final String id;
	private final Path path;
	private final ReportWriter3 reportWriter;

	// a project under way: its id, where it is kept and the report it writes
	public ActionController(String id, Path path, ReportWriter3 reportWriter) {
		this.id = id;
		this.path = path;
		this.reportWriter = reportWriter;
	}

	public static String loadName() {
		return NAME.get();
	}

	public static void storeName(String name) {
		NAME.set(name);
	}

	public String getId() {
		return id;
	}

	public Path getPath() {
		return path;
	}

	public ReportWriter3 getReportWriter() {
		return reportWriter;
	}
}
