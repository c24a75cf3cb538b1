package unnamed;

import java.awt.Component;
import java.util.DoubleSummaryStatistics;
import java.util.List;

// Stand-in: the point-cloud viewer engine (the level-of-detail traversal and drawing of the clouds) is not rebuilt; this
// viewer keeps the settings it is given and answers them back, repaints the view it is made for and draws nothing itself
public class PointCloudViewer extends Viewer3d {

	/**
	 * May be null; repaint then does nothing.
	 */
	private final Component view;
	private BoundingMode boundingMode = BoundingMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
	private boolean oldSort;
	private Strategy strategy = Strategy.DEFAULT;
	private int rangeStart;
	private int rangeEnd = 50;
	private final LodHistogram histogram = new LodHistogram(100, List.of());
	private final StatsObservable stats = new StatsObservable(null);
	/**
	 * The stats' limit is read once, when the viewer is made.
	 */
	private final TimeValue displayOptions = new TimeValue(stats.getLimit());
	/**
	 * Not final: invalidate replaces both statistics instead of clearing them.
	 */
	private DoubleSummaryStatistics frameStats = new DoubleSummaryStatistics();
	private DoubleSummaryStatistics drawStats = new DoubleSummaryStatistics();

	public PointCloudViewer(Component view) {
		this.view = view;
	}

	@Override
	public BoundingMode getBoundingMode() {
		return boundingMode;
	}

	@Override
	public void setBoundingMode(BoundingMode mode, boolean update) {
		// With update false the statistics gathered under the old mode are kept; with true they
		// start again.
		this.boundingMode = mode;
		if (update)
			invalidate();
	}

	@Override
	public boolean isOldSort() {
		return oldSort;
	}

	@Override
	public void setOldSort(boolean oldSort) {
		this.oldSort = oldSort;
	}

	@Override
	public Strategy getStrategy() {
		return strategy;
	}

	@Override
	public void setStrategy(Strategy strategy) {
		this.strategy = strategy;
	}

	@Override
	public int getRangeStart() {
		return rangeStart;
	}

	@Override
	public void setRangeStart(int start) {
		this.rangeStart = start;
	}

	@Override
	public int getRangeEnd() {
		return rangeEnd;
	}

	@Override
	public void setRangeEnd(int end) {
		this.rangeEnd = end;
	}

	@Override
	public LodHistogram getHistogram() {
		return histogram;
	}

	@Override
	public StatsObservable getStats() {
		return stats;
	}

	@Override
	public TimeValue getDisplayOptions() {
		return displayOptions;
	}

	@Override
	public DoubleSummaryStatistics getFrameStats() {
		return frameStats;
	}

	@Override
	public DoubleSummaryStatistics getDrawStats() {
		return drawStats;
	}

	// the frames drawn under the old settings no longer count
	@Override
	public void invalidate() {
		// New objects, so a caller still holding the old statistics keeps the old numbers.
		frameStats = new DoubleSummaryStatistics();
		drawStats = new DoubleSummaryStatistics();
	}

	@Override
	public void repaint() {
		if (view != null)
			view.repaint();
	}
}
