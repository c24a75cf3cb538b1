/*
 * Plain mutable record of a chosen path, its flags, and a list of excluded names that starts
 * empty.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class PathSelection {

	public Path path;
	public boolean hidden;
	public boolean readOnly;
	public boolean loaded;
	public boolean skipExisting;

	public List<String> excludedNames = new ArrayList<>();

}
