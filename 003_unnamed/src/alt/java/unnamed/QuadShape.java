/*
 * Models a four-cornered shape placed on a map frame. It holds the editable vertices, base
 * vertices taken from the map frame's corner points, a plane through those base vertices that
 * answers distance and box tests until the shape is fitted, and an item frame derived from the
 * vertices. applyProperties reads the name and base vertices from the attributes. parseCorners
 * reads four corner points from the layer attributes into a frame and two edge lengths, which
 * computeState compares with the item size. fitToFrame, fitAxisAligned, dragging and loading all
 * replace or move the vertices and then call rebuildVertices, which derives the offset vertices,
 * the item frame and the marker size that rendering, the overlay and the property export read.
 * Settings and streamed state restore divisions and the auto-fit flag, then rerun applyProperties,
 * rebuildVertices and parseCorners in that order.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;

import annotations.Experimental;
import annotations.NotNull;

import style.PlacementMode;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Quadrilateral shape.
 */
public class QuadShape extends BaseShape {

	/**
	 * Type identifier returned by getTypeId.
	 */
	public static final int TYPE_CODE = 3501;

	/**
	 * Fraction of the largest local extent of the vertices that rebuildVertices stores as
	 * markerSize; an extent of 2.0 gives 0.15 * 2.0 = 0.3.
	 */
	private final static float SCALE_FACTOR = 0.15f;

	/**
	 * Reset to true at the start of parseSettings, written after divisions by writeState and read
	 * back in the same order by readState.
	 */
	private boolean autoFit = true;

	/**
	 * Multiplier applied to the location thickness when offsetting the vertices.
	 */
	private int divisions = 1;

	/**
	 * Vertices moved against the normal by the scaled location thickness.
	 */
	private List<Point33> offsetVertices = new ArrayList<Point33>();

	/** Copies of the current vertices. */
	private List<Point33> innerVertices = new ArrayList<Point33>();

	/**
	 * Set from the map frame's corner points by applyProperties only when mapFrame is non-null,
	 * and null until then. Fitting uses them as the reference corners, and bounds, points and
	 * guides use them while the shape is not fitted.
	 */
	private List<Point33> baseVertices = null;

	/**
	 * Plane through the first three base vertices. distanceTo and classify use it only while the
	 * shape is not fitted.
	 */
	private Projection plane;

	/**
	 * Index list produced by the plane and passed along with it to box classification.
	 */
	protected List<Integer> planeIndices = null;

	/**
	 * Name read from the attributes; getName falls back to it when the names list is empty.
	 */
	private String name = null;

	/**
	 * Distance from corner 0 to corner 1, or 0.0 when no corners are parsed.
	 */
	private double edgeLength1 = 0.0;

	/**
	 * Distance from corner 1 to corner 2, or 0.0 when no corners are parsed.
	 */
	private double edgeLength2 = 0.0;

	/**
	 * Four corner points parsed from the layer attributes, or null when the layer has none.
	 */
	private List<Point32> corners = null;

	/**
	 * Frame built by parseCorners, with its origin at the centre of the corner diagonal.
	 */
	private ContourField frame = null;

	/** String table, decoded when the class is loaded. */
	private static final String[] STRINGS;

	static {
		// The table is filled by two calls in turn; the second starts writing at the count
		// returned by the first.
		String[] decoded = new String[115];
		// The first block is read with a first segment length of 6 and key 91; the returned count
		// marks the next free slot.
		int count = decodeStrings(decoded, 0, "", 6, 91);
		// The second block uses its own first length and key and appends after the first block's
		// entries.
		decodeStrings(decoded, count, "", 13, 37);
		STRINGS = decoded;
	}

	/**
	 * Decodes the length-prefixed segments of an encoded block into the table
	 * and returns the new number of entries.
	 */
	private static int decodeStrings(String[] table, int count, String block, int firstLength, int key) {
		// Each pass takes one segment of length characters and decodes it into the next slot. The
		// character right after the segment holds the length of the following segment. The loop
		// ends once position reaches the end of the block.
		int length = firstLength;
		int position = 0;
		while (true) {
			char[] chars = block.substring(position, position + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// Each character is XORed with the key combined with a mask chosen by its position
				// inside the segment. The mask index restarts at 0 for every segment.
				chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
			}
			// Interning lets equal entries share one String instance.
			table[count++] = new String(chars).intern();
			position += length;
			if (position >= block.length()) {
				return count;
			}
			// The character value itself is the length of the next segment; position then skips
			// past that length character.
			length = block.charAt(position);
			position++;
		}
	}

	/**
	 * Returns a mask that cycles with period 7 over the position inside a segment, so positions 0
	 * and 7 get the same mask.
	 */
	private static int mask(int index) {
		switch (index % 7) {
			case 0:
				return 31;
			case 1:
				return 91;
			case 2:
				return 44;
			case 3:
				return 99;
			case 4:
				return 67;
			case 5:
				return 14;
			default:
				return 100;
		}
	}

	public QuadShape() {
		super();
	}

	public QuadShape(App app, Camera camera) {
		super(app, camera);
	}

	@Override
	public void initialize(App app, Camera camera) {
		super.initialize(app, camera);
	}

	@Override
	public void applyProperties(Buffer properties) {
		super.applyProperties(properties);
		// This tests the attributes field, not the parameter. parseSettings and readState pass
		// null and still reach the code below whenever attributes are set. With no attributes, the
		// name, base vertices and plane keep their previous values.
		if (attributes == null) {
			return;
		}
		// Read once and used both as the display name fallback and as the stored field.
		String name = (String) attributes.get(STRINGS[91]);

		// The attribute name becomes the display name only when no name exists yet, so an existing
		// name is kept.
		if (getName() == null || getName().isEmpty()) {
			setName(name, false);
		}

		// Stored even when a display name already exists, so getName can fall back to it once the
		// names list is empty.
		this.name = name;

		if (mapFrame != null) {
			// Corner points of the item rectangle, itemWidth by itemHeight, in the map frame with
			// a zero offset. The plane below needs at least three of them.
			baseVertices = mapFrame.cornerPoints(0.0, 0.0, 0.0, itemWidth, itemHeight);
			// The plane passes through base vertices 0, 1 and 2, so the fourth corner plays no
			// part in distance or box tests.
			plane = new PlaneProjection(baseVertices.get(0), baseVertices.get(1),
					baseVertices.get(2));
			planeIndices = plane.getIndices(true);
		}
	}

	@Override
	public void parseCorners() {
		super.parseCorners();

		// Cleared first, so a layer without corners ends with zero edge lengths and null corners
		// and frame; computeState and updateFromImage test these values.
		edgeLength1 = 0.0;
		edgeLength2 = 0.0;
		corners = null;
		frame = null;

		if (!hasCorners()) {
			return;
		}

		// The value is expected to hold twelve space-separated numbers, three for each corner.
		String cornerString = (String) layerAttributes.get(STRINGS[71]);

		corners = new ArrayList<Point32>();
		int i = 0;
		// Each triple is read as x, then z, then y, with x negated. The text "1 2 3" becomes the
		// point (-1, 3, 2). updateFromImage writes corners back in the same order.
		String[] values = cornerString.trim().split(" ");
		corners.add(new Point32(
			-Double.parseDouble(values[i].trim()),
			Double.parseDouble(values[i + 2].trim()),
			Double.parseDouble(values[i + 1].trim())));
		i += 3;

		corners.add(new Point32(
			-Double.parseDouble(values[i].trim()),
			Double.parseDouble(values[i + 2].trim()),
			Double.parseDouble(values[i + 1].trim())));
		i += 3;

		corners.add(new Point32(
			-Double.parseDouble(values[i].trim()),
			Double.parseDouble(values[i + 2].trim()),
			Double.parseDouble(values[i + 1].trim())));
		i += 3;

		corners.add(new Point32(
			-Double.parseDouble(values[i].trim()),
			Double.parseDouble(values[i + 2].trim()),
			Double.parseDouble(values[i + 1].trim())));
		i += 3;

		// Edge lengths of the sides 0-1 and 1-2, which computeState compares with itemWidth and
		// itemHeight.
		edgeLength1 = VectorMath.distance((ComplexCoordinate) corners.get(0), (ComplexCoordinate) corners.get(1));
		edgeLength2 = VectorMath.distance((ComplexCoordinate) corners.get(1), (ComplexCoordinate) corners.get(2));

		frame = new ContourField();
		// X points along edge 0-1 and Y along edge 1-2, both normalized.
		Vector3 X = new Vector3(corners.get(1).x
				- corners.get(0).x, corners.get(1).y - corners.get(0).y,
				corners.get(1).z - corners.get(0).z);
		X.normalize();
		Vector3 Y = new Vector3(corners.get(2).x
				- corners.get(1).x, corners.get(2).y - corners.get(1).y,
				corners.get(2).z - corners.get(1).z);
		Y.normalize();
		// (X × Y) × X lies in the plane of X and Y and is perpendicular to X, so the frame's
		// second axis is orthogonal even when the corners are not an exact rectangle. For X =
		// (1,0,0) and Y along (1,1,0), X × Y is along +z and crossing that with X gives a vector
		// along +y.
		Vector3 Z = VectorMath.cross(VectorMath.cross(X, Y), X);
		frame.setAxes(X, Z, false, false);

		// The origin is the midpoint of the diagonal from corner 0 to corner 2.
		frame.setOrigin((Tuple3d) VectorMath.midpoint(new Point32(corners.get(0)),
				new Point32(corners.get(2))));
	}

	@Override
	public PropertyMap buildSceneNode() {

		PropertyMap node = new PropertyMap();

		// Frame properties are always added; the size entries below are added only when an item
		// frame exists.
		addFrameProperties(node, -1, getLayerType(), mapFrame, itemWidth,
				itemHeight, itemFrame, getWorldTransform());
		if (itemFrame != null) {
			// The item's edges are turned into world vectors and then measured in the map frame.
			// sizeX and sizeY are the item's width and height as the map frame measures them.
			Vector3 x = itemFrame.toWorldVector(itemWidth, 0.0, 0.0);
			Vector3 y = itemFrame.toWorldVector(0.0, itemHeight, 0.0);
			double sizeX = mapFrame.measure(x.x, x.y, x.z);
			double sizeY = mapFrame.measure(y.x, y.y, y.z);
			node.put(
				FormatHelper.format(STRINGS[24], -1, -1, false, false, false, false, false),
				Double.valueOf(sizeX));
			node.put(
				FormatHelper.format(STRINGS[106], -1, -1, false, false, false, false, false),
				Double.valueOf(sizeY));
		}

		// Link properties are merged only for this layer type, and only when the linked item is
		// also a QuadShape of the same type. Keys from the link node overwrite keys already in the
		// node.
		if (STRINGS[50].equals(getLayerType())) {
			BaseShape parent = ItemUtils.findLinkedItem(this);
			if (parent != null && parent instanceof QuadShape
					&& STRINGS[50].equals(parent.getLayerType())) {
				QuadShape parentQuad = (QuadShape) parent;
				PropertyMap other = ShapeUtil.buildLinkNode(mapFrame,
					parentQuad.getMapFrame(), itemFrame,
					parentQuad.getFrame(1),
					itemWidth, itemHeight, parentQuad.getImageWidth(),
					parentQuad.getImageHeight(), getWorldTransform());
				if (other != null) {
					node.putAll(other);
				}
			}
		}

		return node;
	}

	@Override
	public int computeState() {
		// Results are 1, 0 or -1. Without corners, position mode 0 gives 1 and any other mode
		// gives -1. With corners, 0 means the edge lengths do not match the item size within
		// ItemUtils.cornerTolerance, and 1 means they match.
		if (!hasCorners()) {
			if (getPositionMode() == 0) {
				return 1;
			}
			return -1;
		}

		// Do we have consistent corner points?
		boolean consistent = ProjectionSolver.isConsistent(itemWidth, itemHeight,
			edgeLength1, edgeLength2, ItemUtils.cornerTolerance);
		if (!consistent) {
			return 0;
		}
		return 1;
	}

	@Override
	public void fitToFrame(ContourField frame, double width, double height) {
		// Fitting needs exactly four base vertices; with any other count nothing changes.
		if (baseVertices.size() != 4) {
			return;
		}
		double iw = getImageWidth();
		double ih = getImageHeight();

		// Corners of the given frame at the image size. Each rotation offset below pairs base
		// vertex k with corner (k + offset) % 4.
		List<Point33> corners = frame.cornerPoints(0.0, 0.0,
			0.0, iw, ih);
		int offset = 0;
		// For a square image all four cyclic rotations keep the side lengths. The mean squared
		// corner distance is computed for each offset, and the smallest wins. The comparison is
		// strict, so on a tie the earlier offset is kept: errors [4, 1, 1, 3] give offset 1.
		if (iw == ih) {
			// find the rotation offset with the smallest error - any side will do
			double[] offsetErr = new double[4];
			for (int j = 0; j < 4; j++) {
				offsetErr[j] = 0.0;
				for (int k = 0; k < 4; k++) {
					double d = VectorMath.distanceFrom(corners.get((k + j) % 4),
							(ComplexCoordinate) baseVertices.get(k));
					offsetErr[j] += d * d;
				}
				offsetErr[j] = offsetErr[j] / 4.0;
			}

			double minimumError = offsetErr[0];
			for (int j = 1; j < 4; j++) {
				if (offsetErr[j] < minimumError) {
					offset = j;
					minimumError = offsetErr[j];
				}
			}
		} else {
			// we are non-isotropic..
			double[] offsetErr = new double[2];

			for (int j = 0; j < 2; j++) {
				offsetErr[j] = 0.0;
				for (int k = 0; k < 4; k++) {
					double d = VectorMath.distanceFrom(corners.get((k + 2 * j) % 4),
							(ComplexCoordinate) baseVertices.get(k));
					offsetErr[j] += d * d;
				}
				offsetErr[j] = offsetErr[j] / 4.0;
			}
			if (offsetErr[1] < offsetErr[0]) {
				offset = 2;
			}
		}

		// take the frame corners as the vertices, rotated by the offset
		vertices = new ArrayList<Point33>();
		for (int k = 0; k < 4; k++) {
			vertices.add(corners.get((k + offset) % 4));
		}

		// Divisions is reset to 1 before the rebuild, so the offset vertices move by exactly one
		// location thickness.
		this.divisions = 1;
		rebuildVertices();
		// The current state is saved after the rebuild, so it includes the new vertices and item
		// frame.
		savedState = currentState;
		fitted = true;
		setModified(true);
	}

	@Override
	public List<Point33> getBaseVertices() {
		return baseVertices;
	}

	@Override
	public List<Point33> getVertices() {
		return this.vertices;
	}

	@Override
	public boolean canEdit(Arrows s, Board display) {
		// Locked shapes refuse editing; every other shape allows it.
		if (isLocked()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean applyDrag(Arrows s, Board display, MouseEvent2 e,
			int dragX, int dragY, Point32 w, boolean worldSpace, Item2 initial) {
		// The frame type chooses the move mode. While the shifter is active, its frame for this
		// shape replaces the item frame.
		SceneStateUtil shifter = new SceneStateUtil(display);
		int mode = shifter.frameType;
		ContourField frame = shifter.isActive() ? shifter.frameFor(this) : itemFrame;
		FrameView frameView = new FrameView(
			display, new Point3(dragX, dragY),
			new Point3(e.x, e.y), getWorldTransform());
		Point32 a = frameView.getStart();
		Point32 b = frameView.getEnd();
		List<Point33> currentVertices = vertices;
		// Without a selection, or when the selection has no hit, the method returns false before
		// anything changes.
		if ((s != null ? s.getHit() : null) == null) {
			return false;
		}

		Point32 oldGroundWP = frame.toLocal(a);
		Point32 newGroundWP = frame.toLocal(b);
		frame.toWorldVector(newGroundWP.x - oldGroundWP.x,
				newGroundWP.y - oldGroundWP.y, 0.0);

		boolean changed;
		// Mode 2 always moves without snapping. Every other mode snaps only when the selection has
		// an anchor with snap set.
		switch (mode) {
			case 2:
				changed = moveSelection(s, frame, a, b, false);
				break;
			default:
				changed = moveSelection(s, frame, a, b, s.getAnchor() != null && s.getAnchor().snap);
				break;
		}

		// Only a real change notifies listeners, invalidates the shape and rebuilds the vertices
		// and item frame, in that order.
		if (changed) {
			fireChanged();
			invalidate();
			rebuildVertices();
		}

		return changed;
	}

	private void resetFrame() {
		// A fresh frame replaces the old one, so no axes or origin carry over from before.
		itemFrame = new ContourField();
	}

	/**
	 * Rebuilds the offset and inner vertices and the item frame from the
	 * current vertices.
	 */
	@Override
	public void rebuildVertices() {
		super.rebuildVertices();
		// Cleared and nulled first, so a shape with fewer than four vertices ends with empty lists
		// and no item frame.
		offsetVertices.clear();
		innerVertices.clear();
		itemFrame = null;

		double locationThickness = getLocationThickness();

		// At least four vertices are needed, and only the first four feed the offset and inner
		// vertex lists.
		if (vertices == null || vertices.size() <= 3) {
			return;
		}

		// The normal is taken from the triangle of vertices 0, 1 and 2.
		List<Point33> vl = new ArrayList<Point33>();
		vl.add(getVertex(0));
		vl.add(getVertex(1));
		vl.add(getVertex(2));
		Vector3 no = PolygonMath.normal(vl);
		Direction3f normal = no != null ? new Direction3f(no)
				: null;

		// The normal is flipped when it points against the map frame's z axis, so the offset below
		// always moves the same way relative to the map.
		if (VectorMath.dot(normal, mapFrame.getZAxis()) < 0) {
			normal.negate();
		}

		Direction3f X = VectorMath.direction(getVertex(0),
				getVertex(1));
		Direction3f Y = VectorMath.direction(getVertex(1),
				getVertex(2));

		// Offset distance is the location thickness times divisions. A thickness of 0.02 with 3
		// divisions moves each vertex 0.06 against the normal.
		double td = locationThickness * (double) divisions;

		for (int j = 0; j < 4; j++) {
			double x = getVertex(j).x - td * normal.x;
			double y = getVertex(j).y - td * normal.y;
			double z = getVertex(j).z - td * normal.z;
			Point33 nw = new Point33((float) x, (float) y, (float) z);
			offsetVertices.add(nw);
		}

		for (int j = 0; j < 4; j++) {
			Point33 p = new Point33(getVertex(j).x, getVertex(j).y, getVertex(j).z);
			innerVertices.add(p);
		}

		// When an edge direction cannot be formed, the bounds are updated without an item frame or
		// a new marker size.
		if (X == null || Y == null) {
			updateBounds();
			return;
		}

		Direction3f mapX = mapFrame.getXAxis();
		Direction3f mapY = mapFrame.getYAxis();

		// If either edge direction points against its map axis, both are negated. Flipping both is
		// a half turn in the plane, so the frame keeps its handedness.
		if (VectorMath.dot(X, mapX) < 0.0
				|| VectorMath.dot(Y, mapY) < 0.0) {
			X.negate();
			Y.negate();
		}

		resetFrame();
		itemFrame.setDirections(X, Y, false, false);
		// The item frame's origin is the midpoint of the diagonal from vertex 0 to vertex 2.
		itemFrame.setFloatOrigin((Tuple3f) VectorMath.floatMidpoint(getVertex(0),
				getVertex(2)));

		// Extents are measured in the item frame's local coordinates, not in world coordinates.
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;

		for (Point33 v : vertices) {
			Point33 pcs = itemFrame.toLocalFloat(v);
			if (pcs.x < minX) {
				minX = pcs.x;
			}
			if (pcs.y < minY) {
				minY = pcs.y;
			}
			if (pcs.z < minZ) {
				minZ = pcs.z;
			}
			if (pcs.x > maxX) {
				maxX = pcs.x;
			}
			if (pcs.y > maxY) {
				maxY = pcs.y;
			}
			if (pcs.z > maxZ) {
				maxZ = pcs.z;
			}
		}

		// The marker size follows the largest local extent; extents 4, 2 and 0 give 0.15 * 4 =
		// 0.6.
		double r1 = Math.max(maxX - minX, maxY - minY);
		double r2 = Math.max(r1, maxZ - minZ);
		markerSize = SCALE_FACTOR * (float) r2;

		updateBounds();
	}

	@Override
	public void addToScene(BranchGroup root, Board display, Tool2 state) {
		// Location geometry is visible only while guides are shown. Labels are added after the
		// geometry.
		buildSceneGroup(root, display, ItemUtils.showGuides,
				true, true, true, false, false, true);
		addLabels(root, display);
	}

	private boolean buildSceneGroup(BranchGroup root,
			Board display,
			boolean locationVisible, boolean textureVisible,
			boolean locationSelectable, boolean textureSelectable,
			boolean animateLayerOpacity, boolean hideHole,
			boolean hideTexture) {

		// Animating layer opacity turns off both trim and colour replacement for this geometry.
		boolean useTrim = animateLayerOpacity ? false
				: hasTrim();

		boolean replaceColor = animateLayerOpacity ? false
				: replacesColor();

		// The marker id is empty when the hole is hidden or when there is no display.
		String marker = !hideHole && display != null
				? getMarkerId(display.getView())
				: "";

		// Item width, height and thickness are passed twice, once for each pair of size parameters
		// the helper takes.
		return ShapeUtil.addQuadGeometry(root, mapFrame, itemFrame,
			itemWidth, itemHeight, itemThickness, itemWidth, itemHeight, itemThickness, display,
				locationVisible, textureVisible, locationSelectable,
				textureSelectable, getTextureMode(),
				marker, hideTexture, useTrim,
				replaceColor, getPositionState(true), getDisplayMode(),
				getSelectedVertex(), getLayerType(), divisions);
	}

	@Override
	public void render(BranchGroup root, Board display, int renderX,
			int renderY) {
		super.render(root, display, renderX, renderY);

		// After the superclass has rendered, nothing else is drawn without a display.
		if (display == null) {
			return;
		}

		// The outline marker depends on the position state.
		String positionMarker = STRINGS[4];
		// Position state 1 selects a different outline marker than every other state.
		if (getPositionState(true) == 1) {
			positionMarker = STRINGS[105];
		}

		boolean hasTrim = hasTrim();
		boolean replaceColor = replacesColor();

		String markerId = getMarkerId(display.getView());

		ShapeFactory.addOutline(root, vertices, getDisplayMode(), positionMarker, true, false,
				0.0f, false, display, hasTrim, replaceColor, false, markerId);

		// The base outline and corner markers are drawn only when base vertices exist and guides
		// are shown. Trim or colour replacement switches the mesh colour and turns on flat
		// shading.
		if (baseVertices != null && ItemUtils.showGuides) {

			String meshColor = STRINGS[27];
			boolean flatShade = false;
			if (hasTrim || replaceColor) {
				meshColor = STRINGS[104];
				flatShade = true;
			}

			ShapeFactory.addOutline(root, baseVertices, getDisplayMode(), meshColor, true, false,
					0.0f, flatShade, display, hasTrim, replaceColor, false, markerId);

			// Corner marker size is 0.3 times the smaller image dimension; a 200 by 100 image
			// gives 30.
			double rs = 0.3
					* Math.min(getImageWidth(), getImageHeight());
			String markerType = STRINGS[68];
			addCornerMarkers(root, display, mapFrame, rs, divisions, markerType,
					getDisplayMode(), hasTrim, replaceColor, getMarkerId(display.getView()));
		}

		addLabels(root, display);
	}

	/**
	 * Get the corner point at the given index from the center of the item
	 * frame, taking orientation into account. Corners are indexed 0-3 in
	 * right-handed order starting in the "bottom left" corner.
	 */
	private Point32 getCorner(int index) {
		if (itemFrame == null) {
			return null;
		}
		// Corners lie at plus or minus half the width and height around the frame origin, at local
		// z = 0. With width 2 and height 1, index 2 maps to local (1, 0.5, 0).
		if (index == 0) {
			return itemFrame.toWorldPoint(-0.5 * itemWidth, -0.5 * itemHeight,
				0.0);
		}
		if (index == 1) {
			return itemFrame.toWorldPoint(0.5 * itemWidth, -0.5 * itemHeight,
				0.0);
		}
		if (index == 2) {
			return itemFrame.toWorldPoint(0.5 * itemWidth, 0.5 * itemHeight,
				0.0);
		}
		if (index == 3) {
			return itemFrame.toWorldPoint(-0.5 * itemWidth, 0.5 * itemHeight,
				0.0);
		}
		return null;
	}

	@Override
	public void paintOverlay(Board display, Graphics2D g) {
		// Every return path below calls endOverlay, matching this beginOverlay.
		beginOverlay(display, g);

		Registry4 reg = Registry4.getInstance();

		Color col = Board.getColor(HandleStyle.SELECTED_VERTEX, "", getDisplayMode(),
				null, display);
		Arrows selection = Arrows.getInstance();

		// Vertices are projected to screen points; nothing is drawn when there are none or when
		// there is no map frame.
		List<Point32> pcs = projectPoints(vertices);

		if (Strings2.isEmpty(pcs) || mapFrame == null) {
			endOverlay(display, g);
			return;
		}

		SceneStateUtil shifter = new SceneStateUtil(display);
		int glFrameType = shifter.frameType;
		// While the shifter is inactive, handles and edges are drawn only for trimmed shapes with
		// more than one trim, and then the method returns.
		if (!shifter.isActive()) {
			if (hasTrim() && getTrimCount() > 1) {
				for (int i = 0; i < pcs.size(); i++) {
					int bs = 6;
					Composite comp = Colors2.DEFAULT_COMPOSITE;
					if (i == getSelectedVertex()) {
						bs = 12;
						comp = Colors2.SELECTED_COMPOSITE;
					}
					ArrayUtil.drawVertex(pcs.get(i), bs, display, g,
							getDisplayMode(), col, true, true, comp);
					// Edge i runs from point i to point i + 1. The closing edge from the last
					// point back to the first is drawn only when there are exactly four points, so
					// three points give the open chain 0-1, 1-2.
					if (!selection.hidden && (i < pcs.size() - 1
							|| pcs.size() == 4)) {
						ArrayUtil.drawLine(pcs.get(i),
								pcs.get((i + 1) % vertices.size()), 0.01,
								Color.white, display, g);
					}
				}
				if (!selection.hidden && getHighlightedVertex() != -1) {
					ArrayUtil.drawLine(getHighlightShape(getHighlightedVertex()),
							null,
							reg.getLineWidth(),
							getStyleColor(HandleStyle.SELECTED),
							display, g);
				}
			}
			endOverlay(display, g);
			return;
		}
		// Draw the vertex handles
		for (int i = 0; i < pcs.size(); i++) {
			int bs = 6;
			Composite comp = Colors2.DEFAULT_COMPOSITE;
			if (i == getSelectedVertex()) {
				bs = 12;
				comp = Colors2.SELECTED_COMPOSITE;
			}
			ArrayUtil.drawVertex(pcs.get(i), bs, display, g,
					getDisplayMode(), col, true, true, comp);
		}

		// Frame type 1 draws edges, highlight and corner guides. Type 2 draws vertical edges of
		// the box in the map frame. Any other type draws only the handles.
		switch (glFrameType) {
			case 1:
				if (selection.hidden) {
					endOverlay(display, g);
					return;
				}

				// For this layer type, only the first edge, from point 0 to point 1, is drawn.
				if (STRINGS[50].equals(getLayerType())) {

					ArrayUtil.drawLine(pcs.get(0), pcs.get(1), 0.01,
							Color.white, display,
							g);
				} else {
					// Draw connecting lines between successive quad points.
					for (int i = 0; i < pcs.size(); i++) {
						if (i < pcs.size() - 1
								|| pcs.size() == 4) {
							// draw line segment between adjoining control points and close the quad.
							ArrayUtil.drawLine(pcs.get(i),
									pcs.get((i + 1) % vertices.size()), 0.01,
									Color.white, display, g);
						}
					}
				}

				if (getHighlightedVertex() != -1) {
					ArrayUtil.drawLine(getHighlightShape(getHighlightedVertex()),
							null,
							reg.getLineWidth(),
							getStyleColor(HandleStyle.SELECTED),
							display, g);
				}

				if (mapFrame != null && ItemUtils.showGuides) {
					// Each item corner is dropped onto the map plane (map-local z = 0) and joined
					// by a cyan guide to the matching base vertex. For this layer type only
					// corners 0 and 1 get a guide.
					for (int i = 0; i < vertices.size(); i++) {
						if (STRINGS[50].equals(getLayerType())) {
							if (i != 0 && i != 1) {
								continue;
							}
						}
						Point32 wp1 = getCorner(i);
						Point33 op = baseVertices.get(i);
						Point32 srcPoint = mapFrame.toLocal(wp1);
						Point32 destPoint = mapFrame.toWorldPoint(
							srcPoint.x,
								srcPoint.y, 0.0);
						drawGuide(
							new Point33(destPoint),
							op, mapFrame, display, g, Color.cyan);
					}
					// Draw a guide between the vertex midpoint and the base midpoint
					if (baseVertices != null && fitted
							&& vertices.size() > 2) {
						if (!STRINGS[50].equals(getLayerType())) {
							Point33 mpp = VectorMath.floatMidpoint(vertices.get(0),
									vertices.get(2));
							Point33 bp = VectorMath.floatMidpoint(baseVertices.get(0),
									baseVertices.get(2));
							Point32 b1 = mapFrame.toLocal(new Point32(mpp));
							Point32 b2 = mapFrame.toWorldPoint(b1.x,
								b1.y, 0.0);
							drawGuide(
								new Point33(b2), bp, mapFrame,
									display, g, Color.cyan);
						}
					}
				}
				endOverlay(display, g);
				return;
			case 2:
				if (selection.hidden) {
					endOverlay(display, g);
					return;
				}

				if (mapFrame != null && ItemUtils.showGuides) {
					// The item's box is taken in map frame coordinates; guides are drawn only when
					// it is usable.
					Box2 box = Box2.fromFrame(itemFrame, mapFrame, itemWidth,
							itemHeight);
					if (Box2.isUsable(box)) {
						double minX = box.getMin().x;
						double minY = box.getMin().y;
						double minZ = box.getMin().z;
						double maxX = box.getMax().x;
						double maxY = box.getMax().y;
						double maxZ = box.getMax().z;

						if (!STRINGS[50].equals(getLayerType())) {

							// Vertical guides run from minZ to maxZ at all four footprint corners
							// for most layer types. The other branch draws only two opposite
							// corners.
							Point32 c1v0 = mapFrame.toWorldPoint(minX, minY,
								minZ);
							Point32 c1v1 = mapFrame.toWorldPoint(minX, minY,
								maxZ);
							drawGuide(
								new Point33(c1v0),
									new Point33(c1v1), mapFrame, display,
									g, Color.cyan);
							Point32 c2v0 = mapFrame.toWorldPoint(minX,
								maxY, minZ);
							Point32 c2v1 = mapFrame.toWorldPoint(minX,
								maxY, maxZ);
							drawGuide(
								new Point33(c2v0),
									new Point33(c2v1), mapFrame, display,
									g, Color.cyan);
							Point32 c3v0 = mapFrame.toWorldPoint(maxX,
								maxY, minZ);
							Point32 c3v1 = mapFrame.toWorldPoint(maxX,
								maxY, maxZ);
							drawGuide(
								new Point33(c3v0),
									new Point33(c3v1), mapFrame, display,
									g, Color.cyan);
							Point32 c4v0 = mapFrame.toWorldPoint(maxX,
								minY, minZ);
							Point32 c4v1 = mapFrame.toWorldPoint(maxX,
								minY, maxZ);
							drawGuide(
								new Point33(c4v0),
									new Point33(c4v1), mapFrame, display,
									g, Color.cyan);
						} else {
							Point32 c1v0 = mapFrame.toWorldPoint(minX, minY,
								minZ);
							Point32 c1v1 = mapFrame.toWorldPoint(minX, minY,
								maxZ);
							drawGuide(
								new Point33(c1v0),
									new Point33(c1v1), mapFrame, display,
									g, Color.cyan);
							Point32 c3v0 = mapFrame.toWorldPoint(maxX,
								maxY, minZ);
							Point32 c3v1 = mapFrame.toWorldPoint(maxX,
								maxY, maxZ);
							drawGuide(
								new Point33(c3v0),
									new Point33(c3v1), mapFrame, display,
									g, Color.cyan);
						}
					}
				}
				endOverlay(display, g);
				return;
			default:
				endOverlay(display, g);
				return;
		}

	}

	@Override
	public List<String> getDescriptionLines() {
		List<String> lines = super.getDescriptionLines();

		String divisionString = Integer.toString(
			divisions);
		// The divisions count is appended as a description line.
		lines.add(STRINGS[2] + divisionString);

		String autoFitStr = autoFit ? "" : "";
		lines.add(STRINGS[100] + autoFitStr);

		return lines;
	}

	@Override
	public void parseSettings(List<String> curLines, ConfigLoader loader) {

		super.parseSettings(curLines, loader);
		// Reset before parsing, so a missing key leaves auto-fit on.
		autoFit = true;

		for (String line : curLines) {
			// Each line is split into a key and a value. The value stays empty unless the split
			// yields exactly two pieces.
			String[] pieces = line.split(STRINGS[30]);
			String key = pieces[0];
			String value = "";

			if (pieces.length == 2) {
				value = pieces[1];
			}

			if (key.equals(STRINGS[7])) {
				// A value that is not an integer makes Integer.parseInt throw, and this method
				// does not catch it.
				divisions = Integer.parseInt(value.trim());
			} else if (key.equals(STRINGS[59])) {
				if (value.trim().equals("")) {
					autoFit = true;
				} else {
					autoFit = false;
				}
				this.divisions = Integer.parseInt(value.trim());
			}
		}

		// The same order as readState: attributes first, then the vertices, then the corners.
		applyProperties(null);
		rebuildVertices();
		parseCorners();
	}

	@Override
	public int getTypeId() {
		return TYPE_CODE;
	}

	/**
	 * Returns the smallest distance to the item from the pt.
	 */
	@Override
	public double distanceTo(double wx, double wy, double wz) {
		// A fitted shape uses the superclass distance. An unfitted one uses the plane, and without
		// a valid plane it reports infinity.
		if (fitted) {
			return super.distanceTo(wx, wy, wz);
		}

		if (plane == null || !plane.isValid()) {
			return Double.POSITIVE_INFINITY;
		}
		return plane.distanceTo(wx, wy, wz);
	}

	/**
	 * Returns the bounding box of the shape.
	 */
	@Override
	public Box2 getBounds() {
		// A fitted shape with vertices is bounded by those vertices; any other shape by its base
		// vertices.
		if (fitted && !Strings2.isEmpty(vertices)) {
			return ListMath.bounds(vertices);
		}
		return ListMath.bounds(baseVertices);
	}

	@Override
	public java.util.List<Point32> collectPoints(Point32 ref) {
		// An unfitted shape reports copies of its base vertices as its points.
		if (fitted) {
			return super.collectPoints(ref);
		}

		List<Point32> points = new ArrayList<Point32>();
		for (Point33 v : baseVertices) {
			points.add(new Point32(v));
		}
		return points;
	}

	@Override
	public boolean intersects(Box2 box) {
		// Both full inclusion and partial overlap count as intersecting.
		Containment intersect = classify(box);
		if (intersect == Containment.INCLUDED || intersect == Containment.PARTIALLY) {
			return true;
		}
		return false;
	}

	@Override
	public Containment classify(Box2 box) {
		// A fitted shape defers to the superclass. An unfitted one reports at most PARTIALLY, even
		// when the box includes the plane, and EXCLUDED without a valid plane.
		if (fitted) {
			return super.classify(box);
		}

		if (plane != null && plane.isValid()) {
			Containment test = box.classify(plane, planeIndices, null);
			if (test == Containment.INCLUDED || test == Containment.PARTIALLY) {
				return Containment.PARTIALLY;
			}
		}
		return Containment.EXCLUDED;
	}

	/**
	 * Returns a name for the Quad.
	 */
	@Override
	public String getName() {
		// Precedence: the first entry of names, then the parsed name, then an empty string. The
		// result is never null.
		if (!Strings2.isEmpty(names)) {
			return names.get(0);
		}
		if (name != null) {
			return name;
		}
		return "";
	}

	/**
	 * Returns the priority value of this item.
	 */
	@Override
	public int getPriority() {
		int priority = 0;
		int n = 0;

		// Ten keys are compared in a fixed order, and the first result other than 1 is returned at
		// once. Only when all ten give 1 does the priority become 1.
		n = comparePriority(FormatHelper.resolve(STRINGS[96]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[84]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[37]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[101]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[97]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[78]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[93]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[87]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[47]));
		if (n != 1) {
			return n;
		}

		n = comparePriority(FormatHelper.resolve(STRINGS[55]));
		if (n != 1) {
			return n;
		}

		priority = 1;
		return priority;
	}

	@Override
	@Experimental
	public String getTypeLabel() {
		String type = getLayerType();
		// Two layer types have their own labels; every other type uses the superclass label.
		if (type.equals(STRINGS[50])) {
			return STRINGS[85];
		}
		if (type.equals(STRINGS[111])) {
			return STRINGS[9];
		}
		return super.getTypeLabel();
	}

	@Override
	@Experimental
	public String getDisplayName() {
		String type = getLayerType();
		// Each of the two layer types has its own message key; every other type uses a shared key.
		if (type.equals(STRINGS[50])) {
			return Messages.get(STRINGS[20]);
		}
		if (type.equals(STRINGS[111])) {
			return Messages.get(STRINGS[31]);
		}
		return Messages.get(STRINGS[17]);
	}

	@Override
	public PropertyMap addProperties(String targetDesc,
			PropertyMap curSchema) {

		PropertyMap output = super.addProperties(targetDesc,
				curSchema);

		// special case for quads.
		StyleSettings style = (StyleSettings) output
				.get(STRINGS[36]);

		boolean cornerPin = getLayerType().equals(
				STRINGS[50]);
		// Corner-pin layers get fixed scale, offset, fill and label settings and return here,
		// skipping the scaling below.
		if (cornerPin) {
			style.setScaleX(ItemUtils.cornerPinScaleX);
			style.setScaleY(ItemUtils.cornerPinScaleY);
			style.setOffsetX(ItemUtils.cornerPinOffsetX);
			style.setOffsetY(ItemUtils.cornerPinOffsetY);

			style.showFill = true;
			style.showOutline = false;
			style.lineStyle = 2;
			style.placement = PlacementMode.STANDARD;
			style.keepAspect = true;
			// Shadow comes from the settings only when the shape casts shadows.
			style.castShadow = castsShadow() ? ItemUtils.cornerPinShadow : false;
			style.showLabel = ItemUtils.cornerPinLabelVisible;
			style.labelSize = ItemUtils.cornerPinLabelSize;
			style.labelColor = ItemUtils.cornerPinLabelColor;
			return output;
		}

		style.setOffsetX(ItemUtils.quadOffsetX);
		style.setOffsetY(ItemUtils.quadOffsetY);
		style.setScaleX(ItemUtils.quadScaleX);
		style.setScaleY(ItemUtils.quadScaleY);

		// Scale to the bounds of the listed quads that share this map frame
		String parents = (String) getStoredValue(STRINGS[57]);
		if (parents != null) {
			List<BaseShape> list = ItemUtils
					.findItems(parents);

			if (list != null) {
				boolean proceed = true;
				Box2 box = new Box2();
				for (BaseShape shape : list) {
					if (shape instanceof QuadShape == false) {
						proceed = false;
						break;
					}
					if (shape == this
							|| ((QuadShape) shape).getMapFrame().matches(mapFrame,
									ItemUtils.frameTolerance, 0.05)) {
						for (Point33 pt : ((QuadShape) shape)
								.getBaseVertices()) {
							Point33 texturePoint = mapFrame
									.toLocalFloat(pt);
							box.include(texturePoint);
						}
					} else {
						proceed = false;
						break;
					}
				}

				if (proceed && box.hasExtent()) {
					// Scale is the box size divided by the item size, but never below the default.
					// A box width of 3 over an item width of 2 with a default of 1 gives 1.5.
					double cw = 2.0 * box.getHalfWidth();
					double ch = 2.0 * box.getHalfHeight();

					double scaleX = cw / itemWidth;
					double scaleY = ch / itemHeight;
					style.setScaleX(Math.max(scaleX, ItemUtils.quadScaleX));
					style.setScaleY(Math.max(scaleY, ItemUtils.quadScaleY));
				}
			}
		}

		style.rotation = 0.00;
		style.showFill = false;
		style.showOutline = true;
		style.lineStyle = 3;
		style.placement = PlacementMode.STANDARD;
		style.castShadow = castsShadow() ? ItemUtils.quadShadow : false;
		style.showLabel = ItemUtils.quadLabelVisible;
		style.labelSize = ItemUtils.quadLabelSize;
		style.labelColor = ItemUtils.quadLabelColor;
		return output;
	}

	@Override
	public boolean fitAxisAligned() {

		// Only quads will be processed
		if (baseVertices.size() != 4) {
			return false;
		}

		// Bail if the quad lacks a texture.
		ContourField textureFrame = getTextureFrame();
		if (textureFrame == null) {
			return false;
		}

		double iw = getImageWidth();
		double ih = getImageHeight();

		// Get the texture frame's corners.
		List<Point33> corners = textureFrame.cornerPoints(0.0, 0.0,
			0.0, getImageWidth(), getImageHeight());

		// The rotation offset is found exactly as in fitToFrame, but against the texture frame's
		// corners.
		int offset = 0;

		if (iw == ih) {  // Proportional-sized image
			double[] offsetErr = new double[4];

			for (int j = 0; j < 4; j++) {
				offsetErr[j] = 0.0;
				for (int k = 0; k < 4; k++) {
					double d = VectorMath.distanceFrom(corners.get((k + j) % 4),
							(ComplexCoordinate) baseVertices.get(k));
					offsetErr[j] += d * d;
				}
				offsetErr[j] = offsetErr[j] / 4.0;
			}

			double minimumError = offsetErr[0];
			for (int j = 1; j < 4; j++) {
				if (offsetErr[j] < minimumError) {
					offset = j;
					minimumError = offsetErr[j];
				}
			}

		} else {  // Non-proportional-sized image
			// we are non-isotropic..
			double[] offsetErr = new double[2];

			for (int j = 0; j < 2; j++) {
				offsetErr[j] = 0.0;
				for (int k = 0; k < 4; k++) {
					double d = VectorMath.distanceFrom(corners.get((k + 2 * j) % 4),
							(ComplexCoordinate) baseVertices.get(k));
					offsetErr[j] += d * d;
				}
				offsetErr[j] = offsetErr[j] / 4.0;
			}

			if (offsetErr[1] < offsetErr[0]) {
				offset = 2;
			}
		}

		// take the frame corners as the vertices, rotated by the offset
		vertices = new ArrayList<Point33>();
		for (int k = 0; k < 4; k++) {
			vertices.add(corners.get((k + offset) % 4));
		}

		this.divisions = 1;
		// The shape is marked fitted before the rebuild here, and the current state is saved after
		// it.
		this.fitted = true;
		rebuildVertices();
		savedState = currentState;
		setModified(true);

		return true;
	}

	/**
	 * Returns the index of the picked vertex, or -1 if none is picked.
	 */
	@Override
	public int pickVertex(int x, int y, Board display, Point32 w,
			double tolerance) {
		if (Strings2.isEmpty(vertices)) {
			return -1;
		}
		// Hit testing works on screen projections of the vertices; the result is -1 when there are
		// no vertices.
		int index = Hit2.pickVertex(x, y, projectPoints(vertices), null, true,
				display, tolerance);
		return index;
	}

	/**
	 * Returns the index of the picked edge, or -1 if none is picked.
	 */
	@Override
	public int pickEdge(int x, int y, Board display, Point32 w, double tolerance) {
		if (Strings2.isEmpty(vertices)) {
			return -1;
		}
		// Returns the edge index from the projected vertices, or -1 when there are no vertices.
		int index = Hit2.pickEdge(x, y, projectPoints(vertices),
				null, display, tolerance);
		return index;
	}

	@Override
	public PropertyMap createStatePanel() {

		PropertyMap panel = super.createStatePanel();
		if (vertices == null) {
			return panel;
		}
		// The panel gets its own copies of the vertices, so later vertex changes do not alter it.
		List<Point33> vertexList = new ArrayList<Point33>();
		for (int i = 0; i < vertices.size(); i++) {
			Point33 addPoint = new Point33(
				getVertex(i));
			vertexList.add(addPoint);
		}
		panel.put(STRINGS[13],
			vertexList);
		return panel;
	}

	@Override
	public void loadFromMap(DrawContext input, Transform transform) {
		// Stored points are passed through the given transform. A null result leaves the vertices
		// unchanged.
		List<Point33> points = ShapeUtil.transformPoints(
			(List<Point33>) input
				.get(STRINGS[65]),
				transform);
		if (points == null) {
			return;
		}
		// New vertices are followed by an invalidate, a rebuild and a change notification, in that
		// order.
		vertices = points;
		invalidate();
		rebuildVertices();
		fireChanged();
	}

	@Override
	public void writeState(@NotNull StreamWriter targetStream) {
		super.writeState(targetStream);
		try {
			// Written after the superclass data: divisions first, then autoFit. readState reads
			// them in the same order. Write errors are logged, not rethrown.
			targetStream.getStream().writeInt(divisions);
			targetStream.getStream().writeBoolean(autoFit);
		} catch (Exception error) {
			Log.LOGGER.error(Log.describe(error));
		}
	}

	@Override
	public boolean readState(DataInputStream sourceStream, String version,
			String rootRasterName) {
		super.readState(sourceStream, version, rootRasterName);
		version = (version == null ? STRINGS[79] : version).trim().toLowerCase();
		try {
			// Read in the order writeState wrote them, then the same rebuild sequence as
			// parseSettings runs. Any exception along the way is logged at debug level and gives
			// false.
			this.divisions = sourceStream.readInt();
			autoFit = sourceStream.readBoolean();
			applyProperties(null);
			rebuildVertices();
			parseCorners();
			return true;
		} catch (Exception error) {
			Log.LOGGER.debug(Log.describe(error));
		}
		return false;
	}

	@Override
	public Map<ColumnKey, String> getPropertyNames() {
		Map<ColumnKey, String> propertyNames = super.getPropertyNames();
		// Maps the centre, the nine axis direction components, width, depth and height to their
		// display names.
		propertyNames.put(AttributeType.CENTER_X, STRINGS[75]);
		propertyNames.put(AttributeType.CENTER_Y, STRINGS[3]);
		propertyNames.put(AttributeType.CENTER_Z, STRINGS[62]);
		propertyNames.put(Category.DIR_X_X,
				STRINGS[56]);
		propertyNames.put(Category.DIR_X_Y,
				STRINGS[83]);
		propertyNames.put(Category.DIR_X_Z,
				STRINGS[0]);
		propertyNames.put(Category.DIR_Y_X,
				STRINGS[99]);
		propertyNames.put(Category.DIR_Y_Y,
				STRINGS[74]);
		propertyNames.put(Category.DIR_Y_Z,
				STRINGS[49]);
		propertyNames.put(Category.DIR_Z_X,
				STRINGS[63]);
		propertyNames.put(Category.DIR_Z_Y,
				STRINGS[73]);
		propertyNames.put(Category.DIR_Z_Z,
				STRINGS[45]);
		propertyNames.put(Category.WIDTH, STRINGS[60]);
		propertyNames.put(Category.DEPTH, STRINGS[15]);
		propertyNames.put(Category.HEIGHT, STRINGS[12]);
		return propertyNames;
	}

	@Override
	public Map<ColumnKey, String> getPropertyValues() {
		Map<ColumnKey, String> propertyValues = super
				.getPropertyValues();
		// Values come from frame 1 and are turned into world space by the world transform. When
		// that frame is null, nothing is added.
		ContourField frame = getFrame(1);
		if (frame != null) {
			Point33 center = frame.getCenter();
			Point32 worldOrigin = getWorldTransform()
					.toWorld(center, true);
			Direction3f directionX = frame.getXAxis();
			Direction3f directionY = frame.getYAxis();
			Direction3f directionZ = frame.getZAxis();
			Vector3 worldDirX = getWorldTransform()
					.toWorldDirection(directionX, true);

			Vector3 worldDirY = getWorldTransform()
					.toWorldDirection(directionY, true);

			Vector3 worldDirZ = getWorldTransform()
					.toWorldDirection(directionZ, true);

			FileType.putValue(AttributeType.CENTER_X,
					Double.valueOf(worldOrigin.x), propertyValues);
			FileType.putValue(AttributeType.CENTER_Y,
					Double.valueOf(worldOrigin.y), propertyValues);
			FileType.putValue(AttributeType.CENTER_Z,
					Double.valueOf(worldOrigin.z), propertyValues);
			FileType.putValue(Category.DIR_X_X,
					Double.valueOf(worldDirX.x), propertyValues);
			FileType.putValue(Category.DIR_X_Y,
					Double.valueOf(worldDirX.y), propertyValues);
			FileType.putValue(Category.DIR_X_Z,
					Double.valueOf(worldDirX.z), propertyValues);
			FileType.putValue(Category.DIR_Y_X,
					Double.valueOf(worldDirY.x), propertyValues);
			FileType.putValue(Category.DIR_Y_Y,
					Double.valueOf(worldDirY.y), propertyValues);

			FileType.putValue(Category.DIR_Y_Z,
					Double.valueOf(worldDirY.z), propertyValues);
			FileType.putValue(Category.DIR_Z_X,
					Double.valueOf(worldDirZ.x), propertyValues);
			FileType.putValue(Category.DIR_Z_Y,
					Double.valueOf(worldDirZ.y), propertyValues);
			FileType.putValue(Category.DIR_Z_Z,
					Double.valueOf(worldDirZ.z), propertyValues);
			FileType.putValue(Category.WIDTH,
					Double.valueOf(itemWidth), propertyValues);
			FileType.putValue(Category.HEIGHT,
					Double.valueOf(itemHeight), propertyValues);
			FileType.putValue(Category.DEPTH,
					Double.valueOf(itemDepth), propertyValues);
		}
		return propertyValues;
	}

	@Override
	public boolean updateFromImage() {
		String type = getLayerType();

		// Only two layer types take part. Each missing piece (image, item frame, image info, layer
		// image) gives false before anything changes.
		if (!STRINGS[111].equals(type)
				&& !STRINGS[50].equals(type)) {
			return false;
		}

		if (!hasImage()) {
			return false;
		}

		if (itemFrame == null) {
			return false;
		}

		ImageInfo info = getImageInfo();
		if (info == null) {
			return false;
		}

		ContourField frame = getTextureFrame();
		BufferedImage img = getLayer(0).getImage();
		if (img == null) {
			return false;
		}

		int width = img.getWidth();
		// Resolution is the image extent divided by the image's pixel width.
		double imageRes = info.extent / width;
		boolean updated = renderTexture(img, imageRes,
			frame, itemFrame, vertices, itemWidth, itemHeight, type);

		if (!updated) {
			return false;
		}

		// Corners are refit only when they were parsed, the layer has attributes and position mode
		// is 1. They are fit against the item frame origin, the item normal and the texture
		// normal.
		if (corners != null && layerAttributes != null
				&& getPositionMode() == 1) {

			Point32 U = itemFrame.getOrigin();
			Vector3 V = itemFrame.getNormal();
			Vector3 N = frame.getNormal();

			List<Point33> destCorners = new ArrayList<Point33>();
			for (Point32 iPt : corners) {
				Point33 worldP = new Point33(iPt);
				destCorners.add(worldP);
			}

			ShapeUtil.fitCorners(V, U, N, destCorners, edgeLength1, edgeLength2, 0.0);

			corners.clear();

			for (Point33 cp : destCorners) {
				Point32 point = new Point32(cp);
				corners.add(point);
			}

			// Each corner is rounded to three decimals and written as x negated, then z, then y,
			// the order parseCorners reads. (1.23456, 2, 3) becomes "-1.235 3.0 2.0".
			double p = 1000.0;
			String cornerString = "";
			for (Point32 c : corners) {
				double x = (Math.round(c.x * p)) / p;
				double y = (Math.round(c.y * p)) / p;
				double z = (Math.round(c.z * p)) / p;
				x = -x;
				String l = x + " " + z + " " + y;
				if (cornerString.equals("")) {
					cornerString = l;
				} else {
					cornerString += " " + l;
				}
			}
			layerAttributes.put(STRINGS[66], cornerString);
			// parseCorners runs again so the edge lengths and corner frame are recomputed.
			parseCorners();
		}

		// The vertices are rebuilt whenever the texture update succeeds, whether or not the
		// corners were refit.
		invalidate();
		rebuildVertices();

		return true;
	}

	/**
	 * Renders the image onto the item frame with the insets that belong to
	 * the layer type.
	 *
	 * @param image The source image.
	 * @param imageRes The resolution of the texture per pixel.
	 * @param sourceFrame The texture frame of the source image.
	 * @param destFrame The item frame.
	 * @param vertices The vertices of the item.
	 * @param width The current width of the item.
	 * @param height The current height of the item.
	 * @param type The layer type.
	 * @return false if a frame, the vertices or the image is missing, or if
	 *         the item is too small for the insets.
	 */
	private static boolean renderTexture(BufferedImage image, double imageRes, ContourField sourceFrame,
			ContourField destFrame, List<Point33> vertices,
			double width, double height, String type) {

		if (destFrame == null || sourceFrame == null || vertices == null
				|| image == null) {
			return false;
		}

		Point3 a = null;
		Point3 b = null;

		// For this type, point a is half the size plus margin and border, and b is half the size
		// plus margin. For every other type, a is half the size minus the minimum inset and b
		// stays null.
		if (STRINGS[14].equals(type)) {
			a = new Point3(
					0.5 * width + ItemUtils.textureMargin
							+ ItemUtils.textureBorder,
					0.5 * height + ItemUtils.textureMargin
							+ ItemUtils.textureBorder);

			b = new Point3(
					0.5 * width + ItemUtils.textureMargin,
					0.5 * height + ItemUtils.textureMargin);
		} else {
			// Each side must be at least twice the minimum inset; an inset of 0.1 needs a width
			// and height of at least 0.2.
			if (width < 2.0 * ItemUtils.minimumInset) {
				return false;
			}
			if (height < 2.0 * ItemUtils.minimumInset) {
				return false;
			}

			a = new Point3(
					0.5 * width - ItemUtils.minimumInset,
					0.5 * height - ItemUtils.minimumInset);
		}

		return ShapeUtil.renderImage(image, imageRes, sourceFrame,
				ItemUtils.textureSettings, destFrame, vertices, width,
				height, 0.0, a, b);
	}

	@Override
	@Deprecated
	public String getLegacyType() {
		String curType = getLayerType();
		// A layer of this type that has a linked item reports a different type string.
		if (STRINGS[50].equals(curType)) {
			BaseShape potentialMatte = ItemUtils
					.findLinkedItem(this);
			if (potentialMatte != null) {
				curType = STRINGS[98];
			}
		}
		return curType;
	}

	@Override
	public String getShapeKey() {
		String curType = getLegacyType();
		if (curType.equals(STRINGS[50])) {
			return STRINGS[112];
		}
		if (curType.equals(STRINGS[76])) {
			String itemName = "";
			// A square's key is its side in thousandths, truncated; a side of 0.25 gives "250". A
			// non-square uses a prefix followed by its smaller side in thousandths.
			if (itemWidth == itemHeight) {
				double maxDim = Math.max(itemWidth * 1000, itemHeight * 1000);
				int rounded = (int) maxDim;
				itemName = itemName + rounded;
				return itemName;
			}
			double minDim = Math.min(itemWidth * 1000, itemHeight * 1000);
			int rounded = (int) minDim;
			itemName = STRINGS[70] + rounded;
			return itemName;
		}
		if (curType.equals(STRINGS[28])) {
			return STRINGS[8];
		}
		// Types without a key give an empty string.
		return "";
	}

	@Override
	public Stream<ColumnKey> getPropertyKeys() {
		// Adds every Category value after the superclass keys.
		return Stream.concat(super.getPropertyKeys(), Stream.of(Category.values()));
	}

	@Override
	public Object getProperty(ColumnKey key) {
		Category v = key.unwrap(Category.class);
		// Keys that do not unwrap to a Category go to the superclass.
		if (v == null) {
			return super.getProperty(key);
		}

		switch (v) {
			case DIR_X_X: //$FALL-THROUGH$
			case DIR_X_Y: //$FALL-THROUGH$
			case DIR_X_Z: //$FALL-THROUGH$
			case DIR_Y_X: //$FALL-THROUGH$
			case DIR_Y_Y: //$FALL-THROUGH$
			case DIR_Y_Z: //$FALL-THROUGH$
			case DIR_Z_X: //$FALL-THROUGH$
			case DIR_Z_Y: //$FALL-THROUGH$
			case DIR_Z_Z: //$FALL-THROUGH$
			case HEIGHT: //$FALL-THROUGH$
			case WIDTH: //$FALL-THROUGH$
			case DEPTH:
		}
		Log.LOGGER.error(STRINGS[80] + getClass().getSimpleName()
				+ STRINGS[53] + key + "");
		return null;
	}

	@Override
	public boolean setProperty(ColumnKey key, Object value, boolean select) {
		Category v = key.unwrap(Category.class);
		// Keys that do not unwrap to a Category go to the superclass setter.
		if (v == null) {
			return super.setProperty(key, value, select);
		}

		switch (v) {
			case DIR_X_X: //$FALL-THROUGH$
			case DIR_X_Y: //$FALL-THROUGH$
			case DIR_X_Z: //$FALL-THROUGH$
			case DIR_Y_X: //$FALL-THROUGH$
			case DIR_Y_Y: //$FALL-THROUGH$
			case DIR_Y_Z: //$FALL-THROUGH$
			case DIR_Z_X: //$FALL-THROUGH$
			case DIR_Z_Y: //$FALL-THROUGH$
			case DIR_Z_Z: //$FALL-THROUGH$
			case HEIGHT: //$FALL-THROUGH$
			case WIDTH: //$FALL-THROUGH$
			case DEPTH:
		}
		Log.LOGGER.error(STRINGS[77] + getClass().getSimpleName()
				+ STRINGS[95] + key + "");
		return false;
	}

	@Override
	public List<Pair<String, String>> getPropertyPairs(String ks) {
		List<Pair<String, String>> examples = new ArrayList<Pair<String, String>>();

		// Pairs are added in a fixed order: dimensions, two attributes, corners, centre, size,
		// then attributes for the specific layer type.
		examples.add(new Pair(STRINGS[19], this.getDimensionsText()));

		List<String> keys = new ArrayList<String>();
		keys.add(STRINGS[40]);
		keys.add(STRINGS[107]);

		for (String key : keys) {
			String value = getAttribute(key);
			// A missing attribute is shown as an empty string instead of null.
			if (value == null) {
				value = "";
			}
			examples.add(new Pair(key, value));
		}

		examples.add(new Pair(STRINGS[39], this.getCornersText()));
		examples.add(new Pair(STRINGS[29], this.getCenterText()));

		String size = "";
		String layerType = getLayerType();
		if (layerType.equals(STRINGS[50])) {
			// Sizes are the item dimensions times 1000, truncated to int. Only these two layer
			// types get a size.
			size = (int) (1000.0 * itemWidth) + ""
					+ (int) (1000.0 * itemHeight) + "" + (int) (1000.0 * itemThickness);
		} else if (layerType.equals(STRINGS[111])) {
			size = (int) (1000.0 * itemWidth) + ""
					+ (int) (1000.0 * itemHeight);
		}

		examples.add(new Pair(STRINGS[11], size));
		examples.add(new Pair(STRINGS[43], formatAttribute(STRINGS[26])));
		layerType = getLayerType();
		// Each layer type adds its own list of attribute pairs; any other type adds none.
		if (layerType.equals(STRINGS[50])) {

			examples.add(new Pair(STRINGS[54], formatAttribute(STRINGS[88])));
			examples.add(new Pair(STRINGS[35], formatAttribute(STRINGS[89])));
			examples.add(new Pair(STRINGS[110], formatAttribute(STRINGS[44])));
			examples.add(new Pair(STRINGS[23], formatAttribute(STRINGS[61])));
			examples.add(new Pair(STRINGS[109], formatAttribute(STRINGS[48])));
			examples.add(new Pair(STRINGS[46], formatAttribute(STRINGS[18])));
			examples.add(new Pair(STRINGS[1], formatAttribute(STRINGS[51])));
			examples.add(new Pair(STRINGS[25], formatAttribute(STRINGS[86])));
			examples.add(new Pair(STRINGS[6], formatAttribute(STRINGS[41])));
			examples.add(new Pair(STRINGS[102], formatAttribute(STRINGS[34])));
			examples.add(new Pair(STRINGS[52], formatAttribute(STRINGS[103])));
			examples.add(new Pair(STRINGS[81], formatAttribute(STRINGS[33])));
			examples.add(new Pair(STRINGS[38], formatAttribute(STRINGS[16])));
		} else if (layerType.equals(STRINGS[111])) {

			examples.add(new Pair(STRINGS[92], formatAttribute(STRINGS[58])));
			examples.add(new Pair(STRINGS[114], formatAttribute(STRINGS[21])));
			examples.add(new Pair(STRINGS[69], formatAttribute(STRINGS[5])));

			examples.add(new Pair(STRINGS[67], formatAttribute(STRINGS[113])));
			examples.add(new Pair(STRINGS[94], formatAttribute(STRINGS[10])));
			examples.add(new Pair(STRINGS[72], formatAttribute(STRINGS[32])));

			examples.add(new Pair(STRINGS[42], formatAttribute(STRINGS[82])));
			examples.add(new Pair(STRINGS[108], formatAttribute(STRINGS[90])));
			examples.add(new Pair(STRINGS[22], formatAttribute(STRINGS[64])));
		}
		return examples;
	}
}
