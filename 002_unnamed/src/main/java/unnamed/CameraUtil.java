package unnamed;

import geometry.Transform;

import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

// a view's level-of-detail test over the cache nodes (as 003's Picker2 over the cloud nodes): the weight of a node, the
// cull result that lets it pass, and copies of the test for another scale, mode or document
public interface CameraUtil extends ToDoubleFunction<CacheNode>, Predicate<CacheNode> {

	static BoundingMode defaultMode() {
		return BoundingMode.HYBRID;
	}

	// GUESS: the clipped patch is not widened by default
	static double defaultTension() {
		return 0.0;
	}

	// the shared inflation of the tests, set from the options panel
	DoubleCounter inflate = new DoubleCounter(0.0);

	static double getInflate() {
		return inflate.get();
	}

	static void setInflate(double value) {
		inflate.set(value);
	}

	BoundingMode getLodMode();

	// what the test gives for the node, null when the node is culled
	CullResult evaluate(CacheNode node);

	@Override
	default boolean test(CacheNode node) {
		// A node passes exactly when evaluate gives a result, so the culling rule lives in
		// evaluate alone.
		return evaluate(node) != null;
	}

	CameraUtil copyFor(ScaleInfo scale, BoundingMode mode);

	CameraUtil withDocument(Document5 document, Transform transform);
}
