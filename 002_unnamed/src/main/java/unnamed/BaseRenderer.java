package unnamed;

import java.util.List;

import geometry.Point2;

// a renderer of a grid of animated nodes: the view's config, the state it draws and the nodes it picks for a camera
public abstract class BaseRenderer {
	protected final Config config;

	protected BaseRenderer(final Config config) {
		this.config = config;
	}

	public abstract void reset();

	public abstract void setState(final GlobalFlags state);

	protected abstract boolean renderCells(final Pose cameraPosition, final Point2 cameraDirection,
			final List<AnimatedNode> result, long tickCount);

	protected abstract boolean isReady();

	protected abstract GlobalFlags getState();

	protected abstract NodeVisitor getVisitor();

	// the newest pass asked for: an older pass stops (GUESS: passes are told apart by their tick count)
	private long latestTick = Long.MIN_VALUE;

	protected boolean shouldContinue(long tickCount) {
		// Keeps the highest tick seen, so a pass answers false once a later tick has asked. After
		// ticks 5 and then 7, a call with 5 answers false.
		latestTick = Math.max(latestTick, tickCount);
		return tickCount >= latestTick && isReady();
	}
}
