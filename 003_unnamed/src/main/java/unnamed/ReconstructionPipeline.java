package unnamed;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

// Stand-in for the point-cloud reconstruction pipeline (it cuts the settings' sources into chunks and builds the
// octree from them), which is not rebuilt: a run processes nothing, reports its progress as complete and ends without
// an error.
public class ReconstructionPipeline {
	private float progress;

	public ReconstructionPipeline(ReconstructionSettings settings) {
	}

	public CompletableFuture<Exception> runAsync(PercentageTracker tracker, Consumer<String> log) {
		// Set before returning, so a poll right after the call already reads 100.
		progress = 100f;
		// The future is already complete, and its null result means no error.
		return CompletableFuture.completedFuture(null);
	}

	// the whole chunks done, in percent, and the share of the chunk in progress (none is)
	public float getProgressPercent() {
		return progress;
	}

	/**
	 * Always 0 here.
	 */
	public float getFractionPercent() {
		return 0f;
	}
}
