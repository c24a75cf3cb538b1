package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

// The sampling plan of a level-of-detail pass: the passes' nodes binned by their priority (0..1, highest bin first),
// and the threshold bin down to which the nodes fit a record limit. Histogram2's sampling-plan role (RenderPipeline,
// ClProjectionRenderer). GUESS: each node counts one record (the nodes' sizes are not known here); build() with a
// filter that is not a picker adds nothing (plain stand-in for the renderer's own traversal).
public class LodHistogram {
	private final long[] bins;
	private final List<?> passes;
	private long total;
	private long selected;
	private double threshold;

	public LodHistogram(int binCount, List<?> passes) {
		// at least one bin, so a count of zero or below still gives one
		this.bins = new long[Math.max(1, binCount)];
		this.passes = passes;
	}

	public void add(double priority, long records) {
		// clamped to 0..1 and binned from the top: with 10 bins 0.95 lands in bin 0, 0.25 in bin
		// 7, and 0 would give 10, held to bin 9
		double p = Math.max(0.0, Math.min(1.0, priority));
		bins[Math.min(bins.length - 1, (int) ((1.0 - p) * bins.length))] += records;
		total += records;
		// adding resets the selection to everything until limit runs again
		selected = total;
	}

	public void accumulate(Picker2 picker) {
		if (passes == null)
			return;
		// passes that are not CloudNodes, or that the picker rejects, are skipped
		for (Object pass : passes)
			if (pass instanceof CloudNode node && picker.test(node))
				add(picker.applyAsDouble(node), 1);
	}

	public void build(Object filter) {
		if (filter instanceof Picker2 picker)
			accumulate(picker);
	}

	// keeps the highest-priority bins whose records fit the limit; the threshold is the lowest priority kept
	public void limit(long recordLimit) {
		// stops at the first bin that would pass the limit, even if later bins would fit: bins 3,
		// 5, 2, 1 with limit 9 keep 8 at threshold 0.5; a first bin over the limit leaves 0 at
		// threshold 1.0
		selected = 0;
		threshold = 1.0;
		for (int i = 0; i < bins.length; i++) {
			if (selected + bins[i] > recordLimit)
				break;
			selected += bins[i];
			threshold = 1.0 - (i + 1) / (double) bins.length;
		}
	}

	public void updatePercentile(long recordLimit) {
		limit(recordLimit);
	}

	public long getTotal() {
		return total;
	}

	public long getSelected() {
		return selected;
	}

	public long getCumulativeSum() {
		return selected;
	}

	public double getThreshold() {
		return threshold;
	}

	public double getPercentile() {
		return threshold;
	}

	// the bins as a picture width pixels wide (half as high), highest priority on the left, over the background (none:
	// transparent): bars, or the running sum when cumulative, the heights times gain (on a log scale when asked); a line
	// lineWidth wide marks where the records from..to of the sum end
	public BufferedImage render(int width, Color background, boolean cumulative, int lineWidth, double gain, long from,
			long to, boolean logScale) {
		int height = Math.max(1, width / 2);
		BufferedImage image = new BufferedImage(Math.max(1, width), height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, width, height);
		}
		double[] values = new double[bins.length];
		double sum = 0, max = 0;
		for (int i = 0; i < bins.length; i++) {
			sum += bins[i];
			double v = cumulative ? sum : bins[i];
			values[i] = logScale ? Math.log1p(v) : v;
			max = Math.max(max, values[i]);
		}
		double binWidth = width / (double) bins.length;
		g.setColor(Color.GRAY);
		// max > 0 keeps the division defined; with no records no bars are drawn
		for (int i = 0; max > 0 && i < bins.length; i++) {
			// a gain above one clips tall bars at the image height
			int bar = (int) Math.min(height, Math.round(gain * height * values[i] / max));
			g.fillRect((int) (i * binWidth), height - bar, Math.max(1, (int) Math.ceil(binWidth)), bar);
		}
		long running = 0;
		for (int i = 0; i < bins.length; i++) {
			running += bins[i];
			// the marker sits at the first bin whose running sum exceeds to - from; none is drawn
			// if the sum never does
			if (running > to - from) {
				g.setColor(Color.RED);
				g.setStroke(new BasicStroke(Math.max(1, lineWidth)));
				int x = (int) (i * binWidth);
				g.drawLine(x, 0, x, height);
				break;
			}
		}
		g.dispose();
		return image;
	}
}
