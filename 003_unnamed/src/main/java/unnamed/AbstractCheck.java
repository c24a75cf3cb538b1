package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

// a check run on a file: it keeps the file's path, reports on it in a log and tells the observers of its keys
public abstract class AbstractCheck implements ActionSource {
	private Path path;
	/**
	 * Both start empty, not null.
	 */
	protected String log = "";
	protected String output = "";
	// the file used while no path is set
	protected File defaultFile;

	public Path getPath() {
		return path;
	}

	public Path targetPath() {
		return getPath();
	}

	public boolean setPath(Path path) {
		// Every call refreshes the log through updateStatus, even for the same or a null path; the
		// result is always true.
		this.path = path;
		updateStatus();
		return true;
	}

	public File getFile() {
		// A set path wins over defaultFile even when nothing exists there.
		return path != null ? path.toFile() : defaultFile;
	}

	public boolean isMissing() {
		// An empty path string counts as no path.
		return path == null || path.toString().isEmpty();
	}

	public boolean pathExists() {
		return !isMissing() && Files.exists(path);
	}

	public boolean isFile() {
		return !isMissing() && Files.isRegularFile(path);
	}

	protected boolean isValid() {
		return isFile();
	}

	public String getLog() {
		return log;
	}

	public boolean setLog(String log) {
		this.log = log;
		return true;
	}

	public String getString() {
		return output;
	}

	public boolean onOutput(String output) {
		this.output = output;
		return true;
	}

	// tells the observers of the key its value, which was the given one before
	protected void fireChange(PropertyKey key, Object old) {
		if (key == null) {
			return;
		}
		Object value = getValue(key);
		// Observers hear only of a real change by equals; null to null is no change.
		if (value == null ? old != null : !value.equals(old)) {
			notifyValue(key, value);
		}
	}

	protected void recordProperty(PropertyKey key, Object old) {
		fireChange(key, old);
	}

	@Override
	public boolean setValue(PropertyKey key, Object value, boolean notify) {
		// Only Field keys can be written; any other key is refused with false.
		if (!(key instanceof Field<?, ?> field)) {
			return false;
		}
		// Read before the write so that fireChange has the earlier value to compare.
		Object old = getValue(key);
		// changed is what the field's setter reports, so a read-only key never notifies.
		boolean changed = field.write(this, value);
		if (changed && notify) {
			fireChange(key, old);
		}
		return changed;
	}

	@Override
	public Stream<PropertyKey> keys() {
		return properties();
	}

	public Stream<PropertyKey> properties() {
		return streamRules();
	}

	// a check that names no rules has none
	public Stream<PropertyKey> streamRules() {
		return Stream.empty();
	}

	protected abstract boolean execute();

	// brings the log up to date with the path
	protected void updateStatus() {
		reportIssues();
	}

	// a check that has nothing to say about its path leaves the log as it is
	protected void reportIssues() {
	}

	protected String getDescription() {
		return getTitle();
	}

	protected abstract String getCategory();

	protected String getLabel() {
		return getTitle();
	}
}
