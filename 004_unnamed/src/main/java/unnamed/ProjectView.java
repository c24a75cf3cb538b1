package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

// what a project shows in 3D: its mesh layer and the entities placed in it (RegionFinder searches them)
public class ProjectView {
	private final LayerModel mesh;
	private final List<Entity> entities = new ArrayList<>();

	public ProjectView(LayerModel mesh, Collection<Entity> entities) {
		this.mesh = mesh;
		// The entities are copied, so later changes to the caller's collection do not show here; a
		// null collection throws.
		this.entities.addAll(entities);
	}

	public LayerModel getMesh() {
		return mesh;
	}

	/**
	 * Matches are added to the caller's collection in the view's order, and anything already in it
	 * is kept.
	 */
	public void findEntities(Predicate<Entity> matcher, Collection<Entity> found) {
		for (Entity entity : entities)
			if (matcher.test(entity))
				found.add(entity);
	}
}
