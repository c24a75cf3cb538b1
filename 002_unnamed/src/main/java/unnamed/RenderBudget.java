package unnamed;

import java.util.List;

// how many point records one render pass goes through: all the points of its layers, cut down to the record limit
public class RenderBudget {

	private final int batchSize;
	private final List<LayerModel> layers;
	private long totalCount;
	private long expectedCount;

	public RenderBudget(int batchSize, List<LayerModel> layers) {
		this.batchSize = batchSize;
		this.layers = layers;
	}

	// counts the points of every layer (the whole layers, not only what the camera sees: guessed)
	public void evaluate(Projection camera) {
		long total = 0;
		for (LayerModel layer : layers) {
			total += layer.getAnchor().getPointCount();
		}
		totalCount = total;
		expectedCount = total;
	}

	public void applyLimit(long maxRecords) {
		expectedCount = Math.min(totalCount, Math.max(maxRecords, batchSize));
	}

	public long getTotalCount() {
		return totalCount;
	}

	public long getExpectedCount() {
		return expectedCount;
	}

	// the share of the points the pass goes through
	public double getRatio() {
		return totalCount == 0 ? 0 : (double) expectedCount / totalCount;
	}
}
