package unnamed;

import java.util.ArrayList;
import java.util.List;

// the catalogs the current scene's points are looked up in: the current project's backend, as SegmentImageTask takes it
public final class SceneIndex {

	private SceneIndex() {
	}

	/**
	 * Returns a new list on each call. It is empty when there is no context, project or backend,
	 * and otherwise holds just the backend.
	 */
	public static List<Catalog> current() {
		List<Catalog> catalogs = new ArrayList<>();
		AppContext4 context = AppContext4.getInstance();
		ProjectDocument project = context != null ? context.getProjectDocument() : null;
		Catalog backend = project != null ? project.getBackend() : null;
		if (backend != null)
			catalogs.add(backend);
		return catalogs;
	}
}
