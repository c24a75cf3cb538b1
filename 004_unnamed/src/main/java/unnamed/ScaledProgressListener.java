/*
 * Forwards progress from a sub-task to the owning RegionFinder's session reporter, mapped into the
 * range from offset to offset + scale.
 */
package unnamed;

import annotations.NotNull;

class ScaledProgressListener implements SolverListener {
	final RegionFinder owner;
	private final double offset;
	private final double scale;

	ScaledProgressListener(RegionFinder region, double offset, double scale) {
		this.owner = region;
		this.offset = offset;
		this.scale = scale;
	}

	@Override
	public void onEvent(@NotNull StatusEvent event) {
		// Only ON_GOING events are forwarded, and other states are dropped. With offset 0.3 and
		// scale 0.7, sub-task progress 1.0 becomes 1.0.
		switch (event.getState()) {
			case ON_GOING:
				double target = this.offset + this.scale * event.getProgress();
				this.owner.progressReporter.report(new StatusEvent(SolveState.ON_GOING)
						.withProgress(target));
				break;
		}
	}
}
