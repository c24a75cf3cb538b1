// Plain stand-in for the import engine: files are taken in as folders named after them; nothing is parsed.
package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class ActionController {
	/**
	 * This is shared by every controller and every thread, and it is null until a name is stored.
	 */
	private static final AtomicReference<String> NAME = new AtomicReference<>();

	private final AppContext4 editor;
	private final AppContext6 project;
	private final String id;
	private final Path path;
	private final ReportWriter3 reportWriter = new ReportWriter3();
	private final List<String> results = new ArrayList<>();
	private final List<String> failures = new ArrayList<>();

	// an import into a project: its id and where it is kept are the project's
	public ActionController(AppContext4 editor, AppContext6 project) {
		this.editor = editor;
		this.project = project;
		// Without a project, the id and path stay null.
		this.id = project != null ? project.getName() : null;
		this.path = project != null && project.getPath() != null ? Paths.get(project.getPath()) : null;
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

	public AppContext4 getEditor() {
		return editor;
	}

	public List<String> getResults() {
		return results;
	}

	public List<String> getFailures() {
		return failures;
	}

	// how many files the import took in
	public int getSummary() {
		return results.size();
	}

	// a listed file is taken in under the project's root; a listed folder is kept for importPaths (GUESS: as an activity);
	// false where the entry names nothing on disk
	public boolean importEntry(EntryRecord entry, AppContext6 target, Map<NodeKind, List<String>> fallback) {
		File file = new File(entry.getPath());
		if (file.isDirectory()) {
			// Folders are not taken in here; they are added to the ACTIVITY list, which is created
			// on first use.
			fallback.computeIfAbsent(NodeKind.ACTIVITY, kind -> new ArrayList<>()).add(entry.getPath());
			return true;
		}
		// An entry that is neither a file nor a folder is recorded as a failure.
		if (!file.isFile()) {
			failures.add(entry.getPath());
			return false;
		}
		// Files go under the target's root, while importPaths and importAll use this controller's
		// project.
		take(file, target.getCells().getRoot(), target);
		return true;
	}

	public void importPaths(NodeKind kind, DirNode target, List<String> paths) {
		// A null list is nothing to do, and the paths in it are not checked on disk.
		if (paths == null)
			return;
		for (String p : paths)
			take(new File(p), target, project);
	}

	// GUESS: the option flag does not change what is taken in
	public void importAll(List<File> files, DirNode target, boolean option, Consumer<Float> progress) {
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			// A missing file is recorded as a failure and still counts toward progress.
			if (file.exists())
				take(file, target, project);
			else
				failures.add(file.getPath());
			// Progress is reported after each file, e.g. the 2nd of 4 gives 0.5 and the last gives
			// 1.0; an empty list reports nothing.
			progress.accept((i + 1) / (float) files.size());
		}
	}

	private void take(File file, DirNode target, AppContext6 into) {
		// The node is named after the file, and the result keeps its full path.
		into.getCells().addNode(file.getName(), target);
		results.add(file.getPath());
	}
}
