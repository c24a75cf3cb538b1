package unnamed;

import geometry2.DoublePoint3;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.jogamp.vecmath.Tuple3d;

// an orthographic image of the points seen across a fitted plane (ImageExportTask): the plane's rectangle, sizeX by sizeY
// and centred on it, as pixels; each pixel keeps the colour of the point nearest the plane. Points come in through add
// (ShapeRenderer.renderTo hands them). The bundle, max difference, density, depth and flags are not read (GUESS: the
// density and depth settings are untyped; the pixel size is fixed below)
public class OrthoRasterizer {
	// GUESS: 2 mm pixels
	private static final double PIXELS_PER_METRE = 500;

	private final FittedPlane plane;
	private final double sizeX;
	private final double sizeY;
	private final int width;
	private final int height;
	private final int[] colors;
	private final double[] depths;

	public OrthoRasterizer(FittedPlane plane, BundleBase bundle, double sizeX, double sizeY, double maxDiff, Object density,
			boolean first, boolean second, boolean third, Object maxDepth) {
		this.plane = plane;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		// At 500 pixels per metre a 2 m by 1 m rectangle gives 1000 by 500 pixels, with at least
		// one pixel each way.
		this.width = Math.max(1, (int) Math.round(sizeX * PIXELS_PER_METRE));
		this.height = Math.max(1, (int) Math.round(sizeY * PIXELS_PER_METRE));
		this.colors = new int[width * height];
		this.depths = new double[width * height];
		// Infinity marks an empty pixel, so the first point landing in a pixel is always kept.
		Arrays.fill(depths, Double.POSITIVE_INFINITY);
	}

	// a scene point and its colour: kept in its pixel when it is nearer the plane than the point there
	public void add(Tuple3d point, int rgb) {
		DoublePoint3 p = new DoublePoint3(point);
		// Coordinates are shifted so the plane's centre maps to the image centre (u 0 gives
		// width/2); v is negated because image rows grow downwards.
		int px = (int) Math.floor((plane.projectU(p) + 0.5 * sizeX) * width / sizeX);
		int py = (int) Math.floor((-plane.projectV(p) + 0.5 * sizeY) * height / sizeY);
		// Points outside the sizeX by sizeY rectangle are dropped.
		if (px < 0 || py < 0 || px >= width || py >= height) {
			return;
		}
		double depth = Math.abs(plane.heightOf(p.x, p.y, p.z));
		int i = py * width + px;
		// Strict less-than: when depths tie, the earlier point stays.
		if (depth < depths[i]) {
			depths[i] = depth;
			// Alpha is forced opaque, so covered pixels differ from untouched ones, which stay 0
			// and transparent in TYPE_INT_ARGB.
			colors[i] = 0xff000000 | rgb;
		}
	}

	// the pixels; those no point fell in stay transparent
	public BufferedImage render() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, colors, 0, width);
		return image;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
