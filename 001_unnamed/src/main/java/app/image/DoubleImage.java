package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.ArrayList;
import java.util.List;

import geometry2.DoublePoint3;
import imaging.Projection;
import unnamed.ImageFormat;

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
		final boolean packedFloat = format == ImageFormat.FORMAT_V1 && image.getType() == BufferedImage.TYPE_INT_ARGB;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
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
		final double longitude = 2.0 * Math.PI * (x + 0.5) / w;
		final double latitude = -(Math.PI / 2) + Math.PI * (y + 0.5) / h;
		final double cosLat = Math.cos(latitude);
		out.set(-cosLat * Math.cos(longitude) * depth, Math.sin(latitude) * depth, cosLat * Math.sin(longitude) * depth);
		return depth;
	}

	// the surface normals around pixel (cx, cy), within radX columns and radY rows: one for each pixel whose value
	// and those of its right and lower neighbours differ from centerHeight by less than deltaHeightMultiplier times it;
	// columns wrap around where the map spans the full circle
	public List<DoublePoint3> collectNormals(final int w, final int h, final int cx, final int cy, final int radX, final int radY,
			final double centerHeight, final double deltaHeightMultiplier) {
		final List<DoublePoint3> normals = new ArrayList<>();
		final double tolerance = Math.abs(centerHeight * deltaHeightMultiplier);
		final boolean wraps = projection == Projection.EQUIRECTANGULAR;
		final DoublePoint3 p = new DoublePoint3(), right = new DoublePoint3(), down = new DoublePoint3();
		for (int dy = -radY; dy <= radY; dy++) {
			final int y = cy + dy;
			if (y < 0 || y + 1 >= h)
				continue;
			for (int dx = -radX; dx <= radX; dx++) {
				int x = cx + dx;
				int xr = x + 1;
				if (wraps) {
					x = Math.floorMod(x, w);
					xr = Math.floorMod(xr, w);
				} else if (x < 0 || xr >= w) {
					continue;
				}
				if (!similar(depthAt(w, h, x, y, p), centerHeight, tolerance)
						|| !similar(depthAt(w, h, xr, y, right), centerHeight, tolerance)
						|| !similar(depthAt(w, h, x, y + 1, down), centerHeight, tolerance))
					continue;
				final double ax = right.x - p.x, ay = right.y - p.y, az = right.z - p.z;
				final double bx = down.x - p.x, by = down.y - p.y, bz = down.z - p.z;
				final double nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
				final double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
				if (length > 0)
					normals.add(new DoublePoint3(nx / length, ny / length, nz / length));
			}
		}
		return normals;
	}

	private static boolean similar(final double value, final double center, final double tolerance) {
		return value != 0 && Math.abs(value - center) < tolerance;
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

	public double[][] values() {
		final double[][] copy = new double[rows.length][];
		for (int y = 0; y < rows.length; y++)
			copy[y] = rows[y].clone();
		return copy;
	}
}
