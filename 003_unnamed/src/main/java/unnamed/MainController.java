package unnamed;

import java.nio.file.Path;

// one check of a file: its number in the run, the file checked and the report the check gave
public class MainController {

	private final int number;
	private final Path path;
	private final CheckReport report;

	/**
	 * All three fields are final and set only here; the class does not check them.
	 */
	public MainController(final int number, final Path path, final CheckReport report) {
		this.number = number;
		this.path = path;
		this.report = report;
	}

	public int getNumber() {
		return this.number;
	}

	public Path getPath() {
		return this.path;
	}

	public CheckReport getReport() {
		return this.report;
	}
}
