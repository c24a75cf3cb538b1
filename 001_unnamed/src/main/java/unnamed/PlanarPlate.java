/*
 * Models a flat plate, either rectangular or round, that sits on a plane with a width, height and
 * depth, and can be aligned to measured points. setupHandles builds the plate's solid, its base
 * outline and its distance field from the plane and the dimensions. updateGeometry turns the
 * aligned points into a frame, edge lengths and an outline, which rendering, picking, bounds and
 * collision then read. A second plate found by Settings5.findNeighbour forms a pair, and
 * isSecondaryType decides which side leads in shared offsets, gaps, names and notes. Loading runs
 * setupHandles, then updateGeometry, then rebuildCorners, and every text key is read from
 * stringPool, which the static initializer fills.
 */
package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.VectorMath;

import annotations2.RuntimeOnly;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class PlanarPlate extends DesignObject {

    /**
     * The solid built by setupHandles: a CuboidShape for rectangular plates and a PolygonShape for
     * all others. It stays null until setupHandles runs with a window, so rendering, distance,
     * bounds and intersection all check it first.
     */
    private Change surface = null;

    public static final int typeId = 3504;
    /**
     * Scales the label: labelSize is this ratio times the larger edge length, so edges of 2.0 and
     * 1.0 give 0.15 × 2.0 = 0.3.
     */
    private static final float sizeRatio = 0.15f;
    /**
     * Number of points in every circular outline, both the base circle from setupHandles and the
     * aligned circle from updateGeometry.
     */
    public static final int circleSegments = 32;
    /**
     * Outline in the plate's own plane. setupHandles replaces it as four rectangle samples or a
     * 32-point circle.
     */
    private List<FloatPoint3> basePoints = new ArrayList<>();
    /**
     * Outline of the aligned plate. updateGeometry sets it to null first and fills it only when
     * enough aligned points exist, so getPoints can return null; createCollisionShape falls back
     * to the base points in that case.
     */
    private List<FloatPoint3> outlinePoints = new ArrayList<>();

    /**
     * Distance field that setupHandles rebuilds with the surface. Rectangles get a TriangleField
     * over the first three base points, and other plates get a ShapeCollector over the circle
     * points; only the rectangular branch of distanceTo reads it.
     */
    private Field2 intersector;
    // the field an aligned plate is measured against instead of its own (GUESS: kept; none until one is given)
    private Field2 fieldOverride;
    // GUESS: kept; a plate is drawn flipped once it is turned over
    private boolean flipped;

    /**
     * Edge lengths measured by updateGeometry from the aligned points. For circles both hold the
     * diameter, and getEdgeLengthU/V return them only while the plate is aligned.
     */
    private double edgeLengthU;
    private double edgeLengthV;

    public PlanarPlate() {
    }

    public PlanarPlate(AppContext3 context, BundleBase bundle) {
        super(context, bundle);
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public List<FloatPoint3> getPoints() {
        return outlinePoints;
    }

    @Override
    public List<FloatPoint3> getBasePoints() {
        return basePoints;
    }

    @Override
    public void initialize(AppContext3 context, BundleBase bundle) {
        super.initialize(context, bundle);
    }

    /**
     * Stores the shape, and for a pair where both frames exist it also stores the offset between
     * the two frame centres, expressed in one plate's plane.
     */
    @Override
    public PropertyMap saveState() {
        PropertyMap map = new PropertyMap();
        storeShape(map, -1, getTemplateName(), plane, width, height, frame, getBundle());
        DesignObject neighbour = Settings5.findNeighbour(this);
        // Stays null when there is no neighbour, which skips the offset entries.
        ListUtil neighbourFrame = neighbour != null ? neighbour.getPlane(1) : null;
        if (neighbourFrame != null && frame != null) {
            // A secondary plate measures from its own centre to the neighbour's in its own plane,
            // and a primary plate measures from the neighbour's centre to its own in the
            // neighbour's plane.
            DoublePoint3 from = isSecondaryType() ? frame.centerPoint() : neighbourFrame.centerPoint();
            DoublePoint3 to = isSecondaryType() ? neighbourFrame.centerPoint() : frame.centerPoint();
            ListUtil reference = isSecondaryType() ? plane : neighbour.plane;
            DoubleVector3 offset = new DoubleVector3(VectorMath.difference(from, to));
            // offset between both plates expressed in the reference plane
            DoubleVector3 local = reference.toLocalVector(offset.x, offset.y, offset.z);
            // Only magnitudes are stored, so the sign of the offset's direction does not matter.
            double offsetX = Math.abs(local.x);
            double offsetY = Math.abs(local.y);
            map.putLabeled(LabelInfo.create(stringPool[77], -1, -1, false, false, false, false, false), Double.valueOf(offsetX));
            map.putLabeled(LabelInfo.create(stringPool[133], -1, -1, false, false, false, false, false), Double.valueOf(offsetY));
        }
        return map;
    }

    /**
     * Uses the same centre-to-centre vector as saveState, but takes its component along the
     * reference plane's normal. This is the distance between the plates across their thickness.
     */
    @Override
    public double getGapValue() {
        if (frame != null && plane != null) {
            DesignObject neighbour = Settings5.findNeighbour(this);
            if (neighbour == null) {
                // Without a neighbour, or without the neighbour's frame, there is no gap to
                // report.
                return 0.0;
            }
            ListUtil neighbourFrame = neighbour.getPlane(1);
            if (neighbourFrame == null) {
                return 0.0;
            }
            DoublePoint3 from = isSecondaryType() ? frame.centerPoint() : neighbourFrame.centerPoint();
            DoublePoint3 to = isSecondaryType() ? neighbourFrame.centerPoint() : frame.centerPoint();
            ListUtil reference = isSecondaryType() ? plane : neighbour.plane;
            DoubleVector3 offset = new DoubleVector3(VectorMath.difference(from, to));
            double distance = Math.abs(reference.toLocalVector(offset.x, offset.y, offset.z).z);
            // The gap grows with the distance but is capped. With gapFactor 0.5, maxGap 3 and a
            // distance of 10, this gives min(5, 3) = 3.
            return Math.min(Settings5.gapFactor * distance, Settings5.maxGap);
        }
        // Also reached when the plate has no aligned frame yet, because updateGeometry leaves
        // frame null until alignment succeeds.
        return 0.0;
    }

    @Override
    public boolean canDrag(ManipulatorController controller, AppearanceProvider appearance) {
        // Locked plates cannot be dragged; every other plate can.
        if (isLocked()) {
            return false;
        }
        return true;
    }

    /**
     * Draws the plate in one of two ways. In an active view it hands both outlines to ShapeFactory
     * and returns. Otherwise it draws the solid, the base outline and a dimension label, plus the
     * aligned outline when one exists. Decorations are added on both paths.
     */
    @Override
    public void addToScene(BranchGroup group, AppearanceProvider provider, RenderOptions options) {
        int lvl = getPaletteType(true);
        String s = styleKey(provider.getName());
        Flags4 view = new Flags4(provider);
        if (view.isActive()) {
            ShapeFactory.addShapeToScene(group, getPoints(), getBasePoints(), plane, provider,
                    Settings5.showSurfaces, false, false, true, getMaterial(), "", true, isSelected(),
                    isHighlighted(), lvl, getColor(), -1);
            addDecorations(group, provider);
            return;
        }
        // The palette level selects the line style: one style for level 1, one for level 0 and a
        // third for anything else. The unselected handle colour for that style becomes the line
        // colour.
        String style = (lvl == 1) ? stringPool[43] : (lvl == 0) ? stringPool[59] : stringPool[89];
        java.awt.Color preset = AppearanceCache.rgbToColor(AppearanceProvider.findColor(HandleState.UNSELECTED, false, style, null, provider));
        // The solid is drawn only when surfaces are switched on and setupHandles has built one.
        if (Settings5.showSurfaces && surface != null) {
            Node node = surface.buildNode(provider, this).node;
            if (node != null) {
                group.addChild(node);
            }

            List<FloatPoint3> centers = getBasePoints();
            LineRenderer.addPolyline(group, centers, preset, stringPool[49], true, false, 0f, false, provider, isSelected(), isHighlighted(), false, s);
            // The label length is 0.3 times the smaller footprint side, so a 2 × 1 footprint gives
            // 0.3.
            double avgLen = 0.3 * Math.min(getFootprintWidth(), getFootprintLength());
            ShapeFactory.addDimensionLabel(group, provider, plane, avgLen, 1, stringPool[93],
                    getColor(), isSelected(), isHighlighted(), s);

        }
        if (aligned) {
            // A polyline needs at least three outline points; a null or shorter outline draws
            // nothing.
            if (getPoints() != null && getPoints().size() >= 3) {
                LineRenderer.addPolyline(group, getPoints(), preset, style, true,
                        false, 0f, false, provider, isSelected(), isHighlighted(), false, s);
            }
        }
        addDecorations(group, provider);
    }

    /**
     * The base is painted first and the info text last, so the text lies on top of the vertex
     * markers.
     */
    @Override
    public void paintOverlay(AppearanceProvider provider, Graphics2D g2d) {
        drawBase(provider, g2d);
        int markerSize;
        java.awt.Color col = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, provider);
		java.util.List<DoublePoint3> visible = toDisplayPoints(points);
		// Markers appear only when there are display points, a plane and more than one selection,
		// and only in an active view or on a selected plate.
		if (!CollectionUtils.isEmpty(visible) && plane != null && getSelectionCount() > 1) {
            Flags4 view = new Flags4(provider);
            if (view.isActive() || isSelected()) {
				for (int i = 0; i < visible.size(); i++) {
					// The active vertex is drawn at twice the size, 12 instead of 6, and with the
					// lighter composite.
					markerSize = (i == getActiveVertex() ? 12 : 6); // marker size
					java.awt.Composite composite = (i == getActiveVertex() ? AppearanceCache.lightTransparentComposite : AppearanceCache.halfTransparentComposite);
					IconLoader2.drawVertex(visible.get(i), markerSize, provider, g2d, getColor(), col, true, true, composite);
				}
			}
			
		}
		paintInfo(provider, g2d);
	}

	@Override
	public List<String> getInfoLines() {
		return super.getInfoLines();
	}

	/**
	 * Returns the distance from a point to the plate, and then lets the solid replace it if the
	 * solid is closer.
	 */
	@Override
	public double distanceTo(double x, double y, double z) {
		ListUtil target = aligned ? frame : plane;
		double distance = Double.POSITIVE_INFINITY;
		// Rectangles ask their distance field. An aligned plate prefers fieldOverride when one is
		// set, and without a valid field the distance stays infinite.
		if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
			Field2 field = (aligned && fieldOverride != null) ? fieldOverride : intersector;
			if (field != null && field.isValid()) {
				distance = field.distance(x, y, z);
			}
		} else {
			// Round plates are measured in the frame's local x and y, from a circle around the
			// origin with radius getEdgeLengthU()/2, and the absolute value is taken.
			distance = Math.abs(Circles.radialDistance(target.localX(x, y, z),
				target.localY(x, y, z), 0., 0., getEdgeLengthU() / 2.0));
		}
		if (this.surface != null) {
			double candidate = this.surface.distanceTo(x, y, z);
			// The values are compared by magnitude, but the surface's own value is returned
			// unchanged.
			if (Math.abs(candidate) < Math.abs(distance)) {
				distance = candidate;
			}
		}
		return distance;
	}

	/**
	 * Builds a box from the solid and the outline, whichever exist; with neither it returns an
	 * empty BoundingBox.
	 */
	@Override
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		if (this.surface != null) {
			box.add(this.surface.createBoundingBox());
		}
		List<FloatPoint3> outline = getPoints();
		if (!CollectionUtils.isEmpty(outline)) {
			box.add(Outline.fromPoints(outline));
		}
		return box;
	}

	@Override
	public List<DoublePoint3> getSnapPoints(DoublePoint3 point) {
		// The plate offers no snap points, and callers receive null rather than an empty list.
		return null;
	}

	@Override
	public boolean dragTo(ManipulatorController controller, AppearanceProvider appearance, Event event, int mouseX, int mouseY, DoublePoint3 snapPoint, boolean snapped, CopyJob job) {
		boolean changed = false;
		Flags4 view = new Flags4(appearance);
		int mode = view.mode;
		// An active view supplies its own plane for the drag, and otherwise the aligned frame is
		// used.
		ListUtil dragPlane = view.isActive() ? view.frameFor(this) : frame;
		// The pick ray is built from both the mouse position and the pointer position recorded in
		// the event.
		PickRay ray = new PickRay(appearance, new Point3(mouseX, mouseY), new Point3(event.pointerX, event.pointerY), getBundle());
		DoublePoint3 rayS = ray.origin;
		DoublePoint3 rayE = ray.getEnd();
		String key = getLabel(stringPool[7]);
		if (mode == 2) {
			// only rectangular plates react in this mode
			if (key.equals(PlanarPlate.rectangularType)) {
				changed = applyDrag(controller, dragPlane, rayS, rayE, false);
			}
		} else if (key.equals(PlanarPlate.rectangularType)) {
			// Outside mode 2, a rectangular drag is constrained only while the controller's anchor
			// exists and is flagged.
			boolean constrained = controller.getAnchor() != null && controller.getAnchor().flagged;
			changed = applyDrag(controller, dragPlane, rayS, rayE, constrained);
		} else {
			changed = applyDrag(controller, dragPlane, rayS, rayE, false);
		}
		// Only a real change notifies listeners and rebuilds the derived geometry.
		if (changed) {
			fireChanged();
			invalidateCache();
			updateGeometry();
		}
		return changed;
	}

	@Override
	public TransformMode[] getEditHandles(AppearanceProvider appearance) {
		// Only rectangular plates expose the superclass edit handles; all other plates offer none.
		if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
			return super.getEditHandles(appearance);
		}
		return Tool.NO_MODES;
	}

	/**
	 * Rebuilds frame, edge lengths, outline and label size from the aligned points. It clears
	 * frame and outline first, so any early return leaves both null rather than stale.
	 */
	@Override
	public void updateGeometry() {
		super.updateGeometry();
		frame = null;
		outlinePoints = null;
		if (points != null && aligned == true) {
			DoubleVector3 normal = MathUtils.planeNormal(points);
			FloatPoint3 origin;
			DoubleVector3 u;
			DoubleVector3 v;
			if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
				// A rectangle needs exactly four points. For (0,0), (2,0), (2,1), (0,1) this gives
				// U = 2, V = 1 and an origin at (1, 0.5), the midpoint of the diagonal from p0 to
				// p2.
				if (points.size() != 4) {
					return;
				}
				edgeLengthU = VectorMath.distance(points.get(0), points.get(1));
				edgeLengthV = VectorMath.distance(points.get(1), points.get(2));
				origin = new FloatPoint3(VectorMath.midpoint(points.get(0), points.get(2)));
				FloatVector3 du = new FloatVector3(VectorMath.direction(points.get(0), points.get(1)));
				FloatVector3 dv = new FloatVector3(VectorMath.direction(points.get(1), points.get(2)));
				// The edge directions are projected into the plane of the points and normalized,
				// so slightly skewed input still yields in-plane axes.
				u = new DoubleVector3(VectorMath.projectOntoPlane(du, normal, false));
				u.normalize();
				v = new DoubleVector3(VectorMath.projectOntoPlane(dv, normal, false));
				v.normalize();
			} else {
				// A circle needs three points for its circumcentre. (1,0), (0,1) and (-1,0) give
				// centre (0,0) and a diameter of 2 × 1 = 2.
				if (points.size() <= 2) {
					return;
				}
				origin = new FloatPoint3(Circles.circumcenter(points.get(0), points.get(1), points.get(2)));
				edgeLengthU = 2.0 * VectorMath.distance(origin, points.get(0));
				edgeLengthV = edgeLengthU;
				// A circle's axes come from the plate plane's axes projected into the plane of the
				// points, not from the points themselves.
				u = new DoubleVector3(VectorMath.projectOntoPlane(plane.axisU(), normal, false));
				u.normalize();
				v = new DoubleVector3(VectorMath.projectOntoPlane(plane.axisV(), normal, false));
				v.normalize();
			}
			this.frame = new ListUtil();
			frame.setOrigin((Tuple3f) origin);
			frame.setAxes(u, v, false, false);
			if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
				// A rectangle's outline is the points list itself rather than a copy, so later
				// edits to points show up in the outline.
				outlinePoints = points;
			} else {
				outlinePoints = Arrays.asList(Cylinders.createCircle(frame, getEdgeLengthU() / 2.0, PlanarPlate.circleSegments));
			}
			labelSize = PlanarPlate.sizeRatio * (float) Math.max(edgeLengthU, edgeLengthV);
			updateLabel();
		}
	}

	/**
	 * Returns true only when handle setup, geometry and corner rebuilding all finish; any
	 * exception is logged at debug level and turned into false.
	 */
	@Override
	public boolean readData(DataInputStream input, String path, String profile) {
		boolean b = false;
		super.readData(input, path, profile);
		if (path == null) {
			path = stringPool[87];
		}
		path.trim().toLowerCase();
		try {
			setupHandles((ActionInfo) null);
			updateGeometry();
			rebuildCorners();
			b = true;
		} catch (Exception ex) {
			Log.logger.debug(Log.toText(ex));
		}
		return b;
	}

	@Override
	public void loadFromLines(List<String> data, Checker selection) {
		// Same rebuild order as readData, but exceptions are not caught here.
		super.loadFromLines(data, selection);
		setupHandles((ActionInfo) null);
		updateGeometry();
		rebuildCorners();
	}

	@Override
	public Change getSurface() {
		return this.surface;
	}

	/**
	 * Rebuilds the solid, the base outline and the distance field from the plane and the
	 * dimensions, then names the plate from the window. It does nothing beyond the superclass step
	 * when there is no window.
	 */
	@Override
	public void setupHandles(ActionInfo history) {
		super.setupHandles(history);
		if (window == null) {
			return;
		}
		this.surface = null;
		// The plate lies below its plane, reaching from -depth along the normal up to the plane
		// itself.
		DoublePoint3 origin = plane.pointAt(0., 0., -depth);
		DoublePoint3 top = plane.pointAt(0., 0., 0.);
		if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
			this.surface = new CuboidShape(null, getBundle());
			((CuboidShape) this.surface).configure(plane, -width / 2.0, -height / 2.0, -depth, width / 2.0, height / 2.0, 0.);
			// Only faces 2 to 5 are shown; faces 0 and 1 stay hidden.
			boolean[] visible = new boolean[6];
			visible[2] = true;
			visible[3] = true;
			visible[4] = true;
			visible[5] = true;
			((CuboidShape) this.surface).setFaces(visible);
			this.surface.markDirty();
			basePoints = plane.sampleRect(0., 0., 0., width, height);
			intersector = new TriangleField(basePoints.get(0), basePoints.get(1), basePoints.get(2));
		} else {
			this.surface = new PolygonShape(null, getBundle());
			((PolygonShape) this.surface).configure(origin, top, 0.5 * width);
			boolean[] visible3 = new boolean[2];
			((PolygonShape) this.surface).setFaces(visible3);
			this.surface.updateGeometry();
			this.surface.markDirty();
			basePoints = Arrays.asList(Cylinders.createCircle(plane, 0.5 * width, PlanarPlate.circleSegments));
			intersector = new ShapeCollector(basePoints, false);
		}
		if (this.surface != null) {
			this.surface.setAttribute(stringPool[102], false);
			this.surface.setColor(java.awt.Color.YELLOW, false, false);
			this.surface.setLabel(stringPool[117], false);
		}
		// The window's status text becomes the label only when the plate has no display name. It
		// is always kept as cachedName, the fallback in getDisplayName.
		String status = (String) window.get(stringPool[66]);
		if (getDisplayName() == null || getDisplayName().isEmpty()) {
			setLabel(status, false);
		}
		this.cachedName = status;
	}

	@Override
	public PropertyMap toProperties() {
		PropertyMap props = super.toProperties();
		// Each point is copied, so later moves of points do not change the stored properties.
		List<FloatPoint3> cloned = new ArrayList<>(points.size());
		for (FloatPoint3 p : points) {
			FloatPoint3 c = new FloatPoint3(p);
			cloned.add(c);

		}
		props.put(stringPool[65], cloned);
		Selection selection = getSelection();
		if (selection != null) {
			// The active vertex is stored as an outline index, or as -1 when it lies outside the
			// outline.
			props.put(stringPool[137], Integer.valueOf(indexOfKey(selection.getSceneVertex())));
		}
		return props;
	}

	/**
	 * Moves points by a matrix, starting from the positions stored in the context when the
	 * transform began. It stops silently if the matrix, context, start list or mode is missing.
	 */
	@Override
	public void applyTransform(RenderContext context, Matrix4Buffer matrix) {
		if (matrix == null || context == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		ArrayList<FloatPoint3> start = (ArrayList<FloatPoint3>) context.getLegacyValue(stringPool[127]);
		if (start == null) {
			return;
		}
		int pickedIndex = context.getLegacyIntValue(stringPool[122], -1);
		Event options = context.getOptions();
		// Without options, or with options that are not fixed, every point moves together and the
		// picked index is ignored.
		boolean snapCandidates = (options == null) ? true : !options.fixed;
		if (context.getMode() == null) {
			return;
		}
		if (PlanarPlate.movePointsAt(start, matrix, pickedIndex, -1, snapCandidates, null, points)) {
			invalidateCache();
			updateGeometry();
			fireChanged();
		}
	}

	/**
	 * Moves chosen start points by the matrix and writes the results to the sink, to the writable
	 * list, or to both. It returns false when there is no output or nothing to move.
	 */
	private static boolean movePointsAt(List<FloatPoint3> start, Matrix4Buffer matrix,
	        int pickedIndex, int edgeStart, boolean includeAll,
	        PointSink sink, List<FloatPoint3> writable) {
		if (sink == null && writable == null) {
			return false;
		}
		boolean choiceMade = (pickedIndex != -1) || (edgeStart != -1);
		List<Integer> targets = new ArrayList<>();
		// Every index is chosen when all points are requested or when neither a vertex nor an edge
		// was picked.
		if (includeAll || !choiceMade) {
			for (int i = 0; i < start.size(); i++) {
				targets.add(i);
			}

		} else if (pickedIndex != -1) {
			targets.add(pickedIndex);
		} else if (edgeStart != -1) {
			targets.add(edgeStart);
			// An edge covers its start and the next index, wrapping around, so edgeStart 3 on four
			// points moves 3 and 0.
			targets.add((edgeStart + 1) % start.size());
		}
		if (CollectionUtils.isEmpty(targets)) {
			return false;
		}
		for (int index : targets) {
			// Each result is computed from the start position rather than the current one, so
			// repeated calls during one drag do not pile up. The writable list must already hold
			// every target index.
			DoublePoint3 moved = PointTransforms.apply(start.get(index), matrix);
			if (sink != null) {
				sink.accept(index, moved);
			}
			if (writable != null) {
				writable.set(index, new FloatPoint3(moved));
			}
		}
		return true;
	}

	/**
	 * Both type labels are taken from the string pool in the static initializer.
	 */
	public static final String triangularType;
	public static final String rectangularType;

	/**
	 * Checks seven tags in a fixed order and returns the first priority other than 1; 1 is
	 * returned when none of them decides.
	 */
	@Override
	public int getPriority() {
		int result = tagPriority(LabelInfo.forKey(stringPool[132]));
		if (result != 1) {
			return result;
		}
		result = tagPriority(LabelInfo.forKey(stringPool[107]));
		if (result != 1) {
			return result;
		}
		result = tagPriority(LabelInfo.forKey(stringPool[90]));
		if (result != 1) {
			return result;
		}
		result = tagPriority(LabelInfo.forKey(stringPool[13]));
		if (result != 1) {
			return result;
		}
		result = tagPriority(LabelInfo.forKey(stringPool[35]));
		if (result != 1) {
			return result;
		}
		result = tagPriority(LabelInfo.forKey(stringPool[46]));
		if (result != 1) {
			return result;
		}
		result = tagPriority(LabelInfo.forKey(stringPool[135]));
		if (result != 1) {
			return result;
		}
		return 1;
	}

	@Override
	public String getGroupName() {
		return super.getGroupName();
	}

	/**
	 * Unlike the geometry methods, which compare the type label with equals, these checks ignore
	 * case. The custom label is checked first, and the template name is the fallback.
	 */
	@Override
	@Deprecated
	public String getEffectiveStyle() {
		String custom = getLabel(stringPool[51]);
		if (custom != null && stringPool[130].equalsIgnoreCase(custom)) {
			return stringPool[123];
		}
		String last = getLabel(stringPool[7]);
		if (stringPool[52].equalsIgnoreCase(last)) {
			return PlanarPlate.triangularType;
		}
		if (PlanarPlate.rectangularType.equalsIgnoreCase(last)) {
			return PlanarPlate.rectangularType;
		}
		return getTemplateName();
	}

	// Pool maintains array for all shared text constants
	private static final String[] stringPool;
	private static final String typeName;
	/**
	 * Set by setupHandles from the window status, and shown by getDisplayName while the plate has
	 * no names.
	 */
	private String cachedName = null;

	@Override
	public Date getStartTime() {
		// Only a complete secondary plate reports a start time, and only a complete primary plate
		// reports an end time. Each is the time of the call.
		return (isComplete() && isSecondaryType()) ? new Date() : null;
	}

	@Override
	public Date getEndTime() {
		return (isComplete() && !isSecondaryType()) ? new Date() : null;
	}

	@Override
	public String getDisplayName() {
		// The first name wins, then cachedName, and finally the empty string.
		return CollectionUtils.isEmpty(names) ? ((cachedName != null) ? cachedName : "") : names.get(0);
	}

	public boolean isSecondaryType() {
		// Decided by the template name's ending. It fixes which side leads in saveState,
		// getGapValue, remapAttribute and the text joins.
		return getFilePath().endsWith(stringPool[27]);
	}

	/**
	 * Used only by remapAttribute. Names in keptKeys survive only on secondary plates, and names
	 * in renamedKeys are renamed on primary plates and dropped on secondary ones.
	 */
	private static final Map<String, String> keptKeys;
	private static final Map<String, String> renamedKeys;

	static {
		// Fills the 141-entry pool by reading data in parts, each of which is transformed,
		// interned and appended in order. The named constants below pick fixed indexes, so the
		// order of the parts matters.
		String[] pool = new String[141];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = 7;
		// Position starts at -1 because ++position comes before each read. Each part's length is
		// the character stored just after the previous part, and that character is skipped by the
		// increment; the first part has a fixed length of 7.
		int position = -1;
		int partKey = 33;
		boolean lastPart = false;
		while (true) {
			char[] chars = data.substring(++position, position + partLength).toCharArray();
			// each character is xored with the part key and a seven step rolling key
			for (int i = 0; i < chars.length; i++) {
				int rollingKey;
				switch (i % 7) {
					case 0:
						rollingKey = 93;
						break;
					case 1:
						rollingKey = 43;
						break;
					case 2:
						rollingKey = 93;
						break;
					case 3:
						rollingKey = 116;
						break;
					case 4:
						rollingKey = 75;
						break;
					case 5:
						rollingKey = 37;
						break;
					default:
						rollingKey = 13;
						break;
				}
				// The effective key for a character is partKey XOR rollingKey. The rolling key
				// repeats every seven characters and restarts with each part, because i restarts
				// at 0.
				chars[i] = (char) (chars[i] ^ (partKey ^ rollingKey));
			}
			// More parts than the 141 slots would throw ArrayIndexOutOfBoundsException.
			pool[count++] = new String(chars).intern();
			// While data remains, the next length is read and the loop continues. At the end of
			// the first string a second pass begins with its own data, a first length of 4 and a
			// different part key, and the end of the second pass stops the loop.
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			data = "";
			dataLength = data.length();
			partLength = 4;
			position = -1;
			partKey = 80;
		}
		stringPool = pool;
		rectangularType = pool[44];
		triangularType = pool[47];
		typeName = pool[20];
		keptKeys = new HashMap<>();
		keptKeys.put(pool[24], pool[63]);
		keptKeys.put(pool[79], pool[124]);
		keptKeys.put(pool[36], pool[85]);
		keptKeys.put(pool[82], pool[32]);
		keptKeys.put(pool[3], pool[39]);
		keptKeys.put(pool[16], pool[21]);
		keptKeys.put(pool[80], pool[114]);
		keptKeys.put(pool[105], pool[23]);
		keptKeys.put(pool[18], pool[131]);
		keptKeys.put(pool[5], pool[34]);
		renamedKeys = new HashMap<>();
		renamedKeys.put(pool[61], pool[83]);
		renamedKeys.put(pool[108], pool[8]);
		renamedKeys.put(pool[106], pool[109]);
		renamedKeys.put(pool[119], pool[2]);
		renamedKeys.put(pool[99], pool[29]);
		renamedKeys.put(pool[139], pool[64]);
		renamedKeys.put(pool[73], pool[125]);
		renamedKeys.put(pool[76], pool[26]);
		renamedKeys.put(pool[110], pool[28]);
		renamedKeys.put(pool[12], pool[112]);
	}

	/**
	 * Rewrites or drops an attribute depending on the plate's side. A name in renamedKeys gives a
	 * primary plate a new label whose source has every occurrence of the clean name replaced,
	 * while a secondary plate drops it. A name in keptKeys is kept only by a secondary plate. Any
	 * other name passes through unchanged.
	 */
	@Override
	protected LabelInfo remapAttribute(LabelInfo info) {
		if (info == null) {
			return null;
		}
		boolean secondary = isSecondaryType();
		String keepValue = PlanarPlate.renamedKeys.get(info.cleanName);

		LabelInfo remapped = keepValue != null
				? (secondary ? null : new LabelInfo(info.source.replace(info.cleanName, keepValue)))
				: PlanarPlate.keptKeys.containsKey(info.cleanName)
				? (secondary ? info : null)
				: info;
		if (remapped == null) {
			return null;
		}
		if (info == remapped) {
			return info;
		}
		return remapped;
	}

	/**
	 * Joins the plate's raw name with its neighbour's, with the secondary plate's own name first.
	 */
	@Override
	public String getStartText() {
		DesignObject neighbour = Settings5.findNeighbour(this);
		final String separator = stringPool[57];
		String startText = getRawName();
		String endText = (neighbour != null) ? neighbour.getRawName() : null;
		String merged = joinWithSeparator(startText, endText, isSecondaryType(), separator);
		return merged;
	}

	/**
	 * Orders the notes like joinWithSeparator, with a secondary plate's own notes first and a
	 * primary plate's last. Null means both are null, and "" means both are exactly empty.
	 */
	@Override
	public String getCombinedNotes() {
		boolean secondary = isSecondaryType();
		String endText = null;
		String startText = null;
		DesignObject neighbour = Settings5.findNeighbour(this);
		if (secondary) {
			startText = getNotes();
			endText = (neighbour != null) ? neighbour.getNotes() : null;
		} else {
			startText = (neighbour != null) ? neighbour.getNotes() : null;
			endText = getNotes();
		}
		if (startText == null && endText == null) {
			return null;
		}
		if ("".equals(startText) && "".equals(endText)) {
			return "";
		}
		// Blank notes are dropped and the others are joined with a newline, so "A" and "B" give
		// "A\nB" with no separator left over.
		String merged = !CollectionUtils.isBlank(startText) ? startText : "";
		if (!CollectionUtils.isBlank(endText)) {
			if (!CollectionUtils.isBlank(merged)) {
				merged += "\n" + endText;
			} else {
				merged = endText;
			}
		}
		return merged;
	}

	/**
	 * Joins the two descriptions in the same order, with nothing between them.
	 */
	@Override
	public String getTitleText() {
		DesignObject neighbour = Settings5.findNeighbour(this);
		final String separator = "";
		String startText = getDescription();
		String endText = (neighbour != null) ? neighbour.getDescription() : null;
		String merged = joinWithSeparator(startText, endText, isSecondaryType(), separator);
		return merged;
	}

	/**
	 * For a secondary plate, startText comes first; for a primary plate, endText does. Blank sides
	 * become empty strings but the separator stays, so with "/" the values "A" and "" give "A/".
	 */
	private static String joinWithSeparator(String startText, String endText, boolean secondaryType, String separator) {
		String firstValue = null;
		String lastValue = null;
		if (secondaryType) {
			firstValue = startText;
			lastValue = endText;
		} else {
			firstValue = endText;
			lastValue = startText;
		}
		if (firstValue == null && lastValue == null) {
			return null;
		}

		if ("".equals(firstValue) && "".equals(lastValue)) {
			return "";
		}
		if (CollectionUtils.isBlank(firstValue)) {
			firstValue = "";
		}
		if (CollectionUtils.isBlank(lastValue)) {
			lastValue = "";
		}
		return firstValue + separator + lastValue;
	}

	@Override
	@RuntimeOnly
	public String getKindKey() {
		return stringPool[101];
	}

	@Override
	@RuntimeOnly
	public String getTitle() {
		// Maps the effective style to one of three titles, with a fourth title as the fallback.
		String shape = getEffectiveStyle();
		if (shape.equals(stringPool[68])) {
			return Messages.format(stringPool[138], new Object[0]);
		}
		if (shape.equals(PlanarPlate.triangularType)) {
			return Messages.format(stringPool[140], new Object[0]);
		}
		if (shape.equals(PlanarPlate.rectangularType)) {
			return Messages.format(stringPool[92], new Object[0]);
		}
		return Messages.format(stringPool[41], new Object[0]);
	}

    @Override
    public PropertyMap applyProperties(String label, PropertyMap defaults) {
        // Without a plane there is nothing to describe, so null is returned.
        if (plane == null) {
            return null;
        }
        PropertyMap map = super.applyProperties(label, defaults);
        // Assumes the superclass map holds a StyleProps under this key.
        StyleProps props = (StyleProps) map.get(stringPool[14]);
        props.visible = true;
        // The cache folder is named by getHandleId inside the data directory and serves as both
        // source and output path.
        Path cache = Paths.get(AppDirs.getDataDirectory().getPath(), Long.toString(getHandleId()));
        props.sourcePath = cache;
        props.cacheKey = stringPool[116];
        props.outputPath = cache;
        ListUtil planeFlipped = new ListUtil(plane);
        // The copy's origin moves to half the depth below the plane, so depth 0.2 puts it at z =
        // -0.1 in plane coordinates.
        planeFlipped.setOrigin((Tuple3d) plane.pointAt(0., 0., -0.5 * depth));
        props.setPlane(planeFlipped);
        props.setPlane(planeFlipped, getBundle());
        props.setTopColor(Settings5.topColor);
        props.setSideColor(Settings5.sideColor);
        props.setEndColor(Settings5.endColor);
        props.setEdgeColor(Settings5.edgeColor);
        props.exportable = true;
        // The flag is set from Settings5.defaultFlag only when the plate is flipped; otherwise it
        // is false.
        props.flipped = isFlipped() ? Settings5.defaultFlag : false;
        props.minZoom = Settings5.defaultMinZoom;
        props.maxZoom = Settings5.defaultMaxZoom;
        props.zoomStep = Settings5.defaultZoomStep;
        props.layer = 2;
        return map;
    }

    /**
     * Seeds aligned points from the target plane, then tries to fit them to the image. It returns
     * true whenever both planes exist, even if fitToImage gives up.
     */
    @Override
    public boolean tryAutoFit() {
        if (plane == null) {
            return false;
        }
        ListUtil localFrame = getTargetPlane();
        if (localFrame == null) {
            return false;
        }
        if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
            // A rectangle is seeded with the four corners from sampleRect, the four points
            // updateGeometry requires.
            points = localFrame.sampleRect(0., 0., 0., width, height);
        } else {
            double radius = 0.5 * width;
            points = new ArrayList<>();
            double angle = 0.0;
            // A circle is seeded with three points, at 0°, 120° and 240° on radius width/2, which
            // is enough for a circumcentre. Width 2 gives (1,0), (-0.5,0.866) and (-0.5,-0.866).
            points.add(new FloatPoint3(localFrame.pointAt(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            angle = 2.0 * Math.PI / 3.0;
            points.add(new FloatPoint3(localFrame.pointAt(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
            angle = 4.0 * Math.PI / 3.0;
            points.add(new FloatPoint3(localFrame.pointAt(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
        }
        aligned = true;
        updateGeometry();
        fitToImage();
        // Geometry is rebuilt a second time so the frame follows any points fitToImage has moved.
        updateGeometry();
        this.savedState = state;
        aligned = true;
        setDirty(true);
        return true;
    }

    /**
     * Snaps the points onto a plane fitted to points taken from the first layer's image. Any
     * failure returns false and leaves the points as they were.
     */
    @Override
    public boolean fitToImage() {
        if (!isComplete()) {
            return false;
        }
        if (frame == null) {
            return false;
        }
        TextureInfo info = getTextureInfo();
        if (info == null) {
            return false;
        }
        ListUtil frame0 = getTargetPlane();
        BufferedImage image = getChild(0).getBufferedImage();
        if (image == null) {
            return false;
        }
        int resX = image.getWidth();
        List<FloatPoint3> list = null;
        // Gives metres per pixel, so 2 m of texture over 1000 pixels gives 0.002.
        double scale = info.widthMeters / resX;
        if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
            // The search area is the footprint grown by the margin on each side; for a circle that
            // is half the width plus the margin.
            Point3 size = new Point3(width + 2. * Settings5.margin, height + 2. * Settings5.margin);
            list = ShapeMerger.mergeFromImage(image, scale, frame0, Settings5.tolerance, null, size, null);
        } else {
            double maxRadius = 0.5 * width + Settings5.margin;
            list = ShapeMerger.mergeFromImage(image, scale, frame0, Settings5.tolerance, null, maxRadius, 0.0);
        }
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        PlaneFit fit = PlaneFit.fitBestPlane(list, Constants.TOLERANCE, true);

        double fitEps = 1e-5;
        // The fit is used only when it is nearly exact, with a residual of at most 1e-5.
        if (fit.residual > fitEps || fit.plane == null) {
            return false;
        }
        List<FloatPoint3> projected = new ArrayList<>();
        // The projections go into a separate list, so a failed projection returns before points
        // changes.
        for (FloatPoint3 p : points) {
            DoublePoint3 projectedLocal = VectorMath.projectPoint(fit.origin, fit.plane, p, fit.plane);
            if (projectedLocal == null) {
                return false;
            }
            projected.add(new FloatPoint3(projectedLocal));
        }
        points = projected;
        updateGeometry();
        savedState = state;
        aligned = true;
        setDirty(true);
        invalidateCache();
        return true;
    }

    @Override
    public int hitTest(int x, int y, AppearanceProvider provider, DoublePoint3 point, double tolerance) {
        // With no points nothing can be hit, so -1 is returned; otherwise the result is the index
        // of the nearest display point within the tolerance.
        if (CollectionUtils.isEmpty(points)) {
            return -1;
        }
        return DistanceCalc.nearestIndex(x, y, toDisplayPoints(points), null, provider, tolerance);
    }

    @Override
    public Map<CheckItem, String> getPropertyLabels() {
        Map<CheckItem, String> map = super.getPropertyLabels();
        map.put(PlateKey.CENTER_X, stringPool[94]);
        map.put(PlateKey.CENTER_Y, stringPool[91]);
        map.put(PlateKey.CENTER_Z, stringPool[96]);
        map.put(PlateKey.LENGTH_U, stringPool[0]);
        map.put(PlateKey.LENGTH_V, stringPool[75]);
        map.put(PlateKey.DIR_X_X, stringPool[40]);
        map.put(PlateKey.DIR_X_Y, stringPool[56]);
        map.put(PlateKey.DIR_X_Z, stringPool[72]);
        map.put(PlateKey.DIR_Y_X, stringPool[45]);
        map.put(PlateKey.DIR_Y_Y, stringPool[67]);
        map.put(PlateKey.DIR_Y_Z, stringPool[104]);
        map.put(PlateKey.DIR_Z_X, stringPool[62]);
        map.put(PlateKey.DIR_Z_Y, stringPool[17]);
        map.put(PlateKey.DIR_Z_Z, stringPool[128]);
        return map;
    }

    @Override
    public Map<CheckItem, String> getPropertyValues() {
        Map<CheckItem, String> map = super.getPropertyValues();
        BundleBase bundle = getBundle();
        // Values appear only when this plane exists, and the centre and the three axes are
        // converted to world coordinates.
        ListUtil frame = getPlane(1);
        if (frame != null) {
            DoublePoint3 center = bundle.toWorldPoint(frame.getOrigin(), true);
            FloatVector3 sx = frame.axisU();
            FloatVector3 sy = frame.axisV();
            FloatVector3 sz = frame.axisN();
            DoubleVector3 dx = bundle.toWorldVector(sx, true);
            DoubleVector3 dy = bundle.toWorldVector(sy, true);
            DoubleVector3 dz = bundle.toWorldVector(sz, true);
            ReportWriter.putFormatted(CenterProperty.CENTER_X, center.x, map);
            ReportWriter.putFormatted(CenterProperty.CENTER_Y, center.y, map);
            ReportWriter.putFormatted(CenterProperty.CENTER_Z, center.z, map);
            // The lengths use the measured fields directly rather than getEdgeLengthU/V, so they
            // do not fall back to width and height.
            ReportWriter.putFormatted(PlateKey.LENGTH_U, edgeLengthU, map);
            ReportWriter.putFormatted(PlateKey.LENGTH_V, edgeLengthV, map);
            ReportWriter.putFormatted(PlateKey.DIR_X_X, dx.x, map);
            ReportWriter.putFormatted(PlateKey.DIR_X_Y, dx.y, map);
            ReportWriter.putFormatted(PlateKey.DIR_X_Z, dx.z, map);
            ReportWriter.putFormatted(PlateKey.DIR_Y_X, dy.x, map);
            ReportWriter.putFormatted(PlateKey.DIR_Y_Y, dy.y, map);
            ReportWriter.putFormatted(PlateKey.DIR_Y_Z, dy.z, map);
            ReportWriter.putFormatted(PlateKey.DIR_Z_X, dz.x, map);
            ReportWriter.putFormatted(PlateKey.DIR_Z_Y, dz.y, map);
            ReportWriter.putFormatted(PlateKey.DIR_Z_Z, dz.z, map);
        }
        return map;
    }

    @Override
    public Stream<CheckItem> getPropertyKeys() {
        // The superclass keys come first, followed by every PlateKey.
        return Stream.concat(super.getPropertyKeys(), Stream.of(PlateKey.values()));
    }

    @Override
    public Object getValue(CheckItem key) {
        // PlateKey values cannot be read here: the request is logged as an error and null is
        // returned, while other keys go to the superclass.
        PlateKey plateKey = key.asType(PlateKey.class);
        if (plateKey == null) {
            return super.getValue(key);
        }
        Log.logger.error(stringPool[100] + this.getClass().getSimpleName() + stringPool[111] + key + "");
        return null;
    }

    @Override
    public boolean setValue(CheckItem key, Object value, boolean stsize) {
        // PlateKey values cannot be written here: the request is logged and false is returned,
        // while other keys go to the superclass.
        PlateKey plateKey = key.asType(PlateKey.class);
        if (plateKey == null) {
            return super.setValue(key, value, stsize);
        }
        Log.logger.error(stringPool[25] + this.getClass().getSimpleName() + stringPool[60] + key + "");
        return false;
    }

    @Override
    public CollisionShape createCollisionShape(boolean withParent, boolean justBounds, double timeStepHz, int layerId, double durationSeconds, boolean extraFlag, boolean editEnabled) {
        // A polyline over the aligned outline, or over the base outline when the plate is not
        // aligned. The parameters are not used.
        return Shapes.createPolyline(getPoints() != null ? getPoints() : getBasePoints(), null);
    }

    public CollisionShape createAreaShape() {
        // Uses plane 0 once the plate is complete and the target plane before that; the rectangle
        // is U × V and the disc has radius U/2.
        ListUtil plane2 = isComplete() ? getPlane(0) : getPlaneFallback();
        if (getLabel(stringPool[7]).equals(PlanarPlate.rectangularType)) {
            return Shapes.createRectangle(plane2, getEdgeLengthU(), getEdgeLengthV());
        }
        return Shapes.createDisc(plane2, getEdgeLengthU() / 2.0);
    }

    public CollisionShape createDualShape() {
        // A pair shape exists only when the neighbour is also a PlanarPlate.
        DesignObject neighbour = Settings5.findNeighbour(this);
        if (!(neighbour instanceof PlanarPlate)) {
            return null;
        }
        final PlanarPlate ref2 = (PlanarPlate) neighbour;
        ListUtil shape1 = new ListUtil((frame != null) ? frame : plane);
        ListUtil shape2 = new ListUtil((ref2.frame != null) ? ref2.frame : ref2.plane);
        // Each side uses its frame when aligned and its plane otherwise, and the neighbour's side
        // is flipped before pairing.
        shape2.flip();
        // This choice reads a different label from the type label used elsewhere.
        if (getLabel(stringPool[4]).equals(stringPool[95])) {
            return Shapes.createPairedRectangles(shape1, getEdgeLengthU(), getEdgeLengthV(), shape2, ref2.getEdgeLengthU(), ref2.getEdgeLengthV(), false);
        }
        return Shapes.createPairedDiscs(shape1, this.getEdgeLengthU() / 2.0, shape2, ref2.getEdgeLengthU() / 2.0, false);

    }

    // a locked plate is not edited or picked
    public boolean isEditable() {
        return !isLocked();
    }

    public boolean isFlipped() {
        return flipped;
    }

    // GUESS: the file the plate was made from is its template
    public String getFilePath() {
        return getTemplateName();
    }

    // the number the plate's cache folder is named by: its id's hash (GUESS)
    public long getHandleId() {
        return Integer.toUnsignedLong(getId().hashCode());
    }

    // the plane an incomplete plate is shaped on: the frame it fits itself to
    public ListUtil getPlaneFallback() {
        return getTargetPlane();
    }

    // the images laid on the plate
    public MediaItem getChild(int index) {
        return getLayer(index);
    }

    // the plate's vertex under the pointer as a pick selection: its active vertex, none while no vertex is active
    public Selection getSelection() {
        if (getActiveVertex() < 0) {
            return null;
        }
        Selection selection = new Selection();
        selection.setObject(this);
        selection.setSceneVertex(getActiveVertex());
        return selection;
    }

    // the index of the outline point a vertex key names: the key itself where the outline has that point, else -1
    public int indexOfKey(int key) {
        return key >= 0 && getPoints() != null && key < getPoints().size() ? key : -1;
    }

    public double getEdgeLengthU() {
        // An aligned plate returns its measured length, and an unaligned one returns its width.
        return aligned ? edgeLengthU : width;
    }

    public double getEdgeLengthV() {
        return aligned ? edgeLengthV : height;
    }

    @Override
    public java.util.List<Pair<String, String>> getInfoRows(String stationType) {
        DesignObject neighbour = Settings5.findNeighbour(this);
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(new Pair<>(stringPool[103], getIdentifier()));
        final String typeKey = stringPool[7];
        list.add(new Pair<>(typeKey, getLabel(typeKey)));
        final String materialKey = stringPool[50];
        list.add(new Pair<>(materialKey, getLabel(materialKey)));
        list.add(new Pair<>(stringPool[120], getCombinedNotes()));
        // Depth and width in thousandths, truncated and joined with no separator, so 0.5 and 2.0
        // give "5002000".
        String stlDescription = ((int) (1000.0 * depth)) + "" + ((int) (1000.0 * width));
        list.add(new Pair<>(stringPool[30], stlDescription));
        String genericStatus = formatValue(stringPool[6]);
        // The status is left blank for an unaligned plate at an empty station type, or when the
        // neighbour is incomplete at that named station.
        if ((!aligned && stationType.equals("")) || (neighbour != null && !neighbour.isComplete() && stationType.equals(stringPool[42]))) {
            genericStatus = "";
        }
        list.add(new Pair<>(stringPool[48], genericStatus));
        if (stationType.hashCode() == 80 && stationType.equals("")) {
            list.add(new Pair<>(stringPool[53], getRawName()));
            list.add(new Pair<>(stringPool[134], formatValue(stringPool[38])));
            list.add(new Pair<>(stringPool[54], formatValue(stringPool[86])));
            list.add(new Pair<>(stringPool[81], formatValue(stringPool[9])));
            list.add(new Pair<>(stringPool[1], formatValue(stringPool[10])));
            list.add(new Pair<>(stringPool[19], formatValue(stringPool[97])));
            list.add(new Pair<>(stringPool[55], formatValue(stringPool[84])));
        } else if (stationType.equals(stringPool[33])) {
            list.add(new Pair<>(stringPool[121], neighbour != null ? neighbour.getRawName() : ""));
            list.add(new Pair<>(stringPool[78], neighbour != null ? neighbour.formatValue(stringPool[71]) : ""));
            list.add(new Pair<>(stringPool[22], neighbour != null ? neighbour.formatValue(stringPool[15]) : ""));
            list.add(new Pair<>(stringPool[115], neighbour != null ? neighbour.formatValue(stringPool[136]) : ""));
            list.add(new Pair<>(stringPool[118], neighbour != null ? neighbour.formatValue(stringPool[98]) : ""));
            list.add(new Pair<>(stringPool[126], neighbour != null ? neighbour.formatValue(stringPool[31]) : ""));
            list.add(new Pair<>(stringPool[88], neighbour != null ? neighbour.formatValue(stringPool[11]) : ""));
        } else if (stationType.equals(stringPool[37])) {
            // The start-text row appears when either tag is present, and each tag then adds its
            // own row.
            if (Settings5.hasTag(stringPool[69], this) || Settings5.hasTag(stringPool[58], this)) {
                list.add(new Pair<>(stringPool[121], getStartText()));
                if (Settings5.hasTag(stringPool[69], this)) {
                    list.add(new Pair<>(stringPool[70], formatValue(stringPool[74])));
                }
                if (Settings5.hasTag(stringPool[58], this)) {
                    list.add(new Pair<>(stringPool[113], formatValue(stringPool[129])));
                }
            }
        }
        return list;
    }

	@Override
	public Intersection findIntersection(DoublePoint3 origin, DoubleVector3 direction) {
		// Locked plates are never hit, and the result is the solid's intersection, or null when
		// there is no solid.
		if (!isEditable()) {
			return null;
		}
		Intersection best = null;
		if (this.surface != null) {
			best = this.surface.findIntersection(origin, direction);
		}

		return best;
	}

}
