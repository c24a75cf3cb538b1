package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

// Plain stand-in for the scan engine: it checks nothing; it walks the chosen files, hangs each under the view's
// builder and writes its (empty) validation report beside them.
public class ScanContext {

	// where a finished scan is handed on; nothing sets one, so MainWindow keeps the report button off
	public interface Target {
		void start(Path source, Path output, boolean includeHidden);
	}

	private final Project2 project;
	private final ValidationReport report = new ValidationReport();
	private Target target;
	private Path source;
	private Path file;
	private boolean includeHidden;
	private int count;

	public ScanContext(AppContext5 program, Project2 project) {
		this.project = project;
	}

	public void scan(List<File> files, Builder builder, boolean includeHidden, Consumer<Float> progress) {
		long start = System.currentTimeMillis();
		this.includeHidden = includeHidden;
		// Reset per scan, so the count covers only this call's files.
		count = 0;
		for (int i = 0; i < files.size(); i++) {
			File f = files.get(i);
			// Hidden files are skipped unless asked for, but they still advance the progress.
			if (includeHidden || !f.isHidden()) {
				builder.addChild(new Builder(f.toPath()));
				count++;
			}
			// Reaches 1.0 on the last file, e.g. 4 files report 0.25, 0.5, 0.75, 1.0.
			progress.accept((i + 1) / (float) files.size());
		}
		// An empty list leaves source and file as an earlier scan set them, and writes no report.
		if (files.isEmpty())
			return;
		// Taken from the first file even when that file was hidden and skipped.
		source = files.get(0).toPath().toAbsolutePath().getParent();
		// GUESS: the report's file name (the engine's names are not known)
		file = source.resolve("scan-report.txt");
		// Whole seconds, truncated: 2999 ms is written as 2.
		report.writeReport(file, new Date(), (int) ((System.currentTimeMillis() - start) / 1000));
	}

	// an entry is taken when it has a path; ImportGroup has no constants yet, so nothing is grouped
	public boolean process(EntryRecord item, Project2 project, Map<ImportGroup, List<EntryRecord>> grouped) {
		// Only the path is checked; the grouped map is left untouched.
		return item != null && item.getPath() != null;
	}

	public void applyGroup(ImportGroup group, Builder builder, List<EntryRecord> entries) {
		if (entries != null)
			for (EntryRecord entry : entries)
				builder.addChild(new Builder(entry));
	}

	public Target getTarget() {
		return target;
	}

	public Path getSource() {
		return source;
	}

	public Path getOutput() {
		return project.getPath();
	}

	public boolean getMode() {
		return includeHidden;
	}

	public int getCount() {
		return count;
	}

	public Path getFile() {
		return file;
	}

	/**
	 * Same path as getFile.
	 */
	public Path getPath() {
		return file;
	}

	public ValidationReport getReport() {
		return report;
	}
}
