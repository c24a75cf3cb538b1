package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import unnamed.ImageFormat;

/**
 * A raster of double values (a depth or height map), read from an image or given as rows.
 */
public class DoubleImage {
	private final double[][] rows;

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
