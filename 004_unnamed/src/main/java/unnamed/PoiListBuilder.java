// Plain stand-in for the builder of a project's point-of-interest rows: Project2 keeps no points of interest to list, so the list it builds is empty (CalibrationPropertyProvider shows the group without rows).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PoiListBuilder {
	public List<PropertyRow> build(Project2 project) {
		// A new list is returned on every call, so callers may add rows to it.
		return new ArrayList<>();
	}
}
