package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// the projects a user opened lately: the files of the recent ones, as the workspace last listed them
public class ProjectHistory {
	private final RecentFiles recent = new RecentFiles();

	public RecentFiles getRecent() {
		return recent;
	}

	public static class RecentFiles extends ArrayList<File> {
		private static final long serialVersionUID = 1L;

		// the list takes the given files in place of the ones it held
		public void update(List<File> files) {
			// Passing this same list empties it, because it is cleared before it is copied. A null
			// argument also leaves it empty before addAll throws.
			clear();
			addAll(files);
		}
	}
}
