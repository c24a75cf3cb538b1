package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.List;

import geometry2.DoublePoint3;
import imaging.Projection;
import unnamed.ImageFormat;
import unnamed.ScaleMode;

/**
 * A raster of double values (a depth or height map), read from an image or given as rows.
 */
public class DoubleImage {
	private final double[][] rows;
	private Projection projection;

	private DoubleImage(final double[][] rows) {
		this.rows = rows;
	}

	// rows[y][x]; every row must have the same length
	public static DoubleImage of(final double[][] rows, final ImageFormat format) {
		// null rows throws NullPointerException; an empty array passes and gives a 0 x 0 map
		for (double[] row : rows) {
			if (row.length != rows[0].length)
				throw new IllegalArgumentException("Rows of unequal length");
		}
		return new DoubleImage(rows);
	}

	// FORMAT_V1 stores a float per pixel in the packed 32 bits of an ARGB image; other formats take the first band
	public static DoubleImage of(final BufferedImage image, final ImageFormat format) {
		final int w = image.getWidth();
		final int h = image.getHeight();
		final double[][] rows = new double[h][w];
		final Raster raster = image.getRaster();
		// only an ARGB image in FORMAT_V1 holds packed floats; any other image is read from band
		// 0, even in FORMAT_V1
		final boolean packedFloat = format == ImageFormat.FORMAT_V1 && image.getType() == BufferedImage.TYPE_INT_ARGB;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// e.g. a pixel whose int bits are 0x3F800000 reads as 1.0
				rows[y][x] = packedFloat ? Float.intBitsToFloat(image.getRGB(x, y)) : raster.getSampleDouble(x, y, 0);
			}
		}
		return new DoubleImage(rows);
	}

	// a map that covers the sphere as the projection says; its values are read from the first band
	public static DoubleImage of(final BufferedImage image, final Projection projection) {
		final DoubleImage map = of(image, (ImageFormat) null);
		map.projection = projection;
		return map;
	}

	// the value at pixel (x, y) of a w x h map; out receives the point it stands for: the unit direction of
	// the pixel centre (longitude over the width, latitude from -pi/2 at the top row) scaled by the value
	public double depthAt(final int w, final int h, final int x, final int y, final DoublePoint3 out) {
		final double depth = at(x, y);
		// e.g. w = 4, h = 2, pixel (0, 0): longitude = 2π·0.5/4 = π/4, latitude = -π/2 + π·0.5/2 =
		// -π/4
		final double longitude = 2.0 * Math.PI * (x + 0.5) / w;
		final double latitude = -(Math.PI / 2) + Math.PI * (y + 0.5) / h;
		final double cosLat = Math.cos(latitude);
		// a value of 0 maps to the origin whatever the direction
		out.set(-cosLat * Math.cos(longitude) * depth, Math.sin(latitude) * depth, cosLat * Math.sin(longitude) * depth);
		return depth;
	}

	// the surface normals around pixel (cx, cy), within radX columns and radY rows: one for each pixel whose value
	// and those of its right and lower neighbours differ from centerHeight by less than deltaHeightMultiplier times it;
	// columns wrap around where the map spans the full circle
	public List<DoublePoint3> collectNormals(final int w, final int h, final int cx, final int cy, final int radX, final int radY,
			final double centerHeight, final double deltaHeightMultiplier) {
		final List<DoublePoint3> normals = new ArrayList<>();
		// absolute, so a negative centre still gives a positive band; centre 10 with multiplier
		// 0.1 accepts values in (9, 11)
		final double tolerance = Math.abs(centerHeight * deltaHeightMultiplier);
		final boolean wraps = projection == Projection.EQUIRECTANGULAR;
		final DoublePoint3 p = new DoublePoint3(), right = new DoublePoint3(), down = new DoublePoint3();
		for (int dy = -radY; dy <= radY; dy++) {
			final int y = cy + dy;
			// the lower neighbour must exist, so the last row never yields a normal
			if (y < 0 || y + 1 >= h)
				continue;
			for (int dx = -radX; dx <= radX; dx++) {
				int x = cx + dx;
				int xr = x + 1;
				if (wraps) {
					// e.g. w = 360: x = -1 becomes 359, and xr for x = 359 becomes 0
					x = Math.floorMod(x, w);
					xr = Math.floorMod(xr, w);
				} else if (x < 0 || xr >= w) {
					continue;
				}
				// a 0 value never counts as similar, so pixels without data are left out
				if (!similar(depthAt(w, h, x, y, p), centerHeight, tolerance)
						|| !similar(depthAt(w, h, xr, y, right), centerHeight, tolerance)
						|| !similar(depthAt(w, h, x, y + 1, down), centerHeight, tolerance))
					continue;
				final double ax = right.x - p.x, ay = right.y - p.y, az = right.z - p.z;
				final double bx = down.x - p.x, by = down.y - p.y, bz = down.z - p.z;
				// the cross product right x down; swapping the operands would turn every normal
				// the other way
				final double nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
				final double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
				// a zero-length normal (coinciding points) is left out rather than divided by 0
				if (length > 0)
					normals.add(new DoublePoint3(nx / length, ny / length, nz / length));
			}
		}
		return normals;
	}

	private static boolean similar(final double value, final double center, final double tolerance) {
		// 0 stands for no value and never matches, even when center is 0
		return value != 0 && Math.abs(value - center) < tolerance;
	}

	// a depth image as the media files keep it: a float per pixel packed in ARGB (FORMAT_V1); null without an image
	public static DoubleImage create(final BufferedImage image, final ScaleMode mode) {
		return image == null ? null : of(image, ImageFormat.FORMAT_V1);
	}

	// the map resampled to the given width, the height in proportion; smooth interpolates between the four
	// nearest values, else the nearest value is taken (depth edges stay sharp)
	public DoubleImage scale(final int newWidth, final boolean smooth) {
		final int w = width();
		final int h = height();
		// e.g. 400 x 200 scaled to 100 gives 50 rows; max(1, ...) keeps a 0-width map from
		// dividing by 0 and the height at least 1
		final int newHeight = Math.max(1, (int) Math.round((double) h * newWidth / Math.max(1, w)));
		final double[][] scaled = new double[newHeight][newWidth];
		for (int y = 0; y < newHeight; y++) {
			for (int x = 0; x < newWidth; x++) {
				// pixel centres map to pixel centres: w = 4 to newWidth 2 gives sx = 0.5 for x =
				// 0, halfway between source columns 0 and 1
				final double sx = (x + 0.5) * w / newWidth - 0.5;
				final double sy = (y + 0.5) * h / newHeight - 0.5;
				if (!smooth) {
					// clamping keeps edge samples in range, e.g. sx = -0.25 rounds to column 0
					scaled[y][x] = rows[clamp((int) Math.round(sy), h)][clamp((int) Math.round(sx), w)];
					continue;
				}
				final int x0 = clamp((int) Math.floor(sx), w);
				final int y0 = clamp((int) Math.floor(sy), h);
				final int x1 = clamp(x0 + 1, w);
				final int y1 = clamp(y0 + 1, h);
				// at the edges x0 is clamped, so sx - x0 can leave [0, 1] (sx = -0.25 gives
				// -0.25); the clamp keeps the weights from extrapolating
				final double fx = Math.min(1, Math.max(0, sx - x0));
				final double fy = Math.min(1, Math.max(0, sy - y0));
				final double top = rows[y0][x0] * (1 - fx) + rows[y0][x1] * fx;
				final double bottom = rows[y1][x0] * (1 - fx) + rows[y1][x1] * fx;
				scaled[y][x] = top * (1 - fy) + bottom * fy;
			}
		}
		final DoubleImage result = new DoubleImage(scaled);
		// the projection carries over, so the scaled map still wraps its columns
		result.projection = projection;
		return result;
	}

	private static int clamp(final int i, final int size) {
		return Math.max(0, Math.min(size - 1, i));
	}

	// the map as an image in the form create reads: each value as float bits packed in an ARGB pixel
	public BufferedImage toImage() {
		// BufferedImage rejects a 0 size, so an empty map gives a 1x1 image whose pixel holds 0.0
		final BufferedImage image = new BufferedImage(Math.max(1, width()), Math.max(1, height()), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < height(); y++) {
			for (int x = 0; x < width(); x++) {
				// cast to float, so a map read back through create keeps only float precision
				image.setRGB(x, y, Float.floatToIntBits((float) rows[y][x]));
			}
		}
		return image;
	}

	public int width() {
		return rows.length == 0 ? 0 : rows[0].length;
	}

	public int height() {
		return rows.length;
	}

	public double at(final int x, final int y) {
		return rows[y][x];
	}

	/**
	 * each row is cloned; changing the copy leaves this map untouched
	 */
	public double[][] values() {
		final double[][] copy = new double[rows.length][];
		for (int y = 0; y < rows.length; y++)
			copy[y] = rows[y].clone();
		return copy;
	}
}
