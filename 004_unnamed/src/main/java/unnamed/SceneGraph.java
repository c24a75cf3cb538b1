package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// The layers and submission targets each project registers (ManualMappingTask.prepareSubmission): one entry per project.
public class SceneGraph {

	/**
	 * Created when the class loads; every static method works on this one instance.
	 */
	private static final SceneGraph INSTANCE = new SceneGraph();

	/**
	 * Guarded by INSTANCE's lock: forProject is synchronized on it, and refresh locks it.
	 */
	private final Map<Project2, Layers> projects = new HashMap<>();

	public static class Layers {
		private final List<LayerModel> layers = new ArrayList<>();
		private final Set<CacheEntry> targets = new HashSet<>();

		// GUESS: the flag (true from the one caller) is not read
		public void add(LayerModel layer, boolean flag) {
			layers.add(layer);
		}

		public void reset() {
			layers.clear();
			targets.clear();
		}
	}

	public static SceneGraph getInstance() {
		return INSTANCE;
	}

	public synchronized Layers forProject(Project2 project) {
		// One Layers per project, by Project2 equality; later calls return the same object.
		return projects.computeIfAbsent(project, p -> new Layers());
	}

	// keeps the submission's targets with the project (GUESS: forBackup is not read)
	public static void collect(Set<CacheEntry> targets, Project2 project, boolean forBackup) {
		// A set, so a target collected twice is kept once.
		INSTANCE.forProject(project).targets.addAll(targets);
	}

	// drops the projects that hold nothing any more
	public static void refresh() {
		synchronized (INSTANCE) {
			// A project with layers or targets stays. A dropped project gets a new empty Layers on
			// its next forProject.
			INSTANCE.projects.values().removeIf(l -> l.layers.isEmpty() && l.targets.isEmpty());
		}
	}
}
