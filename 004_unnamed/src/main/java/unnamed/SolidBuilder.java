package unnamed;

import geometry2.FloatPoint3;
import geometry2.Transform3D2;

import java.util.ArrayList;
import java.util.List;

// A shape source made from outline chains (QuadSelection's shape): the first chain the outline, the others the holes
public class SolidBuilder extends ShapeSource {

	public List<PointChain> inputs = new ArrayList<>();

	public SolidBuilder(BundleBase bundle) {
		super(bundle);
	}

	// Stand-in: the segment-shape engine (a shape grown at the options' origin along their direction) is not rebuilt; it
	// finds no shape (no group to replace, no source), which SegmentGenerationTask counts as a failed segment
	public static BuildResult create(ShapeOptions options, int mode, List<ExtraItem> extras, boolean reversed, int algorithm,
			boolean closed, boolean preview, ContentProject project, String name) {
		// Always answers a result with both parts null; none of the arguments are read.
		return new BuildResult(null, null);
	}

	@Override
	public MultiElementGroup build(boolean closed, AppContext3 context, Transform3D2 transform, boolean preview, boolean notify) {
		// Rebuilt on every call, so chains from an earlier build do not pile up.
		items = new ArrayList<>();
		for (PointChain chain : inputs) {
			List<FloatPoint3> points = new ArrayList<>();
			// Points are taken in index order and copied, so an index listed twice adds the point
			// twice.
			for (int i : chain.getIndices()) {
				points.add(new FloatPoint3(chain.getPoints().get(i)));
			}
			items.add(new ItemList(points));
		}
		return super.build(closed, context, transform, preview, notify);
	}
}
