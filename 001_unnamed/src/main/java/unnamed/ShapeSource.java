package unnamed;

import geometry2.FloatPoint3;
import geometry2.Transform3D2;

import java.util.ArrayList;
import java.util.List;

/* What a polygon shape is built from (PolygonSelection, SegmentGenerationTask): vertex lists, the first the
   outline and the others the holes in it; build makes the MultiElementGroup that holds them */
public class ShapeSource extends ItemSpec {

	public interface Callback {
		void fire();
	}

	public List<ItemList> items = new ArrayList<>();
	public Callback callback;
	private final BundleBase bundle;

	public ShapeSource(BundleBase bundle) {
		super("", "", 0.0);
		this.bundle = bundle;
	}

	/* GUESS: preview (PolygonSelection's outline, true) changes nothing in the shape; notify fires the group's change */
	public MultiElementGroup build(boolean closed, AppContext3 context, Transform3D2 transform, boolean preview, boolean notify) {
		// A closed outline needs at least 3 vertices and an open one at least 2. Fewer gives null,
		// which callers must handle.
		if (items == null || items.isEmpty() || items.get(0).size() < (closed ? 3 : 2)) {
			return null;
		}
		MultiElementGroup group = new MultiElementGroup(context, bundle);
		group.closed = closed;
		if (transform != null) {
			group.setTransform(transform);
		}
		// The holes are passed as a fresh list built from the subList view, so later changes to
		// items cannot change the group's hole list.
		group.setVertices(items.get(0).getItems(), new ArrayList<>(items.subList(1, items.size())), notify);
		if (!getLabel().isEmpty()) {
			group.setName(getLabel(), false);
		}
		return group;
	}

	public BundleBase getBundle() {
		return bundle;
	}

	/* The outline's vertices, copied where asked */
	public List<FloatPoint3> getSegments(boolean copy) {
		if (items == null || items.isEmpty()) {
			// Each call returns a new empty list, which the caller may fill.
			return new ArrayList<>();
		}
		List<FloatPoint3> outline = items.get(0).getItems();
		// Without copy the caller gets getItems' own list. With copy every point is new and can be
		// moved freely.
		if (!copy) {
			return outline;
		}
		List<FloatPoint3> result = new ArrayList<>();
		for (FloatPoint3 p : outline) {
			result.add(new FloatPoint3(p));
		}
		return result;
	}
}
