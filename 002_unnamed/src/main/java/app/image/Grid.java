package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

public class Grid {

	private final int width;
	private final int height;
	private final float[] values;

	private Grid(int width, int height) {
		this.width = width;
		this.height = height;
		this.values = new float[width * height];
	}

	// the value of a cell is the first band of its pixel; with an alpha format a transparent pixel holds no value
	public static Grid from(BufferedImage image, FileFormat format) {
		Grid grid = new Grid(image.getWidth(), image.getHeight());
		Raster raster = image.getRaster();
		Raster alpha = format.hasAlpha() ? image.getAlphaRaster() : null;
		for (int y = 0; y < grid.height; y++) {
			for (int x = 0; x < grid.width; x++) {
				if (alpha != null && alpha.getSample(x, y, 0) == 0)
					continue;
				grid.values[y * grid.width + x] = raster.getSampleFloat(x, y, 0);
			}
		}
		return grid;
	}

	// the kind of sample a pixel holds: with an alpha format a transparent pixel holds no point
	public static ColorProfile profileFor(int rgb, FileFormat format) {
		return format != null && format.hasAlpha() && (rgb >>> 24) == 0 ? ColorProfile.NOPOINT : ColorProfile.STANDARD;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getColumns() {
		return width;
	}

	public int getRows() {
		return height;
	}

	public double valueAt(int x, int y) {
		return values[y * width + x];
	}

	public float[][] toArray() {
		float[][] rows = new float[height][width];
		for (int y = 0; y < height; y++)
			System.arraycopy(values, y * width, rows[y], 0, width);
		return rows;
	}
}
