package unnamed;

import geom.Point32;
import geom.Transform;

// weights octree nodes for an orthographic view, where a pixel is as large at every depth: a node counts while the
// spacing of its points (its box's diagonal over a page) is no finer than the pixel by the picker's tolerance, more
// the coarser it is; a node off the screen, or at a level outside the range, counts nothing
public class OrthographicPicker extends BaseBranch implements Picker2 {
	private final AppearanceProvider options;
	private final BoundingMode cullMode;
	private final PageRange range;
	private final Transform transform;

	public OrthographicPicker(Config2 config, AppearanceProvider options, BoundingMode mode) {
		this(config, options, mode, PageRange.DEFAULT, null);
	}

	private OrthographicPicker(Config2 config, AppearanceProvider options, BoundingMode mode, PageRange range, Transform transform) {
		super(new Point32(), config, 0.0);
		this.options = options;
		this.cullMode = mode;
		this.range = range;
		this.transform = transform;
	}

	@Override
	public BoundingMode getCullMode() {
		return cullMode;
	}

	// the view's size in pixels
	@Override
	public geom.Point3 getSize() {
		return new geom.Point3(options.getWidth(), options.getHeight());
	}

	private Point32 placed(Point32 point) {
		Point32 p = new Point32(point);
		// Works on a copy, so the node's bounds centre is never moved. Without a transform the
		// point is used as given.
		if (transform != null) {
			transform.transform(p);
		}
		return p;
	}

	@Override
	public double applyAsDouble(CloudNode octreeNode) {
		CachedSceneNode node = (CachedSceneNode) octreeNode;
		Bounds box = node.getBounds(false);
		if (!Bounds.isValid(box) || !range.accepts(node.getLevel())) {
			return 0.0;
		}
		double pixel = options.getScaleFactor(placed(box.getCenter()), null);
		// Taking the max with 1 keeps a page size of 0 from dividing by zero.
		double spacing = box.getDiagonal() / Math.max(1, node.getPageSize());
		// With no usable pixel size, every valid node in range counts fully.
		if (pixel <= 0.0) {
			return 1.0;
		}
		// Example: with tolerance 0.5 and pixel 2, spacing 1 weighs 0.5, spacing 0.9 weighs 0, and
		// spacing 4 is capped at 1.
		return spacing >= Picker2.tolerance * pixel ? Math.min(1.0, spacing / pixel) : 0.0;
	}

	// the node's centre, grown by its radius on screen, reaches into the view
	@Override
	protected boolean passesBounds(CloudNode octreeNode) {
		CachedSceneNode node = (CachedSceneNode) octreeNode;
		Bounds box = node.getBounds(false);
		if (!Bounds.isValid(box)) {
			return false;
		}
		Point32 centre = placed(box.getCenter());
		Point32 screen = options.project(centre);
		if (screen == null) {
			// A centre that cannot be projected is kept rather than culled.
			return true;
		}
		double pixel = options.getScaleFactor(centre, null);
		// The radius in pixels. With no pixel size the reach is unbounded, so any projected node
		// passes.
		double reach = pixel > 0.0 ? node.getRadius() / pixel : Double.POSITIVE_INFINITY;
		return screen.x >= -reach && screen.x <= options.getWidth() + reach && screen.y >= -reach
				&& screen.y <= options.getHeight() + reach;
	}

	@Override
	public boolean test(CloudNode node) {
		// A node must lie in view and also get a nonzero weight.
		return passesBounds(node) && getPickResult(node) != null;
	}

	@Override
	public WeightedItem2 getPickResult(CloudNode node) {
		WeightedItem2 pick = super.getPickResult(node);
		// A zero weight counts as no pick, so test drops such nodes.
		return pick == null || pick.weight == 0.0 ? null : pick;
	}

	@Override
	public Picker2 withTransform(Config2 config, Transform transform) {
		// The options, cull mode and range are kept; only the config and transform change.
		return new OrthographicPicker(config, options, cullMode, range, transform);
	}

	@Override
	public Picker2 derive(PageRange range, BoundingMode mode) {
		return new OrthographicPicker(getConfig(), options, mode, range, transform);
	}
}
