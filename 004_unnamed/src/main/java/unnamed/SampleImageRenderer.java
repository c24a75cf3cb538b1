package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// draws point samples into an image over a projection frame's plane (SampleGrid2's painter; 002 ImageRenderer is the
// normal-map codec): the frame's origin is the image centre and a pixel is getResolution() wide; beside the colour image a
// depth map keeps each pixel's depth along the frame's normal (a float in the pixel's bits, +infinity where no sample fell),
// which depthAt/sampleAt read back, also from the map saved as a file. GUESS: maxIter and the three flags are not read
public class SampleImageRenderer {
	private final Projection frame;
	private final double resolution;
	private final BufferedImage image;
	private final BufferedImage depthMap;
	private boolean invert;

	public SampleImageRenderer(Projection frame, Project2 project, double width, double height, double resolution,
			int bufferSize, boolean flag, boolean flag2, boolean flag3, int maxIter) {
		this.frame = frame;
		// no side gets more than bufferSize pixels
		this.resolution = bufferSize > 0 ? Math.max(resolution, Math.max(width, height) / bufferSize) : resolution;
		int w = Math.max(1, (int) Math.ceil(width / this.resolution));
		int h = Math.max(1, (int) Math.ceil(height / this.resolution));
		image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		depthMap = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		// +infinity marks an empty pixel for draw and sampleAt.
		int empty = Float.floatToIntBits(Float.POSITIVE_INFINITY);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				depthMap.setRGB(x, y, empty);
	}

	// the depth is then taken along the opposite of the frame's normal: the nearer sample has the larger depth
	public void setInvert(boolean invert) {
		this.invert = invert;
	}

	// each sample goes into the pixel its point falls in, where it is nearer than what the pixel holds (nearer: the
	// smaller depth); a dry run draws nothing; false when cancelled. GUESS: minGapSize and the flag are not read, and
	// the samples' points are world points
	public boolean visit(List<Element3> samples, Project2 model, double minGapSize, boolean flag, boolean dryRun,
			ProgressPanel progress) {
		if (ProgressPanel.isPanelActive(progress))
			return false;
		if (dryRun)
			return true;
		for (Element3 sample : samples) {
			DoublePoint3 p = sample.getPoint();
			if (p == null)
				continue;
			DoublePoint3 local = frame.toLocal(p);
			Color color = sample.getColor();
			// Image y grows downward, so local y is subtracted; local.x 0 on a 100 pixel image
			// lands in column 50.
			draw((int) Math.floor(local.x / resolution + image.getWidth() * 0.5),
					(int) Math.floor(image.getHeight() * 0.5 - local.y / resolution), local.z, color != null ? color : Color.WHITE);
		}
		return true;
	}

	// the pixel takes the colour and depth where it lies in the image and is nearer than what it holds; true when it did
	private boolean draw(int x, int y, double z, Color color) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight())
			return false;
		double depth = depthAt(depthMap, x, y);
		// On equal depths the sample already drawn stays.
		if (depth != Double.POSITIVE_INFINITY && (invert ? z <= depth : z >= depth))
			return false;
		// Kept as float bits, so the depth has float precision only.
		depthMap.setRGB(x, y, Float.floatToIntBits((float) z));
		image.setRGB(x, y, color.getRGB());
		return true;
	}

	// the grid's results, kept under the key of the group they were made for (GUESS: the flag is not read)
	private final Map<String, Map<?, ?>> results = new HashMap<>();

	public void applyResults(Map<?, ?> results, String groupKey, boolean flag) {
		this.results.put(groupKey, results);
	}

	// each ranked bin's context drawn as a tile halfTile wide on each side around the place its transform puts it, as a
	// sample is drawn (the nearer wins); true when anything was drawn, false when cancelled. GUESS: the noise level and
	// the flags are not read
	public boolean renderBins(List<Triple<Context, Integer, Double>> bins, double halfTile, double noise, boolean flag,
			boolean flag2, ProgressPanel progress) {
		boolean drawn = false;
		// Rounded up, so a tile is 2r + 1 pixels: halfTile 0.05 at resolution 0.02 gives r 3, so 7
		// pixels.
		int r = (int) Math.ceil(halfTile / resolution);
		for (Triple<Context, Integer, Double> bin : bins) {
			if (ProgressPanel.isPanelActive(progress))
				return false;
			DoubleMatrix4 m = bin.getFirst() != null ? bin.getFirst().getTransform() : null;
			if (m == null)
				continue;
			// The tile centre is the translation column of the context's transform.
			DoublePoint3 local = frame.toLocal(new DoublePoint3(m.m03, m.m13, m.m23));
			int cx = (int) Math.floor(local.x / resolution + image.getWidth() * 0.5);
			int cy = (int) Math.floor(image.getHeight() * 0.5 - local.y / resolution);
			for (int y = cy - r; y <= cy + r; y++)
				for (int x = cx - r; x <= cx + r; x++)
					drawn |= draw(x, y, local.z, Color.WHITE);
		}
		return drawn;
	}

	// the images are complete after each visit: nothing is left pending when the drawing ends
	public void finish() {
	}

	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage getDepthMap() {
		return depthMap;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public double getResolution() {
		return resolution;
	}

	// the depth the map keeps at the pixel; +infinity where no sample fell
	public static double depthAt(BufferedImage map, int x, int y) {
		return Float.intBitsToFloat(map.getRGB(x, y));
	}

	// the world point the depth map keeps at the pixel, a pixel being step wide in the frame's plane; null outside the
	// map and where no sample fell
	public static DoublePoint3 sampleAt(BufferedImage map, Projection frame, double step, int x, int y) {
		if (x < 0 || y < 0 || x >= map.getWidth() || y >= map.getHeight())
			return null;
		double depth = depthAt(map, x, y);
		if (depth == Double.POSITIVE_INFINITY)
			return null;
		// The +0.5 takes the pixel centre; this undoes the mapping in visit.
		return frame.toWorld((x + 0.5 - map.getWidth() * 0.5) * step, (map.getHeight() * 0.5 - y - 0.5) * step, depth);
	}
}
