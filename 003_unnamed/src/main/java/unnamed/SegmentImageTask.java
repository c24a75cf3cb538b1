/*
 * Steps along the first of two selected line measurements at fixed one-unit intervals and, at each
 * step, looks for where the second line is crossed along the direction of the local segment. Each
 * nearest crossing becomes a two-point measurement attached under one shared node. When the
 * project is backed by a point-cloud file, each measurement also gets an image: the cloud is
 * scanned on a plane at the midpoint of the two points, saved, then annotated with distance and
 * height lines and saved again. User-visible text comes from a static string table filled when the
 * class loads.
 */
package unnamed;

import app.IsolatedFilter;
import geom.Direction3f;
import geom.VectorMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.JToolBar;

import org.jogamp.vecmath.Tuple3d;

public class SegmentImageTask extends ToolState {

	/**
	 * The three constructors pass straight to ToolState, for menu, toolbar or mode-index
	 * registration.
	 */
	public SegmentImageTask(List<MenuItem> menuItemList, int insertOffset) {
		super(menuItemList, insertOffset);
	}

	public SegmentImageTask(JToolBar toolBar, int insertOffset) {
		super(toolBar, insertOffset);
	}

	public SegmentImageTask(int abstractModeIndex, List<ButtonFactory> buttonFactoryList) {
		super(abstractModeIndex, buttonFactoryList);
	}

	@Override
	public Messages getKey() {
		return new Messages(strings[8]);
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public boolean accepts(Object o) {
		// The check profile is fetched before the superclass test but is used only to pick a
		// branch below.
		Checks[] profile = ToolState.getChecks();
		if (!super.accepts(o))
			return false;
		boolean acceptable;
		if (!(o instanceof LinearMeasurement)) {
			acceptable = false;
			if (profile != null) {
				LinearMeasurement measurement = (LinearMeasurement) o;
				acceptable = measurement.isComplete() && measurement.getPointCount() >= 2;
			}
		} else {
			LinearMeasurement measurement = (LinearMeasurement) o;
			acceptable = measurement.isComplete() && measurement.getPointCount() >= 2;
		}
		// A failing input is logged as well as rejected.
		if (!acceptable) {
			Log.logger.error(strings[11]);
			return false;
		}
		return true;
	}

	@Override
	public Object execute() {
		Checks[] config = ToolState.getChecks();
		// The input order follows createBindings: slot 0 is walked along, and slot 1 is the line
		// searched for crossings.
		LinearMeasurement vertical = (LinearMeasurement) this.inputs.get(0);
		LinearMeasurement horizontal = (LinearMeasurement) this.inputs.get(1);
		AppContext4 context = vertical.getAppContext();
		NodeFactory nodeFactory = context.getNodeFactory();
		boolean hadIntersection = false;
		Catalog backend = null;
		ProjectDocument project = context.getProjectDocument();
		if ((project != null))
			backend = project.getBackend();
		// The image dialog is built only when the backend is a FileBackend with a document;
		// otherwise dialog stays null and only the measurements are made.
		FileBackend fileGeo = null;
		if ((backend instanceof FileBackend))
			fileGeo = (FileBackend) backend;
		PointCloudDocument sourceDocument = null;
		if ((fileGeo != null))
			sourceDocument = fileGeo.getDocument();
		LayerModel dialog = null;
		if (sourceDocument != null)
			dialog = new LayerModel(sourceDocument, null, true, strings[10]);
		List<geom.Point33> leftPoints = vertical.getPoints(false);
		double leftLength = vertical.getTotalLength();
		List<geom.Point33> rightPoints = horizontal.getPoints(false);
		double stepSize = 1.0;
		double startLength = 0.0;
		// One node is created before the loop, and every measurement made in the loop is attached
		// under its target.
		Binding lineDrawing = nodeFactory.create((vertical.getName() + strings[9]),
				vertical.getSettings().getSettingsId());
		lineDrawing.getTarget().setAppearance(AppearanceFactory.whiteColor);
		List<Catalog> grouper = CollectionUtil.toList(new Catalog[] { backend });
		// Images go to data directory / table entry 5 / measurement name plus suffix; the
		// directory is created here and again before each write.
		Path imageParentDir = Paths
				.get(context.getDataDirectory(), strings[5], (vertical.getName() + strings[7]));
		FileUtils2.ensureDirectory(imageParentDir);
		double rasterIntervals = 0.003;
		int max_y = 2;
		int segmentNumber = 0;
		boolean lastChecked = false;
		// When a check profile exists, the global Checks flag is flipped once for the whole run.
		if (config != null)
			Checks.setEnabled(!Checks.isEnabled());
		// The do-while samples at least once, even for a zero-length line. With a length of 3.5 it
		// samples at 0, 1, 2 and 3, then stops at 4, giving segments 1 to 4.
		do {
			// The counter rises on every step, including steps with no crossing, so measurement
			// names can skip numbers.
			segmentNumber++;
			Pair<Integer, Double> seg = SegmentFinder.findSegment(leftPoints, startLength);
			if ((seg != null)) {
				int pointIndex = seg.getKey();
				geom.Point33 a = leftPoints.get(pointIndex);
				geom.Point33 b = leftPoints.get(pointIndex + 1);
				double factor = seg.getValue();
				// The origin is placed inside segment pointIndex to pointIndex+1, using the factor
				// that findSegment returned for this distance.
				Direction3f direction = new Direction3f(VectorMath.direction(a, b));
				geom.Point33 origin = VectorMath.pointAlong(a, direction, factor);
				List<geom.Point32> hitlist = SegmentFinder.intersections(rightPoints, false,
						new geom.Point32(origin), new geom.Vector3(direction));
				if (CollectionUtil.isEmpty(hitlist)) {
					// no intersection along this direction
				} else {
					geom.Point32 hit = null;
					// Several crossings are logged, but processing goes on with the nearest one.
					// The strict comparison keeps the first of equal distances.
					if (hitlist.size() > 1) {
						Log.logger.error(strings[2]);
					}
					double minDistance = Double.POSITIVE_INFINITY;
					for (geom.Point32 check : hitlist) {
						double dist = VectorMath.distance(origin, check);
						if (dist < minDistance) {
							hit = check;
							minDistance = dist;
						}
					}
					if (hit != null) {
						// build the measurement
						MultiPointItem mpi = new MultiPointItem(null, context);
						mpi.setText(strings[3] + segmentNumber, false);
						List<geom.Point32> mpiPoints = new ArrayList<>();
						mpiPoints.add(new geom.Point32(origin));
						mpiPoints.add(new geom.Point32(hit));
						mpi.setPoints(mpiPoints);
						if ((dialog != null)) {
							geom.Vector3 displacement = VectorMath.difference(mpiPoints.get(0),
									mpiPoints.get(1));
							// The y component is dropped, so the plane normal is the horizontal
							// part of the displacement, and the plane is oriented against the
							// default up vector.
							geom.Vector3 normal = new geom.Vector3(displacement.x, 0.0,
									displacement.z);
							normal.normalize();
							Plane plane = new Plane();
							plane.setOrigin((Tuple3d) VectorMath
									.midpoint(mpiPoints.get(0), mpiPoints.get(1)));
							plane.orient(normal, VectorMath.defaultUp(), false, false);
							float halfWidth = 1.5f;
							float halfHeight = 1.0f;
							float vStandoff = 0.5f;
							double viewWidth = 2.0f * halfWidth;
							double viewHeight = 2.0f * halfHeight;
							ImageFormat format = ImageFormat.PNG;
							String basename = vertical.getName() + strings[6] + segmentNumber;
							ImageEdgeScanner scanner = new ImageEdgeScanner(plane, context, viewWidth,
									viewHeight, rasterIntervals, PlaneFitOptions.SAMPLE_MODE, false,
									false, false, PlaneFitOptions.SCAN_MODE);
							// The box limits points to the same width and height as the view, with
							// a 0.5 standoff, so only cloud points near the plane reach the
							// scanner.
							OrientedBoxShape boundsResolver = OrientedBoxShape.create(plane, context, 0.5 * viewWidth,
									0.5 * viewHeight, vStandoff);
							List resolvers = new ArrayList<>();
							resolvers.add(new IsolatedFilter(boundsResolver));
							PlaneFitter fitter = new PlaneFitter(grouper, resolvers,
									PointFeature::new);
							// The scanner's image is read only after checkBounds has run over it.
							fitter.checkBounds(scanner, 0.0, true, false, null);
							BufferedImage image = scanner.getImage();
							FileUtils2.ensureDirectory(imageParentDir);
							File file = imageParentDir
									.resolve(basename + format.getExtension())
									.toFile();
							try {
								ImageIO.write(image, format.getFormatName(), file);
							} catch (IOException e) {
								e.printStackTrace();
							}
							int outputWidth = scanner.getWidth();
							int outputHeight = scanner.getHeight();
							// The scan is redrawn with bicubic interpolation into a canvas of the
							// scanner's reported size, and the overlays are drawn onto this copy.
							BufferedImage idx0 = new BufferedImage(outputWidth,
									outputHeight, image.getType());
							Graphics2D g2d = idx0.createGraphics();
							g2d.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION,
									java.awt.RenderingHints.VALUE_INTERPOLATION_BICUBIC);
							g2d.drawImage(image, 0, 0, outputWidth, outputHeight, null);
							// project distance points onto the plane image
							geom.Point32 p0 = mpiPoints.get(0);
							geom.Point32 p1 = mpiPoints.get(1);
							// Plane coordinates map to pixels by shifting by half the view and
							// scaling. For a 3.0-wide view and 1000 pixels, projX 0 gives 500 and
							// projX -1.5 gives 0. Y is negated so that up on the plane is up in
							// the image: projY 1.0 gives row 0.
							double x0 = (plane.projectX(p0) + 0.5 * viewWidth)
									* outputWidth / viewWidth;
							double y0 = (-plane.projectY(p0) + 0.5
									* viewHeight)
									* outputHeight / viewHeight;
							double x1 = (plane.projectX(p1) + 0.5 * viewWidth)
									* outputWidth / viewWidth;
							double y1 = (-plane.projectY(p1) + 0.5
									* viewHeight)
									* outputHeight / viewHeight;
							// draw the distance from p0 to p1
							Painter.drawLine(g2d, new geom.Point3(x0, y0), new geom.Point3(x1, y1),
									Color.GREEN, new BasicStroke(2.0f), null);
							// The distance label sits at the pixel midpoint of the green line and
							// shows the 3D distance between the points, not the distance on the
							// plane.
							double labelX = 0.5 * (x0 + x1);
							double labelY = 0.5 * (y0 + y1);
							int xOffset = 0;
							int yOffset = 0;
							Hashtable textAttributes = AppearanceFactory.textAttributes;
							IconLoader2.drawLabel(
									labelX,
									labelY,
									CollectionUtils.format(
											VectorMath.distance(p0, p1), 3, 0),
									true, true, Color.GRAY, Color.GREEN, xOffset,
									yOffset, 10, textAttributes, g2d, true);
							// draw the difference in height from p0 to p1
							Painter.drawLine(g2d, new geom.Point3(x0, y0), new geom.Point3(x0, y1),
									Color.ORANGE, new BasicStroke(2.0f), null);
							// The orange line is vertical at x0, and its label gives p0.y minus
							// p1.y, so its sign shows which point is higher.
							IconLoader2.drawLabel(
									x0,
									0.5 * (y0 + y1),
									CollectionUtils.format(p0.y - p1.y, 3, 0),
									true, true, Color.GRAY, Color.GREEN, xOffset,
									yOffset, 10, textAttributes, g2d, true);
							g2d.dispose();
							// The annotated image is saved to the same path as the plain scan
							// written above.
							Gfx.save(idx0, imageParentDir
									.resolve(basename + format.getExtension()), format);
						}
						// Each measurement is attached using the offsets of the walked line.
						mpi.attach(lineDrawing.getTarget(), null,
								vertical.getOffsetA(), vertical.getOffsetB(),
								vertical.getOffsetC(), true);
					}
				}
			}

			startLength += stepSize;
			// The loop ends once the next start distance reaches the walked line's total length.
			if (startLength >= leftLength)
				lastChecked = true;
		} while (!lastChecked);
		if (!hadIntersection)
			Log.logger.error(strings[4]);
		return hadIntersection ? vertical : null;
	}

	@Override
	public List<ClassListConfig> createBindings() {
		// Both slots accept line measurements, which only the message keys tell apart.
		ClassListConfig configs[] = new ClassListConfig[2];
		configs[0] = new ClassListConfig(LinearMeasurement.class,
				new Messages(strings[12]), strings[0]);
		configs[1] = new ClassListConfig(LinearMeasurement.class,
				new Messages(strings[1]), strings[13]);
		return CollectionUtil.toList(configs);
	}

	private static final String[] strings;
	static {
		// The two decode calls share one 14-slot table; the second call starts at the slot count
		// returned by the first.
		String[] decoded = new String[14];
		int count = decode("", '\f', 23, decoded, 0);
		decode("", '\u0019', 53, decoded, count);
		strings = decoded;
	}

	// Splits the data into masked chunks; every chunk after the first is preceded by its length.
	private static int decode(String data, int length, int key, String[] out, int count) {
		int index = 0;
		while (true) {
			// The first chunk's length comes from the caller; each later length is read from the
			// character that follows a chunk.
			char[] chars = data.substring(index, index + length).toCharArray();
			int position = 0;
			do {
				// Each character is XORed with the key combined with one of seven masks, cycled by
				// position.
				chars[position] = (char) (chars[position] ^ (key ^ mask(position % 7)));
				position++;
			} while (position < chars.length);
			// The strings are interned, and the running count is returned so a later call can
			// append after them.
			out[count++] = new String(chars).intern();
			index += length;
			if (index >= data.length())
				return count;
			length = data.charAt(index);
			index++;
		}
	}

	/**
	 * Slots 0 to 5 have their own values; 6 and any other slot take the default.
	 */
	private static int mask(int slot) {
		switch (slot) {
		case 0:
			return 16;
		case 1:
			return 11;
		case 2:
			return 70;
		case 3:
			return 20;
		case 4:
			return 81;
		case 5:
			return 67;
		default:
			return 78;
		}
	}
}
