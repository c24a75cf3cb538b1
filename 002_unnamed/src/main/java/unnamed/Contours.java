package unnamed;

import geometry.Point3;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntPredicate;
import javax.imageio.ImageIO;
import org.jogamp.vecmath.Tuple2d;

// a regular grid over a plane (as PixelIndex's): each cell keeps the indices of the sample points that fall in it;
// pixels of an image are numbered row by row: index = y * width + x
public class Contours {
	private final Tuple2d origin;
	private final int width;
	private final int height;
	private final double cellSize;
	private final boolean flipped;
	private final Segment2[] cells;
	private final Map<Integer, List<Segment2>> cellMap = new LinkedHashMap<>();
	private final Map<Integer, List<ContourLine>> lineMap = new LinkedHashMap<>();

	public Contours(Tuple2d origin, int width, int height, double cellSize, boolean flipped) {
		this.origin = origin;
		this.width = width;
		this.height = height;
		this.cellSize = cellSize;
		this.flipped = flipped;
		// Every cell gets its Segment2 up front, so each index from 0 to width * height - 1 is
		// filled.
		this.cells = new Segment2[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				cells[toIndex(x, y, width)] = new Segment2(x, y);
	}

	public static int toIndex(int x, int y, int width) {
		// Row-major order: with width 10, cell (3, 2) is index 23, and getX and getY turn 23 back
		// into 3 and 2.
		return y * width + x;
	}

	public static int getX(int index, int width) {
		return index % width;
	}

	public static int getY(int index, int width) {
		return index / width;
	}

	public static double distance(int index1, int index2, int width) {
		// This is the distance in cells. With width 10, indices 0 and 23 are (0, 0) and (3, 2),
		// giving sqrt(13), about 3.61.
		return Math.hypot(getX(index1, width) - getX(index2, width), getY(index1, width) - getY(index2, width));
	}

	// every step-th point the filter accepts (all without one) goes into the cell under it. GUESS: the two flags (as
	// PixelIndex.load's) change nothing here
	public void addSegments(List<? extends Tuple2d> points, int step, IntPredicate filter, boolean first, boolean second) {
		// A step of zero or less counts as 1, so the loop always advances.
		for (int i = 0; i < points.size(); i += Math.max(1, step)) {
			// The filter is given the point's position in the list, not the point.
			if (filter != null && !filter.test(i))
				continue;
			Point3 cell = toPixel(points.get(i).x, points.get(i).y);
			int x = (int) cell.x, y = (int) cell.y;
			// Points that fall outside the grid are dropped.
			if (x >= 0 && y >= 0 && x < width && y < height)
				cells[toIndex(x, y, width)].getPoints().add(i);
		}
	}

	// the points into their cells (ExportTask2: a histogram's intervals), as addSegments
	public void build(List<? extends Tuple2d> points, int step, IntPredicate filter, boolean first, boolean second) {
		addSegments(points, step, filter, first, second);
	}

	// occupied cells that touch along a column share one run number (Segment2.setIndex), numbered in column order;
	// empty cells keep -1
	public void link() {
		// Run numbers continue across columns, so each stays unique; a column with two separate
		// occupied stretches takes two consecutive numbers.
		int run = -1;
		for (int x = 0; x < width; x++) {
			boolean open = false;
			for (int y = 0; y < height; y++) {
				Segment2 cell = cells[toIndex(x, y, width)];
				if (cell.getPoints().isEmpty()) {
					cell.setIndex(-1);
					// An empty cell closes the run, so the next occupied cell below it starts a
					// new one.
					open = false;
					continue;
				}
				if (!open) {
					run++;
					open = true;
				}
				cell.setIndex(run);
			}
		}
	}

	// the occupied cells by column (x), each column's cells top to bottom; columns without points are left out
	public Map<Integer, List<Segment2>> getVerticals() {
		// The TreeMap keeps the columns in ascending x.
		Map<Integer, List<Segment2>> verticals = new TreeMap<>();
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++) {
				Segment2 cell = cells[toIndex(x, y, width)];
				if (!cell.getPoints().isEmpty())
					verticals.computeIfAbsent(x, k -> new ArrayList<>()).add(cell);
			}
		return verticals;
	}

	// the same for the points a pattern is matched against (PatternMatcher)
	public void addPoints(List<? extends Tuple2d> points, int step, IntPredicate filter, boolean first, boolean second) {
		addSegments(points, step, filter, first, second);
	}

	// the occupied cells by index, each with its segment and with the line of its point indices
	public void finish() {
		// The maps are rebuilt from scratch, so this must run after the points are added.
		// findNear, cellsAround and saveImage see only the cells found by the last call.
		cellMap.clear();
		lineMap.clear();
		for (int i = 0; i < cells.length; i++)
			if (!cells[i].getPoints().isEmpty()) {
				List<Segment2> list = new ArrayList<>(1);
				list.add(cells[i]);
				cellMap.put(i, list);
				List<ContourLine> lines = new ArrayList<>(1);
				lines.add(new ContourLine(cells[i].getPoints()));
				lineMap.put(i, lines);
			}
	}

	public Map<Integer, List<ContourLine>> getMap() {
		return lineMap;
	}

	// the occupied cells whose centres lie within the radius of the point
	public List<Integer> findNear(Tuple2d point, float radius) {
		List<Integer> ids = new ArrayList<>();
		for (Integer id : cellMap.keySet()) {
			// With origin (0, 0) and cellSize 2, cell x = 3 has its centre at (3 + 0.5) * 2 = 7.
			double cx = origin.x + (getX(id, width) + 0.5) * cellSize;
			// On a flipped grid the row is mirrored back before conversion, matching toPixel.
			double cy = origin.y + ((flipped ? height - 1 - getY(id, width) : getY(id, width)) + 0.5) * cellSize;
			// A centre exactly on the radius counts as near.
			if (Math.hypot(cx - point.x, cy - point.y) <= radius)
				ids.add(id);
		}
		return ids;
	}

	// the occupied cells as an image file (render's picture; GUESS: the flag changes nothing)
	public void saveImage(String path, int background, boolean flag) {
		saveImage(path, background);
	}

	public void saveImage(String path, int background) {
		try {
			String name = path.substring(path.lastIndexOf('.') + 1);
			ImageIO.write(render(cellMap, width, height, background), name.isEmpty() ? "png" : name, new File(path));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	// a debug picture of clusters of cells as render's (one pixel per cell, rows top-down, on the grey of the given level):
	// each cluster's cell in a colour of its own. GUESS: the flag and the lines/overlay are not drawn (lines hold point
	// indices, and the grid keeps no points to place them)
	public void saveClusters(String path, Map<Integer, List<ContourLine>> clusters, int width, int height, int background,
			boolean flag, List<ContourLine> lines, Object overlay) {
		BufferedImage image = render(new LinkedHashMap<>(), width, height, background);
		int n = 0;
		for (Integer id : clusters.keySet()) {
			// The id is decoded with this grid's width but mirrored with the given height, so rows
			// run top-down as in render.
			int x = getX(id, this.width), y = height - 1 - getY(id, this.width);
			if (x < width && y >= 0 && y < height)
				image.setRGB(x, y, java.awt.Color.HSBtoRGB((n * 0.618f) % 1f, 0.8f, 1f) & 0xFFFFFF);
			n++;
		}
		try {
			String name = path.substring(path.lastIndexOf('.') + 1);
			ImageIO.write(image, name.isEmpty() ? "png" : name, new File(path));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	// a debug picture as render's (one pixel per cell): occupied cells grey, the given cells white, and the outline (points
	// of the plane, joined in order, closed when asked) in red; none drawn without an outline
	public void saveOutline(String path, List<Integer> ids, boolean closed, List<? extends Tuple2d> outline) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (Integer id : cellMap.keySet())
			image.setRGB(getX(id, width), height - 1 - getY(id, width), 0x808080);
		if (ids != null)
			for (Integer id : ids)
				if (id != null && id >= 0 && id < cells.length)
					image.setRGB(getX(id, width), height - 1 - getY(id, width), 0xFFFFFF);
		if (outline != null && outline.size() > 1) {
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(java.awt.Color.RED);
			// A closed outline draws n segments, the last one back to the first; an open outline
			// draws n - 1.
			int count = closed ? outline.size() : outline.size() - 1;
			for (int i = 0; i < count; i++) {
				Point3 a = toPixel(outline.get(i).x, outline.get(i).y);
				Point3 b = toPixel(outline.get((i + 1) % outline.size()).x, outline.get((i + 1) % outline.size()).y);
				g.drawLine((int) a.x, height - 1 - (int) a.y, (int) b.x, height - 1 - (int) b.y);
			}
			g.dispose();
		}
		try {
			String name = path.substring(path.lastIndexOf('.') + 1);
			ImageIO.write(image, name.isEmpty() ? "png" : name, new File(path));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	// the cell under a point of the plane (rows counted up from the origin, down where the grid is flipped)
	public Point3 toPixel(double x, double y) {
		// Floor, not a cast, sends points just below the origin to cell -1, where the bound checks
		// drop them. For example, an offset of -0.5 with cellSize 2 gives -1, where a cast would
		// give 0.
		int cx = (int) Math.floor((x - origin.x) / cellSize);
		int cy = (int) Math.floor((y - origin.y) / cellSize);
		return new Point3(cx, flipped ? height - 1 - cy : cy);
	}

	// the occupied cells within the reach around a cell
	public List<Integer> cellsAround(double x, double y, int reachX, int reachY) {
		List<Integer> ids = new ArrayList<>();
		// The centre is truncated to a cell and the window is clipped to the grid, so reach 1
		// around a corner cell covers only 2x2 cells.
		int cx = (int) x, cy = (int) y;
		for (int j = Math.max(0, cy - reachY); j <= Math.min(height - 1, cy + reachY); j++)
			for (int i = Math.max(0, cx - reachX); i <= Math.min(width - 1, cx + reachX); i++) {
				int id = toIndex(i, j, width);
				// Only cells recorded by the last finish() are counted.
				if (cellMap.containsKey(id))
					ids.add(id);
			}
		return ids;
	}

	public Map<Integer, List<Segment2>> getCellMap() {
		return cellMap;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	// one pixel per cell, rows top-down: the given cells white on a grey of the given level (GUESS: the last argument)
	public BufferedImage render(Map<Integer, List<Segment2>> map, int width, int height, int background) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// The level is clamped to 0..255, so 300 gives white and -5 gives black.
		int grey = Math.max(0, Math.min(255, background));
		int rgb = grey << 16 | grey << 8 | grey;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		for (Integer id : map.keySet()) {
			// Ids are decoded with this grid's width even when the picture size differs, and cells
			// that fall outside the picture are skipped.
			int x = getX(id, this.width), y = height - 1 - getY(id, this.width);
			if (x < width && y >= 0 && y < height)
				image.setRGB(x, y, 0xFFFFFF);
		}
		return image;
	}
}
