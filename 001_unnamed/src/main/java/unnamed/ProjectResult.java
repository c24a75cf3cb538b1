package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;

/**
 * The project picked in the project dialog: its path, name and icon, and whether it is starred.
 */
public class ProjectResult {

	private final Path path;
	private final String name;
	private final Icon icon;
	/**
	 * Only starred can change after construction; path, name and icon stay fixed.
	 */
	private boolean starred;

	public ProjectResult(Path path, String name, Icon icon, boolean starred) {
		this.path = path;
		this.name = name;
		this.icon = icon;
		this.starred = starred;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public Icon getIcon() {
		return icon;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}
}
