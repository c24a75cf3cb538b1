package unnamed;

import java.nio.file.Path;
import java.util.Date;

// one profile of a profile store: its name and prefix, the directories its files lie in, and when it was written
public class ProfileEntry {
	private final String name;
	private InstallableBundle bundle;
	private String prefix = "";
	private String label = "";
	private String alias = "";
	private Path location;
	private Path file;
	private Path rootPath;
	private boolean enabled = true;
	private Date date = new Date();

	public ProfileEntry(String name, InstallableBundle bundle) {
		// A null name becomes empty, so getName never returns null.
		this.name = name == null ? "" : name;
		this.bundle = bundle;
	}

	public String getName() {
		return name;
	}

	// the name the store keys the entry by: with a bundle, the name followed by the bundle's suffix
	public String getFullName() {
		// With no bundle the name is used alone.
		String suffix = bundle != null ? bundle.getSuffix() : null;
		return CollectionUtils.isEmpty(suffix) ? name : name + suffix;
	}

	public void setBundle(InstallableBundle bundle) {
		this.bundle = bundle;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label == null ? "" : label;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias == null ? "" : alias;
	}

	public Path getLocation() {
		return location;
	}

	public void setLocation(Path location) {
		this.location = location;
	}

	// the directory of the profile: where it lies
	public Path getDirectory() {
		// This is the same value as getLocation, so setLocation sets both.
		return location;
	}

	public void setFile(Path file) {
		this.file = file;
	}

	public Path getRootPath() {
		return rootPath;
	}

	public void setRoot(Path rootPath) {
		this.rootPath = rootPath;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		// Null resets to now, so date is never null and getFormattedDate cannot fail on it.
		this.date = date == null ? new Date() : date;
	}

	// the date as ISO-8601 text, which the store writes and reads back
	public String getFormattedDate() {
		// Instant text is always UTC and ends in Z.
		return date.toInstant().toString();
	}
}
