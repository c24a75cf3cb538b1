/*
 * Builds and drives a rotation gizmo. createHandles assembles a Java 3D branch with an arrow and
 * ring for each enabled axis, plus a translucent center shape. pickHandle casts the cursor ray
 * against the three axis handles and keeps the nearest hit. updateTransform passes that hit to
 * computeHandleState, which turns cursor position into a rotation about the picked frame axis. The
 * caller's DimensionStyles is shared state: updateTransform writes the label, start and end
 * points, arc axis, angle and measure matrix into it, and initialize seeds the same fields from an
 * axis and an angle.
 */
package unnamed;

import geometry.Direction;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Point2;
import geometry.Point22;
import geometry.RgbColor;
import geometry.Scratch;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Tuple3d;

/**
 * Supplies the HandleBase hooks for picking, initializing and updating, plus the static scene
 * builder and the rotation solver that updateTransform uses.
 */
public class HandleGizmo extends HandleBase
{

	/**
	 * Length factor along an arrow's own axis when its handle is not being dragged; the dragged
	 * arrow uses SELECTED_SCALE, four times longer.
	 */
	private static final double UNSELECTED_SCALE = 0.05000000074505806;

	private static final double SELECTED_SCALE = 0.20000000298023224;

	/**
	 * Returns a pickable, detachable branch; size uniformly scales every child, and dragFace, when
	 * not null, must be a String compared against the axis labels.
	 */
	public static BranchGroup createHandles(Projection p, double size, RgbColor red, RgbColor green, RgbColor blue, boolean x, boolean y, boolean z, Object dragFace, AppearanceProvider window)
	{
		BranchGroup bg = new BranchGroup();
		bg.setPickable(true);
		int[] slots = PopupCallback.getSlots();
		bg.setCapability(BranchGroup.ALLOW_DETACH);
		int[] slotsCopy = slots;
		DimensionStyles d = DimensionStyles.getInstance();
		// The origin comes from the global DimensionStyles state when one is set, otherwise from
		// the projection.
		FloatPoint3 origin = new FloatPoint3(d.getState() != null ? d.getState().getOrigin() : p.getOrigin());
		Scratch fx = p.getFrameX();
		Scratch fy = p.getFrameY();
		Scratch fz = p.getFrameZ();
		// Children are modelled in a local frame, so unit X, Y and Z geometry lands on the
		// projection's frame axes at the origin.
		Matrix2 tm = Matrices.buildBasis((Point2) origin, (Direction) fx, (Direction) fy, (Direction) fz);
		Transform3D baseTransform = new Transform3D();
		baseTransform.set(tm);
		// Called after set, so size replaces the scale part of the basis while keeping its
		// rotation and position.
		baseTransform.setScale(new DoubleVector3(size, size, size));
		TransformGroup rootTg = new TransformGroup(baseTransform);
		// These capabilities let the transform and child list be changed after the branch goes
		// live.
		rootTg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		rootTg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		bg.addChild(rootTg);
		String DragFace = dragFace != null ? (String) dragFace : null;
		int count = 0;
		boolean drawBox = true;
		// One arrow geometry is loaded and shared by all three axes, each differing only by its
		// transform and appearance.
		Object arrowGeo = ShapeUtil.loadGeometry(LABELS[0]);
		if (y)
		{
			HandleState state;
			double scale;
			boolean selected;
			// When this axis is the one being dragged, a white segment is drawn along it, the
			// arrow is lengthened, and the center shape is suppressed. If slotsCopy is null,
			// state, scale and visibility revert to the unselected values, but the segment stays
			// and drawBox stays false.
			if (LABELS[7].equals(DragFace))
			{
				state = HandleState.SELECTED;
				scale = SELECTED_SCALE;
				DragHandle.drawSegment(bg, origin, fy, StyleAppearances.whiteColor, LABELS[9], window, true, true, "");
				selected = true;
				drawBox = false;
				if (slotsCopy == null)
				{
					state = HandleState.UNSELECTED;
					scale = UNSELECTED_SCALE;
					// An arrow shows only if it is being dragged or nothing is; e.g. while the X
					// face is dragged, the Y and Z arrows are hidden.
					selected = DragFace == null || DragFace.equals("");
				}
			}
			else
			{
				state = HandleState.UNSELECTED;
				scale = UNSELECTED_SCALE;
				selected = DragFace == null || DragFace.equals("");
			}
			if (selected)
			{
				Appearance appA = AppearanceProvider.createAppearance(state, LABELS[11], "", false, null, green.toAwtColor(), window, true);
				Shape3D shapeA = ShapeUtil.createShape(arrowGeo, appA);
				Transform3D tA = new Transform3D();
				// The arrow geometry runs along local Y, so the Y handle needs no rotation, only
				// the length scale.
				tA.setScale(new DoubleVector3(1.0, scale, 1.0));
				TransformGroup tgA = new TransformGroup(tA);
				tgA.addChild(shapeA);
				rootTg.addChild(tgA);
				ListUtil tp = new ListUtil();
				tp.setDirection((geometry2.Vector3) VectorMath.unitY(), false);
				// A unit-radius circle of 64 segments around the Y direction, sharing the arrow's
				// appearance.
				rootTg.addChild(Cylinders.createGroup(Cylinders.createCircle(tp, 1.0, 64), true, green, 0.0f, appA, true));
			}
		}
		if (x)
		{
			HandleState state;
			double scale;
			boolean selected;
			if (LABELS[5].equals(DragFace))
			{
				state = HandleState.SELECTED;
				scale = SELECTED_SCALE;
				DragHandle.drawSegment(bg, origin, fx, StyleAppearances.whiteColor, LABELS[8], window, true, true, "");
				selected = true;
				drawBox = false;
				if (slotsCopy == null)
				{
					state = HandleState.UNSELECTED;
					scale = UNSELECTED_SCALE;
					selected = DragFace == null || DragFace.equals("");
				}
			}
			else
			{
				state = HandleState.UNSELECTED;
				scale = UNSELECTED_SCALE;
				selected = DragFace == null || DragFace.equals("");
			}
			if (selected)
			{
				Appearance appA = AppearanceProvider.createAppearance(state, LABELS[12], "", false, null, red.toAwtColor(), window, true);
				Shape3D shapeA = ShapeUtil.createShape(arrowGeo, appA);
				Transform3D tA = new Transform3D();
				// A quarter turn about Z lays the arrow's local Y onto the X axis line; setScale
				// keeps this rotation and only sets the length factor.
				tA.rotZ(Math.PI * 0.5);
				tA.setScale(new DoubleVector3(1.0, scale, 1.0));
				TransformGroup tgA = new TransformGroup(tA);
				tgA.addChild(shapeA);
				rootTg.addChild(tgA);
				ListUtil tp = new ListUtil();
				tp.setDirection((geometry2.Vector3) VectorMath.unitX(), false);
				rootTg.addChild(Cylinders.createGroup(Cylinders.createCircle(tp, 1.0, 64), true, red, 0.0f, appA, true));
			}
		}
		if (z)
		{
			HandleState state;
			double scale;
			boolean selected;
			if (LABELS[6].equals(DragFace))
			{
				state = HandleState.SELECTED;
				scale = SELECTED_SCALE;
				DragHandle.drawSegment(bg, origin, fz, StyleAppearances.whiteColor, LABELS[1], window, true, true, "");
				selected = true;
				drawBox = false;
				if (slotsCopy == null)
				{
					state = HandleState.UNSELECTED;
					scale = UNSELECTED_SCALE;
					selected = DragFace == null || DragFace.equals("");
				}
			}
			else
			{
				state = HandleState.UNSELECTED;
				scale = UNSELECTED_SCALE;
				selected = DragFace == null || DragFace.equals("");
			}
			if (selected)
			{
				Appearance appA = AppearanceProvider.createAppearance(state, LABELS[12], "", false, null, blue.toAwtColor(), window, true);
				Shape3D shapeA = ShapeUtil.createShape(arrowGeo, appA);
				Transform3D tA = new Transform3D();
				// A quarter turn about X maps the arrow's local Y onto +Z.
				tA.rotX(Math.PI * 0.5);
				tA.setScale(new DoubleVector3(1.0, scale, 1.0));
				TransformGroup tgA = new TransformGroup(tA);
				tgA.addChild(shapeA);
				rootTg.addChild(tgA);
				ListUtil tp = new ListUtil();
				tp.setDirection((geometry2.Vector3) VectorMath.unitZ(), false);
				rootTg.addChild(Cylinders.createGroup(Cylinders.createCircle(tp, 1.0, 64), true, blue, 0.0f, appA, true));
			}
		}
		// Drawn only when no axis matched dragFace.
		if (drawBox)
		{
			HandleState state = HandleState.SELECTED;
			Appearance appA = AppearanceProvider.createAppearance(state, LABELS[13], "", false, null, StyleAppearances.whiteColor, window, true);
			TransparencyAttributes ta = new TransparencyAttributes();
			ta.setTransparencyMode(TransparencyAttributes.FASTEST);
			// 60% transparent, so the axis handles behind it stay visible.
			ta.setTransparency(0.6f);
			appA.setTransparencyAttributes(ta);
			Shape3D centerShape = new Shape3D();
			Object centerGeo = ShapeUtil.loadGeometry(LABELS[10]);
			ShapeUtil.setGeometry(centerShape, centerGeo);
			centerShape.setAppearance(appA);
			Transform3D ct = new Transform3D();
			ct.setScale(new DoubleVector3(0.99, 0.99, 0.99));
			TransformGroup tgA = new TransformGroup(ct);
			tgA.addChild(centerShape);
			rootTg.addChild(tgA);
		}
		return bg;
	}

	/**
	 * Returns identity, and leaves the styles untouched, when styles are missing or uninitialized,
	 * window is null, or no handle is hit. If a handle is hit but lacks the data needed to rotate,
	 * it still records the label and stores identity as the measure.
	 */
	@Override
	public DoubleMatrix4 updateTransform(DimensionStyles dimensionStyles, AppearanceProvider window, Point22 cursor, Point22 origin, boolean testBlue, boolean testGreen, boolean testRed)
	{
		DoubleMatrix4 M = new DoubleMatrix4();
		M.setIdentity();
		if (dimensionStyles != null && dimensionStyles.initialized && window != null)
		{
			LabeledRange scr = pickHandle(dimensionStyles.getState(), dimensionStyles.coordinateSystem, (float) handleSize(window), window, cursor, origin, testBlue, testGreen, testRed);
			if (scr == null)
				return M;
			dimensionStyles.label = scr.name();
			if (scr.file() != null && scr.min() != null)
			{
				// A temporary projection centred on scr.max() and aligned to scr.file() gives
				// computeHandleState the rotation plane.
				Projection rp = new Projection();
				rp.setCenter((Tuple3d) scr.max());
				rp.setAxis(scr.file(), false);
				// firstView and firstShape of this view pair give the ray point and direction
				// passed to computeHandleState.
				ViewPair wp = new ViewPair(window, new geom.Point3(origin), new geom.Point3(cursor), dimensionStyles.coordinateSystem instanceof Config2 frame ? frame : null);
				DoublePoint3 p1 = new DoublePoint3(wp.firstView);
				DoubleVector3 v1 = new DoubleVector3(wp.firstShape);
				// Facets of 0.0 disables angle snapping.
				DimensionStyles work = computeHandleState(rp, scr.min(), p1, v1, 0.0);
				// Results are copied into the caller's instance rather than replacing it, so
				// holders of that object see the update.
				dimensionStyles.startPoint = work.startPoint;
				dimensionStyles.endPoint = work.endPoint;
				dimensionStyles.dimensionOffset = work.dimensionOffset;
				dimensionStyles.arcAxis = work.arcAxis;
				dimensionStyles.angle = work.angle;
				M = work.getMeasure();
			}
			dimensionStyles.setMeasure(M);
			return M;
		}
		else
			return M;
	}

	/** Picks the axis handle nearest to the camera that the view ray hits. */
	@Override
	public LabeledRange pickHandle(Projection baseProjection, ClashContext coordinateSystem, float size, AppearanceProvider window, Point22 o1, Point22 o2, boolean testBlue, boolean testGreen, boolean testRed)
	{
		int[] slots = PopupCallback.getSlots();
		FloatPoint3 origin = new FloatPoint3(baseProjection.getOrigin());
		ViewPair wp = new ViewPair(window, new geom.Point3(o2), new geom.Point3(o1), coordinateSystem instanceof Config2 frame ? frame : null);
		DoublePoint3 cam = new DoublePoint3(wp.firstView);
		DoublePoint3 vertex = new DoublePoint3(wp.secondView);
		int[] slotsCopy = slots;
		// A second point on the cursor ray, found by moving from vertex along its direction;
		// vertex and surface define the segment used in each hit test.
		DoublePoint3 surface = VectorMath.projectAlong((Point2) vertex, (Direction) wp.secondShape);
		DoublePoint3 o = new DoublePoint3(origin);
		DoubleVector3 fx = baseProjection.getDirectionX();
		DoubleVector3 fy = baseProjection.getDirectionY();
		DoubleVector3 fz = baseProjection.getDirectionZ();
		double len = 0.05;
		// Handle thickness is 0.2 of the handle size, the same factor as SELECTED_SCALE.
		double width = 0.20000000298023224 * handleSize(window);
		double handleLen = handleSize(window);
		// Each axis is tested as a handle of length handleLen along its direction; a null result
		// means the ray missed it.
		DoublePoint3 zFace = RayIntersector.intersect(o, fz, handleLen, width, vertex, surface, false, len);
		DoublePoint3 yFace = RayIntersector.intersect(o, fy, handleLen, width, vertex, surface, false, len);
		DoublePoint3 xFace = RayIntersector.intersect(o, fx, handleLen, width, vertex, surface, false, len);
		Scratch frame = null;
		DoublePoint3 hit = null;
		double best = Double.POSITIVE_INFINITY;
		String tag = null;
		// The test flags pair with axes as written: testRed gates Z, testGreen gates Y, testBlue
		// gates X. Comparisons are strict, so on equal distance Z beats Y and Y beats X; e.g. Z at
		// 3.0 and Y at 2.5 gives Y.
		if (zFace != null && testRed)
		{
			double dist = VectorMath.distance((Point2) cam, (Point2) zFace);
			if (dist < best)
			{
				frame = baseProjection.getFrameZ();
				hit = zFace;
				best = dist;
				tag = LABELS[6];
			}
		}
		if (yFace != null && testGreen)
		{
			double dist = VectorMath.distance((Point2) cam, (Point2) yFace);
			if (dist < best)
			{
				frame = baseProjection.getFrameY();
				hit = yFace;
				best = dist;
				tag = LABELS[2];
			}
		}
		if (xFace != null && testBlue)
		{
			double dist = VectorMath.distance((Point2) cam, (Point2) xFace);
			if (dist < best)
			{
				frame = baseProjection.getFrameX();
				hit = xFace;
				best = dist;
				tag = LABELS[3];
			}
		}
		// Null when no enabled axis was hit.
		if (tag == null)
			return null;
		else
		{
			if (DebugSettings.debugEnabled)
				Log.logger.debug(LABELS[14] + tag);
			// Carries the axis tag, its frame, the hit point, the gizmo origin and the camera
			// distance.
			LabeledRange result = new LabeledRange(tag, frame, hit, o, best);
			if (slotsCopy == null)
				Guard2.reserve(new Guard2[4]);
			return result;
		}
	}

	@Override
	public void initialize(Item2 callback, DoubleVector3 N, double angle, DimensionStyles work)
	{
		// Set first, because makeTransform below reads work.angle.
		work.angle = angle;
		DoublePoint3 origin = new DoublePoint3(callback.getLocation());
		Scratch fx = new Scratch(N);
		work.setMeasure(Matrices.makeTransform(new DoubleVector3(fx), work.angle, origin));
		// Start and end both sit at the callback location, so the arc starts at zero length.
		work.startPoint = origin;
		work.endPoint = origin;
		work.dimensionOffset = null;
		work.arcAxis = new DoubleVector3(fx);
	}

	/**
	 * The cursor is flattened into the projection's XY plane, and the signed angle is measured
	 * between the direction to the ray's plane point and the direction to that flattened cursor. A
	 * nonzero facets value snaps the angle to its multiples.
	 */
	public static DimensionStyles computeHandleState(Projection p, DoublePoint3 cursor, DoublePoint3 origin, DoubleVector3 N, double facets)
	{
		DimensionStyles work = new DimensionStyles();
		int[] slots = PopupCallback.getSlots();
		FloatPoint3 origin2 = new FloatPoint3(p.getOrigin());
		Scratch fz = p.getFrameZ();
		DoublePoint3 pCursor = p.toLocal(cursor);
		// Dropping the local z puts the cursor on the plane through origin2 with normal fz.
		DoublePoint3 tCursor = new DoublePoint3(p.toWorld(pCursor.x, pCursor.y, 0.0));
		int[] slotsCopy = slots;
		DoubleVector3 u = VectorMath.toDirection(origin2, VectorMath.planeOffset(origin2, fz, origin, N));
		DoubleVector3 v = VectorMath.toDirection(origin2, tCursor);
		// w is perpendicular to both fz and v, so the sign of u·w tells which side of v the start
		// direction lies on.
		DoubleVector3 w = VectorMath.crossProduct(fz, v);
		double c = VectorMath.dot((Direction) u, (Direction) v);
		double s = VectorMath.dot((Direction) u, (Direction) w);
		DoublePoint3 startPoint = VectorMath.projectAlong((Point2) origin2, (Direction) u);
		DoublePoint3 endPoint = tCursor;
		double acos = Math.acos(c);
		// acos alone gives 0..π; the sign of s picks the turn direction. E.g. c = 0.5 gives π/3 ≈
		// 1.047, and s = -0.2 turns it into -π/3.
		double angle = s > 0.0 ? acos : -acos;
		if (facets != 0.0)
			angle = Math.round(angle / facets) * facets;
		// Rotation about fz through origin2, not through the world origin.
		DoubleMatrix4 R = Matrices.rotationAbout(fz, angle, origin2);
		work.startPoint = startPoint;
		work.endPoint = endPoint;
		work.dimensionOffset = null;
		work.arcAxis = new DoubleVector3(fz);
		work.angle = angle;
		work.setMeasure(R);
		work.label = LABELS[4];
		// Stores p as the state that later handle builds can read their origin from.
		work.setState(p);
		if (Guard2.current() != null)
			PopupCallback.setSlots(new int[2]);
		return work;
	}

	/**
	 * Fifteen labels filled by the static block below and indexed by the drag-face checks, pick
	 * tags, debug log and measure label.
	 */
	private static final String[] LABELS;

	// Decodes the label table: chunks are XOR-masked with a per-part seed and a 7-entry key.
	static
	{
		String[] labels = new String[15];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 16;
		// Starts at -1 because offset is incremented before each read, which also steps past the
		// length character that ends the previous chunk.
		int offset = -1;
		int seed = 52;
		boolean lastPart = false;
		while (true)
		{
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
				  case 0: mask = 115; break;
				  case 1: mask = 109; break;
				  case 2: mask = 24; break;
				  case 3: mask = 3; break;
				  case 4: mask = 99; break;
				  case 5: mask = 24; break;
				  default: mask = 28;
				}
				// Each character is XORed with the part's seed combined with the mask picked by
				// its position modulo 7 within the chunk.
				chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
				pos++;
			}
			while (pos < chars.length);
			// Interned, so label equality tests can also match by reference.
			labels[count++] = new String(chars).intern();
			if ((offset += chunkLength) < dataLength)
			{
				// The character after a chunk holds the next chunk's length.
				chunkLength = data.charAt(offset);
				continue;
			}
			if (lastPart)
				break;
			// The second part restarts with its own chunk length and seed; lastPart makes the loop
			// stop once this part is used up.
			data = "";
			dataLength = data.length();
			chunkLength = 17;
			offset = -1;
			seed = 47;
			lastPart = true;
		}
		LABELS = labels;
	}

}
