package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix4;
import java.util.ArrayList;
import java.util.List;
import org.jogamp.java3d.BranchGroup;

public class Flags6 {
	// its keys are in the hidden string table; not decoded
	public static PropertyBag buildProperties(Projection plane, DoublePoint3 partnerCenter, Projection frame,
			Projection partnerFrame, double width, double height, double partnerWidth, double partnerLength, Config2 transform) {
		// Always returns null, whatever is passed.
		return null;
	}

	// whether the image, laid on the texture frame at metresPerPixel with its centre on the frame's origin, covers the
	// footprint: the corners of the outer (and, where given, inner) half-size rectangles around the footprint frame's
	// centre, at the height, fall on its pixels (as 001 ShapeFactory.projectTexture: the image is not resampled; the
	// resolution, the corners and the sizes are not read)
	public static boolean drawTexture(java.awt.image.BufferedImage image, double metresPerPixel, Projection textureFrame,
			double resolution, Projection footprintFrame, List<FloatPoint3> corners, double width, double length,
			double height, geometry.Point22 outer, geometry.Point22 inner) {
		// Rejects a missing image, frame or outer size and a scale that is not positive; !(x > 0)
		// also catches NaN.
		if (image == null || !(metresPerPixel > 0.0) || textureFrame == null || footprintFrame == null || outer == null)
			return false;
		// inner may be null and is then skipped; outer is always tested.
		for (geometry.Point22 half : new geometry.Point22[] { outer, inner }) {
			if (half == null)
				continue;
			// sx and sy take -1 and 1, giving the four corners of each rectangle.
			for (int sx = -1; sx <= 1; sx += 2) {
				for (int sy = -1; sy <= 1; sy += 2) {
					DoublePoint3 local = textureFrame.toLocal(footprintFrame.toWorld(sx * half.x, sy * half.y, height));
					// Image y grows downward, hence the minus. With a 200x100 image at 0.5 m per
					// pixel, local (10, 5) lands on pixel (120, 40).
					double px = 0.5 * image.getWidth() + local.x / metresPerPixel;
					double py = 0.5 * image.getHeight() - local.y / metresPerPixel;
					// The right and bottom edges are exclusive, matching pixel indices 0 to
					// width-1.
					if (px < 0.0 || py < 0.0 || px >= image.getWidth() || py >= image.getHeight())
						return false;
				}
			}
		}
		return true;
	}

	// the outline fitted to the image laid on the target frame at metresPerPixel: false where the image does not cover
	// the footprint grown by the margin; else the points become the corners of the target's width x height rectangle that
	// the check accepts (as 001 ShapeFactory.fitToImage: the image's content is not searched)
	public static boolean fillRegion(java.awt.image.BufferedImage image, double metresPerPixel, Projection target,
			Projection frame, List<FloatPoint3> points, double width, double height, double margin,
			java.util.function.Predicate<DoublePoint3> check) {
		// Coverage is checked on the footprint rectangle grown by the margin on every side, at
		// height 0. With width 4, height 2 and margin 1, the half sizes are 3 and 2.
		if (target == null || points == null || !drawTexture(image, metresPerPixel, target, 0.0, frame, points, width,
				height, 0.0, new geometry.Point22(0.5 * width + margin, 0.5 * height + margin), null))
			return false;
		List<FloatPoint3> fitted = new ArrayList<>();
		double hw = 0.5 * width, hh = 0.5 * height;
		// Corners go counter-clockwise from bottom left in the target's plane, at z 0.
		for (double[] c : new double[][] { { -hw, -hh }, { hw, -hh }, { hw, hh }, { -hw, hh } }) {
			FloatPoint3 corner = new FloatPoint3(target.toWorld(c[0], c[1], 0.0));
			// A null check accepts all four corners.
			if (check == null || check.test(new DoublePoint3(corner)))
				fitted.add(corner);
		}
		// points is replaced only when at least one corner passes; otherwise it is left as it was.
		if (fitted.isEmpty())
			return false;
		points.clear();
		points.addAll(fitted);
		return true;
	}

	// an object's outline and base outline, with its surface while it shows (as 001 ShapeFactory.addShapeToScene: the
	// plane and the outline style are not read)
	public static void addShape(BranchGroup group, List<FloatPoint3> points, List<FloatPoint3> basePoints, Projection plane,
			AppearanceProvider view, boolean showSurface, boolean dashed, boolean hovered, boolean pickable,
			Object material, String name, boolean closed, boolean selected, Object outlineStyle, int paletteType,
			java.awt.Color color, int width) {
		LineRenderer.addPolyline(group, points, color, null, closed, pickable, width, dashed, view, selected, hovered,
				false, name);
		// The base outline is drawn only when it is a different list object, so passing the same
		// list twice does not draw it twice.
		if (basePoints != null && basePoints != points)
			LineRenderer.addPolyline(group, basePoints, color, null, closed, pickable, width, dashed, view, selected,
					hovered, false, name);
		if (showSurface)
			LineRenderer.addFilledOutline(group, points, color, -1, null, pickable, false, view, selected, hovered, false,
					name);
	}

	public static boolean altMode() {
		return false;
	}

	public static List<FloatPoint3> buildPath(Projection frame, double width, double height, double margin) {
		// The order is top left, top right, bottom right, bottom left, each pushed the margin
		// outward; projectionFromPath relies on this order.
		double[][] corners = {
			{ -margin, height + margin }, { width + margin, height + margin },
			{ width + margin, -margin }, { -margin, -margin } };
		List<FloatPoint3> path = new ArrayList<>(corners.length);
		for (double[] c : corners) {
			// Without a frame the corners stay in local coordinates, narrowed to float.
			path.add(frame != null ? new FloatPoint3(frame.toWorld(c[0], c[1], 0.0))
					: new FloatPoint3((float) c[0], (float) c[1], 0f));
		}
		return path;
	}

	// the frame of a path as buildPath makes it (top left, top right, bottom right, bottom left, each the margin
	// outside the frame's rectangle): x along the bottom, y up the left side, the origin the margin inside the bottom
	// left corner (GUESS: a selection's corners are such a path)
	public static Projection projectionFromPath(List<FloatPoint3> path, double margin) {
		// Needs at least four points; index 1, the top right corner, is not read.
		FloatPoint3 topLeft = path.get(0), bottomRight = path.get(2), bottomLeft = path.get(3);
		DoubleVector3 x = new DoubleVector3(bottomRight.x - bottomLeft.x, bottomRight.y - bottomLeft.y, bottomRight.z - bottomLeft.z);
		DoubleVector3 y = new DoubleVector3(topLeft.x - bottomLeft.x, topLeft.y - bottomLeft.y, topLeft.z - bottomLeft.z);
		// Both axes are made unit length but not perpendicular, so a skewed path gives a skewed
		// frame.
		x.normalize();
		y.normalize();
		Projection frame = new Projection();
		// The origin steps the margin along both unit axes from the bottom left corner, undoing
		// the margin buildPath added. Margin 1 at corner (-1,-1) with x=(1,0,0) and y=(0,1,0)
		// gives (0,0,0).
		frame.setOrigin(new DoublePoint3(bottomLeft.x + margin * (x.x + y.x), bottomLeft.y + margin * (x.y + y.y),
				bottomLeft.z + margin * (x.z + y.z)));
		frame.setAxes(x, y, true, true);
		return frame;
	}

	public static Object computeVertices(DoubleVector3 doubleVector3, DoublePoint3 doublePoint3, DoubleVector3 doubleVector32, List<FloatPoint3> list, double d, double d2, double d3) {
		return null;
	}

	public static boolean drawShape(BranchGroup branchGroup, Object value, Object value2, double d, double d2, double d3, double d4, double d5, double d6, AppearanceProvider appearanceOptions, boolean flag, boolean flag2, boolean flag3, boolean flag4, Object value3, String text, boolean flag5, boolean flag6, boolean flag7, Object value4, Object value5, Object value6, Object value7, int n) {
		return false;
	}

	public static boolean repeatMode() {
		return false;
	}

	public static List<FloatPoint3> restoreList(List<FloatPoint3> list, Matrix4 matrix4) {
		return null;
	}

	public static List<FloatPoint3> restorePath(List<FloatPoint3> list, DoubleMatrix4 doubleMatrix4) {
		return null;
	}
}
