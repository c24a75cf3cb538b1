/*
 * Renders a fixed test scene into a panorama image and writes it out in three forms. main builds
 * the scene items, renders each into a PageSession context, sets a camera translation and a light
 * direction, then calls renderScene. renderScene casts one ray per pixel from the camera position
 * and keeps the nearest intersected feature. It shades that feature with ColorMapper and fills the
 * ImageData arrays and a list of coloured points. It then writes a scan header, exports the
 * ImageData and renders a mosaic from the points, in that order, taking file names, path parts and
 * log text from the strings table.
 */
package unnamed;

import app.fetch.MosaicImages;
import app.fetch.MosaicMode;
import app.fetch.ProgressListener2;
import app.fetch.RenderOptions;

import geom.ComplexCoordinate;
import geom.Direction3f;
import geom.Point3D;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;

import java.awt.Color;
import java.awt.Dimension;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.DoubleSupplier;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

@SuppressWarnings({ "java:S3776", "java:S1121", "java:S1192" })
public class ImageRenderer {


	private static final int SIZE_PIXELS = 512;

	// Filled once by the static block below; renderScene and main read entries by index, so every
	// index they use must stay within the ten slots allocated there.
	private static final String[] strings;

	static {
		final String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk has a fixed length; each later chunk's length is read from the character
		// that follows the previous chunk, and the position then skips past that length character
		// on the next pass.
		int chunkLength = 3;
		int key = 2;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			// the first character is decoded before the length is checked
			do {
				final int salt;
				switch (index % 7) {
				case 0:
					salt = 102;
					break;
				case 1:
					salt = 87;
					break;
				case 2:
					salt = 26;
					break;
				case 3:
					salt = 55;
					break;
				case 4:
					salt = 109;
					break;
				case 5:
					salt = 37;
					break;
				default:
					salt = 19;
					break;
				}
				// Each character is XORed with the part's key combined with a salt that cycles
				// through seven values by index, so equal characters at different offsets decode
				// differently.
				chars[index] = (char) (chars[index] ^ (key ^ salt));
				index++;
			} while (index < chars.length);
			// Interning makes equal entries share one instance.
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			// Two parts are decoded in turn, and reaching the end of the second one ends the loop.
			if (lastPart)
				break;
			// the second part is decoded with its own key
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 4;
			key = 59;
			position = -1;
		}
		strings = decoded;
	}

	// downSample multiplies the 512-pixel base width, samples and randomise choose the sub-pixel
	// offset, and camT4d may be null, in which case rays start at the default point and are not
	// rotated.
	private static void renderScene(final Context4 context4, final Path dirOut, final String name, final Transform camT4d, final int downSample,
			final boolean samples, final boolean randomise, final Vector3 lightDir, final double ambient) {
		final boolean debug = Flags3.isDebug();
		// With downSample 10, as main passes, size is 5120 columns and keys is 2560 rows, so limit
		// below is 13,107,200 pixel slots, and the image is twice as wide as it is tall.
		final int size = SIZE_PIXELS * downSample;
		final int keys = size / 2;
		final double scaleZ = -1.57;
		final Transform camInv;
		// The inverse brings hit positions from world space back into camera space later; without
		// a camera, both transforms are skipped.
		if (camT4d != null) {
			camInv = new Transform(camT4d);
			camInv.invert();
		} else
			camInv = null;
		final Point32 origin = new Point32();
		if (camT4d != null)
			camT4d.transform(origin);
		final ImageData dal = new ImageData();
		final int limit = size * keys;
		final List<Point3D> points = new ArrayList<>();
		dal.width = size;
		dal.height = keys;
		dal.pointCount = keys;
		dal.stride = size;
		// rawBytes and maskBytes share one array, as do redValues and greenValues, so a write
		// through either name is seen through the other.
		dal.rawBytes = dal.maskBytes = new byte[limit];
		dal.xValues = new int[limit];
		dal.yValues = new int[limit];
		dal.redValues = dal.greenValues = new int[limit];
		dal.blueValues = new int[limit];
		dal.alphaValues = new int[limit];
		dal.lineCount = Options2.allocateLines(keys, scaleZ);
		dal.filled = new boolean[limit];
		int i = 0;
		// in debug mode the first pass runs before the bound is checked
		while (i < size || (debug && i == 0)) {
			dal.alphaValues[i] = keys;
			i++;
		}
		final double pixelSizeUp = Math.PI * 2 / size;
		final double pixelSizeDown = Math.PI / keys;
		final Direction3f lineU = new Direction3f();
		final Vector3 viewDir = new Vector3();
		final Point33 adjOrigin = new Point33();
		int y = 0;
		DoubleSupplier sampleOffset;
		// With samples on and debug off, randomise gives a fresh value in [0,1) on each call;
		// otherwise 0.5 centres the ray in the pixel. In every other case rays pass through the
		// pixel corner at 0.0.
		if (samples && !debug) {
			if (randomise)
				sampleOffset = () -> Math.random();
			else
				sampleOffset = () -> 0.5;
		} else
			sampleOffset = () -> 0.0;
		while (y < keys || (debug && y == 0)) {
			if (y % 100 == 0)
				System.out.println(strings[8] + y);
			int x = 0;
			while (x < size || (debug && x == 0)) {
				// Pixels are stored row by row: for size 5120, pixel x=3, y=2 lands at index 3 +
				// 5120*2 = 10243.
				final int index = x + size * y;
				// The supplier is called once for x and once for y, so random jitter differs per
				// axis.
				EquirectangularProjection.sampleAt(x + sampleOffset.getAsDouble(), y + sampleOffset.getAsDouble(), size, keys, lineU);
				viewDir.set(lineU);
				// The ray direction is rotated into world space by the camera transform.
				if (camT4d != null)
					camT4d.transform(viewDir);
				Feature f = null;
				double minDist = Double.POSITIVE_INFINITY;
				boolean foundF = false;
				final Iterable<? extends ViewContext> hits = context4.findHits(origin, viewDir, null);
				// The first feature found is always taken, and later ones replace it only when
				// strictly closer to the origin, so on equal distances the earlier hit wins.
				for (final ViewContext shape1 : hits)
					if ((shape1 instanceof Item3) || debug) {
						final Item3 cc = (Item3) shape1;
						final Feature l = cc.intersect(origin, viewDir);
						if ((l != null) || debug) {
							final double dist = VectorMath.distance((ComplexCoordinate) origin, (ComplexCoordinate) l.getPosition());
							if ((f == null) || (dist < minDist)) {
								f = l;
								minDist = dist;
							}
						}
					}
				int p = 0;
				if (f != null) {
					adjOrigin.set(0.0f, 0.0f, 0.0f);
					foundF = true;
					// The hit position is copied and, when a camera is set, mapped back into
					// camera space before it is stored as a point.
					adjOrigin.set(f.getPosition());
					if (camInv != null)
						camInv.transform(adjOrigin);
					final Direction3f normUnit = f.getNormal();
					final Vector3 normVec = normUnit != null ? new Vector3(normUnit) : null;
					final Vector3 lineUCopy = lineU != null ? new Vector3(lineU) : null;
					// The colour comes from the hit's material, its surface normal, the light
					// direction and the sampled view direction, with the normal and direction
					// copied into new Vector3 objects first.
					final Color cd = ColorMapper.colorAt(f.getMaterial(), normVec, lightDir, lineUCopy);
					p = cd.getRGB();
					points.add(new Point3D(adjOrigin.x, adjOrigin.y, adjOrigin.z, p));
				}
				dal.yValues[index] = x;
				dal.xValues[index] = y;
				// A hit stores its mask value and colour and is marked filled, while a miss stores
				// zeros and stays unfilled; in debug mode a hit is also zeroed but still counts as
				// filled.
				if (foundF) {
					dal.maskBytes[index] = (byte) Gfx.toMaskValue(p);
					dal.greenValues[index] = p;
					dal.filled[index] = foundF;
					if (debug) {
						dal.maskBytes[index] = 0;
						dal.greenValues[index] = 0;
						dal.filled[index] = foundF;
					}
				} else {
					dal.maskBytes[index] = 0;
					dal.greenValues[index] = 0;
					dal.filled[index] = foundF;
				}
				x++;
			}
			y++;
		}
		final Dimension pageIncrement = new Dimension(size, keys);
		final Dimension bufferSize = new Dimension(size, keys);
		final int eyeOffset = 0;
		final int startOffset = 0;
		final boolean enabled = true;
		final java.util.Date dateTime1 = new Date();
		// The header receives the conjugate inverse of the camera matrix together with the fixed
		// values set above.
		final Transform t = GeometryUtils.conjugateInverseMatrix4d(camT4d);
		final ViewSize vsize = ViewSize.SCAN;
		final String type = "";
		final int zOrder = 0;
		final int photoNum = 0;
		final String emptyText = "";
		final int category = 0;
		// The header is written to a file named after the scene in dirOut, before the ImageData
		// export and the mosaic.
		ScanHeaderWriter.write(eyeOffset, vsize, dirOut.resolve(name + strings[6]), name, t, pageIncrement, bufferSize, downSample, startOffset, scaleZ, photoNum, enabled, emptyText, strings[1], category, 128, 255,
				type, "", zOrder, "", dateTime1, null, ImageType.PTXRGBBW, "", RenderOptions.FORMAT_V1, new ConfigProperties());
		new ImageDataExporter();
		// The progress callback ignores every update.
		ImageDataExporter.export(p -> {
		}, 0.0, 0.0, null, 0.0F, dal, downSample, scaleZ, dirOut.resolve(strings[9]), name, false, 0, true, false, 255, false, null);
		// The mosaic is built from the collected camera-space points and written under a
		// subdirectory named after the scene.
		MosaicImages.renderMosaic(null, 0.0F, points, dirOut.resolve(strings[0]).resolve(name).toString(), "", size, false, MosaicMode.DEFAULT, ProgressListener2.STANDARD);
	}

	// Builds a sphere, a Portfolio item, a Resolver plane, a large yellow ground item, four
	// magenta walls at plus or minus 5 on x and plus or minus 3 on y, each facing the origin, and
	// a pink extrusion. Every coordinate and direction passes through the GeometryUtils
	// inverse-transform helpers before use.
	public static void main(final String[] args) {
		final List<Item3> items = new ArrayList<>();
		final Vector3 lamp = new Vector3(0.5, 0.1, -0.5);
		// The light direction is transformed like the scene coordinates and scaled to unit length;
		// (0.5, 0.1, -0.5) has length sqrt(0.51), about 0.714, before the transform.
		final Vector3 inv4d = GeometryUtils.inverseTransformedCopyVector3d(lamp);
		inv4d.normalize();
		final double amb = 0.2;
		final Item3 vc2 = new Sphere3(null, null);
		((Sphere3) vc2).configure(GeometryUtils.inverseTransformedCopyPoint3f(new Point33(5.0f, 0f, 0)), null, false);
		((Sphere3) vc2).setRadius(1.1, false);
		vc2.refresh();
		vc2.setColor(Color.RED, false, false);
		items.add(vc2);
		final Item3 vc3 = new Portfolio(null, null);
		((Portfolio) vc3).configure(GeometryUtils.inverseTransformedCopyPoint3d(new Point32(5.0, 1, -2)), GeometryUtils.inverseTransformedCopyPoint3d(new Point32(5.0, 1, 2)), 1.0);
		vc3.refresh();
		vc3.setColor(Color.GREEN, false, false);
		items.add(vc3);
		Item3 vc4;
		{
			final Plane pd = new Plane();
			pd.addPoint((Tuple3f) GeometryUtils.inverseTransformedCopyPoint3f(new Point33(0.0f, 1.0f, 1.0f)));
			vc4 = Resolver.create(pd, null, 0.5, 0.2, 0.5, "", -1.0f, false, false, false, false, false);
		}
		vc4.setColor(Color.BLUE, false, false);
		items.add(vc4);
		final Item3 vc5 = new MultiPointItem(null, null);
		{
			final Plane pd = new Plane();
			pd.addPoint((Tuple3d) GeometryUtils.inverseTransformedCopyPoint3d(new Point32(0.0, 0, 0)));
			pd.setBasis(GeometryUtils.inverseTransformedCopyVector3d(new Vector3(1.0, 0, 0)), GeometryUtils.inverseTransformedCopyVector3d(new Vector3(0.0, 1, 0)), false, false);
			((MultiPointItem) vc5).configure(pd, 100.0, 100.0);
		}
		vc5.refresh();
		vc5.setColor(Color.YELLOW, false, false);
		items.add(vc5);
		final Item3 vc6 = new MultiPointItem(null, null);
		{
			final Plane pd = new Plane();
			pd.addPoint((Tuple3d) GeometryUtils.inverseTransformedCopyPoint3d(new Point32(5.0, 0, 2)));
			pd.setDirection((Vector5) GeometryUtils.inverseTransformedCopyVector3d(new Vector3(-1.0, 0, 0)), false);
			((MultiPointItem) vc6).configure(pd, 10.0, 4.0);
		}
		vc6.refresh();
		vc6.setColor(Color.MAGENTA, false, false);
		items.add(vc6);
		final Item3 vc7 = new MultiPointItem(null, null);
		{
			final Plane pd = new Plane();
			pd.addPoint((Tuple3d) GeometryUtils.inverseTransformedCopyPoint3d(new Point32(-5.0, 0, 2)));
			pd.setDirection((Vector5) GeometryUtils.inverseTransformedCopyVector3d(new Vector3(1.0, 0, 0)), false);
			((MultiPointItem) vc7).configure(pd, 10.0, 4.0);
		}
		vc7.refresh();
		vc7.setColor(Color.MAGENTA, false, false);
		items.add(vc7);
		// The verbose flag is read here, before rendering, and its negation becomes the debug flag
		// at the end when Checks is active.
		boolean debug = Flags3.isVerbose();
		{
			final Item3 vc9 = new MultiPointItem(null, null);
			final Plane pd = new Plane();
			pd.addPoint((Tuple3d) GeometryUtils.inverseTransformedCopyPoint3d(new Point32(0.0, 3, 2)));
			pd.setDirection((Vector5) GeometryUtils.inverseTransformedCopyVector3d(new Vector3(0.0, -1, 0)), false);
			((MultiPointItem) vc9).configure(pd, 10.0, 4.0);
			vc9.refresh();
			vc9.setColor(Color.MAGENTA, false, false);
			items.add(vc9);
		}
		{
			final Item3 vc8 = new MultiPointItem(null, null);
			final Plane pd = new Plane();
			pd.addPoint((Tuple3d) GeometryUtils.inverseTransformedCopyPoint3d(new Point32(0.0, -3, 2)));
			pd.setDirection((Vector5) GeometryUtils.inverseTransformedCopyVector3d(new Vector3(0.0, 1, 0)), false);
			((MultiPointItem) vc8).configure(pd, 10.0, 4.0);
			vc8.refresh();
			vc8.setColor(Color.MAGENTA, false, false);
			items.add(vc8);
		}
		{
			final Item3 vc = new Extrusion(null, null);
			final List<Point33> eps = new ArrayList<>();
			eps.add(new Point33(GeometryUtils.inverseTransformedCopyPoint3d(new Point32(-1.0, -1, 0))));
			eps.add(new Point33(GeometryUtils.inverseTransformedCopyPoint3d(new Point32(0.0, -0.5, 0))));
			eps.add(new Point33(GeometryUtils.inverseTransformedCopyPoint3d(new Point32(1.0, -1, 0))));
			eps.add(new Point33(GeometryUtils.inverseTransformedCopyPoint3d(new Point32(1.0, 1, 0))));
			eps.add(new Point33(GeometryUtils.inverseTransformedCopyPoint3d(new Point32(0.0, 1.5, 0))));
			eps.add(new Point33(GeometryUtils.inverseTransformedCopyPoint3d(new Point32(-1.0, 1, 0))));
			((Extrusion) vc).configure(eps, null, null, 1.0, true);
			final Plane pd = new Plane();
			pd.addPoint((Tuple3d) GeometryUtils.inverseTransformedCopyPoint3d(new Point32(-3.0, -2, 0)));
			pd.setDirection((Vector5) GeometryUtils.inverseTransformedCopyVector3d(new Vector3(0.0, 0, 1)), false);
			vc.setPoints(pd.getPoints());
			vc.refresh();
			vc.setColor(Color.pink, false, false);
			items.add(vc);
		}
		// Each item renders into the session's context, which renderScene then queries for ray
		// hits.
		final PageSession rootGroup = new PageSession(true, null);
		for (final Item3 vc : items)
			vc.render(rootGroup.getContext());
		final String name = strings[4];
		final Path dirOut = Paths.get(strings[2], strings[5], strings[3], name);
		// The camera has no rotation and sits 1.8 units along the third axis before the transform.
		// downSample 10 with samples on and randomise off gives 5120 by 2560 rays through pixel
		// centres.
		final Transform camT4d = MatrixUtil.identity();
		camT4d.setTranslation(new Vector3(GeometryUtils.inverseTransformedCopyPoint3f(new Point33(0.0f, 0, 1.8f))));
		renderScene(rootGroup.getContext(), dirOut, name, camT4d, 10, true, false, inv4d, amb);
		Log.logger.debug(strings[7]);
		if (Checks.isActive())
			Flags3.setDebug(!debug);
	}

}
