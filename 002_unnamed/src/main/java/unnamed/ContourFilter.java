package unnamed;

import geometry.Interval;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

// an image split by a luminance threshold (after a box blur) into foreground and background pixels, and the outlines of
// the foreground regions; pixels are numbered row by row (index = y * width + x), as Contours numbers its cells.
// GUESS: the point tolerance is the fewest pixels a region keeps, the refinement level is not used
public class ContourFilter {
	private BufferedImage source;
	private final int threshold;
	private final int minPixels;
	private final int blurSize;
	private final boolean inverted;
	private final int width;
	private final int height;
	private int[] grey;
	private final int[] histogram = new int[256];
	private boolean[] foreground;
	private final Map<Integer, List<ContourLine>> map = new LinkedHashMap<>();

	public ContourFilter(BufferedImage source, int threshold, int pointTolerance, int blurSize, int refinementLevel,
			boolean inverted) {
		this.source = source;
		this.threshold = threshold;
		this.minPixels = pointTolerance;
		this.blurSize = blurSize;
		this.inverted = inverted;
		this.width = source.getWidth();
		this.height = source.getHeight();
	}

	// the blurred grey levels and how many pixels have each
	public void computeHistogram() {
		int[] raw = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int rgb = source.getRGB(x, y);
				// The weights are in thousandths and sum to 1000, so white gives 1000 * 255 / 1000
				// = 255. Grey therefore stays within 0..255 and can index the histogram.
				raw[y * width + x] = (299 * ((rgb >> 16) & 0xff) + 587 * ((rgb >> 8) & 0xff) + 114 * (rgb & 0xff)) / 1000;
			}
		grey = new int[raw.length];
		// This is the box half-width. A blurSize of 5 gives r = 2, a 5x5 window. Even sizes round
		// down (4 also gives r = 2), and a size of 0 or 1 gives r = 0, meaning no blur.
		int r = Math.max(0, blurSize / 2);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				int sum = 0, count = 0;
				// The window is clipped at the image edges, so count shrinks there: a corner pixel
				// with r = 2 averages 3x3 = 9 pixels. Count is never zero because the pixel itself
				// is always included.
				for (int j = Math.max(0, y - r); j <= Math.min(height - 1, y + r); j++)
					for (int i = Math.max(0, x - r); i <= Math.min(width - 1, x + r); i++) {
						sum += raw[j * width + i];
						count++;
					}
				grey[y * width + x] = sum / count;
				// The histogram is never cleared, so each call adds its counts to those of earlier
				// calls.
				histogram[grey[y * width + x]]++;
			}
	}

	// the pixels darker than the threshold are the foreground (the lighter ones where inverted)
	public void binarize() {
		// Earlier steps run on demand, so a caller may start at any step.
		if (grey == null)
			computeHistogram();
		foreground = new boolean[grey.length];
		for (int i = 0; i < grey.length; i++)
			foreground[i] = inverted ? grey[i] >= threshold : grey[i] < threshold;
	}

	// the foreground regions whose box holds the point and is at least minWidth by minHeight pixels: their ids, each
	// region's outline (its pixels beside the background or the image's edge) kept under its id in getMap()
	public List<Integer> findContoursAt(int x, int y, int minWidth, int minHeight) {
		if (foreground == null)
			binarize();
		// Each call replaces the results of the previous call in getMap().
		map.clear();
		List<Integer> ids = new ArrayList<>();
		boolean[] seen = new boolean[foreground.length];
		int[][] steps = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
		// Scanning in index order makes a region's id the index of its first pixel in row order:
		// its top row, then its leftmost pixel in that row.
		for (int start = 0; start < foreground.length; start++) {
			if (!foreground[start] || seen[start])
				continue;
			List<Integer> region = new ArrayList<>();
			List<Integer> outline = new ArrayList<>();
			int minX = width, minY = height, maxX = -1, maxY = -1;
			Deque<Integer> queue = new ArrayDeque<>();
			queue.add(start);
			// Marking a pixel when it is queued, rather than when it is taken out, keeps it from
			// entering the queue twice.
			seen[start] = true;
			while (!queue.isEmpty()) {
				int index = queue.poll();
				int px = index % width, py = index / width;
				region.add(index);
				minX = Math.min(minX, px);
				maxX = Math.max(maxX, px);
				minY = Math.min(minY, py);
				maxY = Math.max(maxY, py);
				boolean border = false;
				// Only the four direct neighbours connect, so pixels that touch only at a corner
				// form separate regions.
				for (int[] step : steps) {
					int nx = px + step[0], ny = py + step[1];
					if (nx < 0 || ny < 0 || nx >= width || ny >= height) {
						border = true;
						continue;
					}
					int next = ny * width + nx;
					if (!foreground[next])
						border = true;
					else if (!seen[next]) {
						seen[next] = true;
						queue.add(next);
					}
				}
				// The outline lists the border pixels in the order the breadth-first fill reached
				// them.
				if (border)
					outline.add(index);
			}
			// Bounds are inclusive, so a one-pixel region is 1 by 1. The point is tested against
			// the bounding box, so a point inside a hole of the region still matches.
			if (region.size() >= minPixels && minX <= x && x <= maxX && minY <= y && y <= maxY
					&& maxX - minX + 1 >= minWidth && maxY - minY + 1 >= minHeight) {
				map.put(start, new ArrayList<>(List.of(new ContourLine(outline))));
				ids.add(start);
			}
		}
		return ids;
	}

	public Map<Integer, List<ContourLine>> getMap() {
		return map;
	}

	// the foreground white on the grey background
	public void saveImage(String path, int background, boolean flag) {
		if (foreground == null)
			binarize();
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int back = new Color(background, background, background).getRGB();
		for (int i = 0; i < foreground.length; i++)
			image.setRGB(i % width, i / width, foreground[i] ? Color.WHITE.getRGB() : back);
		write(image, path);
	}

	// the image with the outlines of the regions in red and the points (pixel coordinates) as green marks
	public void saveOutline(String path, List<Integer> ids, boolean flag, List<Interval> points) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(source, 0, 0, null);
		g.setColor(Color.GREEN);
		if (points != null)
			for (Interval p : points)
				g.fillOval((int) p.x - 3, (int) p.y - 3, 7, 7);
		g.dispose();
		if (ids != null)
			for (Integer id : ids)
				for (ContourLine line : map.getOrDefault(id, List.of()))
					for (Integer index : line.getIndices())
						image.setRGB(index % width, index / width, Color.RED.getRGB());
		write(image, path);
	}

	// drops the image and what was computed from it
	public void release() {
		source = null;
		grey = null;
		foreground = null;
		map.clear();
	}

	private static void write(BufferedImage image, String path) {
		try {
			// The text after the last dot picks the ImageIO format, and a path ending in a dot
			// falls back to png.
			String name = path.substring(path.lastIndexOf('.') + 1);
			ImageIO.write(image, name.isEmpty() ? "png" : name, new File(path));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
