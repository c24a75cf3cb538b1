package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jogamp.vecmath.Matrix4d;

import app.IsolationMode;
import app.filters.IsolatingFilter;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import ui.Element2;

// A render pass over a point element (ui.Element2): the element's node tree, placed by the pass's transform in the
// element's project and kept within the pass's filters (isolating, excluding). The level-of-detail choice is the
// selection the caller hands in, moved into the pass's frame; the pass draws nothing of its own (Stand-in: the
// renderer's drawing proper is not rebuilt; the visible flag is not read).
public class MeshRenderer {

	private Element2 shape;
	private final DoubleMatrix4 transform = new DoubleMatrix4();
	private String label;
	private Object owner;
	private Object appearance;
	private final List<Criterion> filters = new ArrayList<>();
	// the point octree the pass draws from
	private Cache octree;

	/**
	 * The placement starts as the given transform with no local part; a null transform leaves the
	 * identity.
	 */
	public MeshRenderer(Element2 shape, Matrix4d transform, boolean visible, String label) {
		this.shape = shape;
		this.label = label;
		setTransform(transform, null);
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Element2 getShape() {
		return shape;
	}

	public void setShape(Element2 shape) {
		setShape(shape, true);
	}

	// an element already shown is only replaced when asked
	public void setShape(Element2 shape, boolean replace) {
		// With replace false, a new element is taken only when none is set yet, so an element
		// already held is kept.
		if (replace || this.shape == null)
			this.shape = shape;
	}

	public void setAppearance(Object appearance) {
		this.appearance = appearance;
	}

	// the placement, times the local part where one is given; none leaves the identity
	public void setTransform(Matrix4d transform, Matrix4d local) {
		if (transform == null) {
			this.transform.setIdentity();
			return;
		}
		// The result is transform times local, in that order, so swapping the two steps gives a
		// different placement.
		this.transform.set(transform);
		if (local != null)
			this.transform.mul(local);
	}

	public DoubleMatrix4 getTransform() {
		return transform;
	}

	// the filters the pass's points are kept within, in place of the ones before
	public void setFilters(List<? extends Criterion> filters) {
		// Clearing comes first, so passing the list from getCriteria() empties it rather than
		// keeping it.
		this.filters.clear();
		this.filters.addAll(filters);
	}

	/**
	 * This is the live list, so changes made through it alter the pass's filters at once.
	 */
	public List<Criterion> getCriteria() {
		return filters;
	}

	// the project the element belongs to
	public ClashContext getClashContext() {
		return shape != null ? shape.getProject() : null;
	}

	public ClashContext getScene() {
		return getClashContext();
	}

	// where the pass is drawn: its owner's project (an imported cache's), else the element's (GUESS)
	public ClashContext getTargetContext() {
		// The owner counts only when it is a CacheEntry with a non-null context; anything else
		// falls back to the element's project.
		ClashContext target = owner instanceof CacheEntry entry ? entry.getClashContext() : null;
		return target != null ? target : getClashContext();
	}

	// the level-of-detail selection moved into the pass's frame
	public JobContext refineFilter(PatchBase selection) {
		// The selection must not be null; with no element the context handed on is null.
		return selection.withTransform(getClashContext(), getTransform());
	}

	public JobContext render(PatchBase selection) {
		return refineFilter(selection);
	}

	// the points every filter keeps; none where the pass has no filters
	public Predicate<Element3> getElementFilter(SampleNode node) {
		// Null means no filtering at all; filters whose predicate is null add nothing.
		Predicate<Element3> result = null;
		for (Criterion filter : filters) {
			Predicate<Element3> predicate = filter.getPredicate();
			if (predicate != null)
				result = result == null ? predicate : result.and(predicate);
		}
		return result;
	}

	// the entry isolates, excludes or (NONE) no longer filters the scene's points: its filter in the views' shared filters
	// takes the mode (as 002 LayerModel.applyMode for a solid)
	public static void setIsolation(CacheEntry entry, IsolationMode mode) {
		// Each call adds a new filter, so calls for the same entry add up rather than replace.
		LayerModel.getFilterController().addFilter(new IsolatingFilter(entry, mode));
	}

	// the first group of the project's tree whose box, grown by eps, holds the point (in the project's coordinates);
	// GUESS: the shown bounds are not read
	public static ItemGroup findGroup(Project2 project, Body bounds, geometry2.Coordinate point, double eps) {
		// Every match is collected, but only the first met in the walk is returned; only groups
		// below the root are searched.
		List<ItemGroup> found = new ArrayList<>();
		if (project != null && point != null)
			collectGroups(project.getModel().getRoot(), point, eps, found);
		return found.isEmpty() ? null : found.get(0);
	}

	private static void collectGroups(Builder group, geometry2.Coordinate point, double eps, List<ItemGroup> found) {
		for (Builder child : group.getChildren()) {
			if (child.getAnchor() != null)
				child.getAnchor().forEachNode(entry -> {
					if (entry instanceof ItemGroup item && holds(item.getBody(), point, eps))
						found.add(item);
				});
			collectGroups(child, point, eps, found);
		}
	}

	private static boolean holds(Body box, geometry2.Coordinate p, double eps) {
		// An invalid box never holds a point.
		if (!Body.isValid(box))
			return false;
		DoublePoint3 min = box.getMin();
		DoublePoint3 max = box.getMax();
		// eps widens every side, so a box spanning x 0 to 1 with eps 0.1 accepts x = 1.05; a
		// negative eps shrinks it.
		return p.getXValue() >= min.x - eps && p.getXValue() <= max.x + eps && p.getYValue() >= min.y - eps
				&& p.getYValue() <= max.y + eps && p.getZValue() >= min.z - eps && p.getZValue() <= max.z + eps;
	}

	public Cache getOctree() {
		return octree;
	}

	public Node4 getRoot() {
		return shape != null ? shape.getRoot() : null;
	}

	// the element's nodes, depth first; a node the visitor refuses is not gone below
	public ResultCode traverse(Predicate<SampleNode> visitor) {
		Node4 root = getRoot();
		// With no root the visitor is never called.
		if (root == null)
			return ResultCode.PROJECTION;
		// A node the visitor answers false for is still visited, but its children are not.
		root.traverse(TraversalOrder.DEPTH_FIRST, visitor::test);
		return ResultCode.SUCCESS;
	}
}
