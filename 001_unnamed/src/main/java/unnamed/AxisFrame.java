/*
 * Models a coordinate-frame object in a 3D design scene. Its state is an inherited frame (a
 * position plus three axes), and its geometry is derived from that frame. updateGeometry builds
 * circle outlines for the plane and the frame and keeps a sphere handle at the frame center, while
 * setupHandles adds a second sphere at the start point. Dragging, transforms, auto-alignment and
 * both loaders change the frame and then rebuild geometry, so bounds, picking, distance and snap
 * points, which all come from the handles, stay current. The frame is persisted as a presence flag
 * plus a matrix, and its center and axes are exposed as properties. Display text comes from a
 * static string table built once when the class loads.
 */
package unnamed;

import geom.Direction3f;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Vector3;
import geometry2.Rgb;

import annotations2.ParamMemberTarget;
import annotations2.RuntimeOnly;

import app.image.TemplateMethod;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

public class AxisFrame extends DesignObject {

	/* Item type */
	public static final int TYPE_ID = 3503;

	/* Line shape parameters */
	public static final int SEGMENTS = 32;
	/**
	 * Each circle outline has 32 points at radius 0.05, and both handle spheres are also sized
	 * with RADIUS.
	 */
	public static final double RADIUS = 0.05d;

	/* Other constants */
	public static final double SELECT_RADIUS = 0.03d;
	public static final double HANDLE_RADIUS = 0.08d;

	/* Actual shape (preview & display) */
	private List<FloatPoint3> lineVertices = new ArrayList<FloatPoint3>();
	/**
	 * previewVertices holds the circle built from the plane and is returned as the base points;
	 * lineVertices holds the circle built from the frame and is returned as the points.
	 */
	private List<FloatPoint3> previewVertices = new ArrayList<FloatPoint3>();
	/**
	 * The start handle is created only by setupHandles, and only when template data and a parent
	 * object both exist.
	 */
	private SphereShape startHandle;
	/**
	 * The end handle is created lazily by updateGeometry at the frame center and reused on later
	 * rebuilds; reset sets it back to null.
	 */
	private SphereShape endHandle;

	/**
	 * Filled once by the static initializer at the end of the class; every display key, label and
	 * log fragment is read from it by fixed index.
	 */
	private static final String[] strings;

	@Override
	public List<FloatPoint3> getBasePoints() {
		return previewVertices;
	}

	@Override
	public List<FloatPoint3> getPoints() {
		return lineVertices;
	}

	public AxisFrame() {
		super();
		// resetFromTemplate restores mode to this value.
		this.defaultMode = 1;
	}

	public AxisFrame(AppContext3 app, BundleBase parent) {
		super(app, parent);
		this.defaultMode = 1;
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	@RuntimeOnly
	public String getDisplayName() {
		return strings[34];
	}

	@Override
	@RuntimeOnly
	public String getDescription() {
		return Messages.translate(strings[28], new Object[0]);
	}

	@Override
	public PropertyMap applyProperties(String method, PropertyMap properties) {

		// Get default style properties
		PropertyMap result = super.applyProperties(method, properties);
		// The cast assumes the superclass stored a StyleProps object under this key.
		StyleProps style = (StyleProps) result.get(strings[51]);

		// Apply style
		style.setLineColor(Settings5.axisLineColor);
		style.setSelectedLineColor(Settings5.axisSelectedLineColor);
		style.setFillColor(Settings5.axisFillColor);
		style.setSelectedFillColor(Settings5.axisSelectedFillColor);
		style.offset=0d;
		style.filled=false;
		style.outlined=true;
		style.lineWidth = 3;
		style.template = TemplateMethod.STANDARD;
		// Shadows are enabled only when the object is shaded and the axis shadow setting is on.
		style.shadowed = (isShaded()) ? Settings5.axisShadows :false;
		style.antialiased = Settings5.antialiasing;
		style.labelsVisible = Settings5.axisLabels;
		style.arrowsVisible = Settings5.axisArrows;

		// Return result
		return result;
	}

	@Override
	public void setupHandles(ActionInfo context) {

		// Default setup
		super.setupHandles(context);
		// Without template data, neither the default label nor the start handle is set up.
		if (templateData == null) {
			return;
		}

		// Default label
		String label = (String) this.templateData.get(strings[40]);
		// The template label only fills a missing or empty label, so a label the user already set
		// is kept.
		if (this.getLabel() == null || this.getLabel().isEmpty()) {
			this.setLabel(label, false);
		}
		// Only objects with a parent get a start handle.
		if (this.getParentObject() == null) {
			return;
		}

		// Start handle
		startHandle = new SphereShape(null, this.getBundle());
		startHandle.setRadius(RADIUS, false);
		startHandle.setCenter(this.getStartPoint(), false);
		// 1f / 2.0f gives a transparency of 0.5.
		startHandle.setTransparency(1f / 2.0f, false);
		startHandle.rebuild();
	}

	@Override
	public PropertyMap saveState() {

		// Get standard part
		PropertyMap result = new PropertyMap();
		// Unlike toProperties, this does not start from the superclass map; only the stored shape
		// record is returned.
		storeShape(result, -1, getTemplateName(), plane, width, height, this.frame, this.getBundle());
		return result;
	}

	@Override
	public boolean dragTo(ManipulatorController controller, AppearanceProvider appearance, Event event, int vpx, int vpy,
			DoublePoint3 activeOffset, boolean snap, CopyJob context) {
		boolean modified = false;

		// Check shape
		if (this.frame == null) {
			return modified;
		}

		// Get (fixed) constraints
		PropertyMap constraints = null;
		if (controller != null) {
			constraints = controller.getConstraints();
		}
		// A drag without controller constraints moves nothing and reports no change.
		if (constraints == null) {
			return modified;
		}

		// Get reference frame
		ListUtil snapFrame = null;
		// The reference plane comes from Flags4 when it is active, otherwise from the constraints
		// map; if neither has one, a plane built from the current frame is stored in the
		// constraints so later drag events that read the same map reuse it.
		Flags4 flags = new Flags4(appearance);
		if (flags.isActive()) {
			snapFrame = flags.frameFor(this);
		} else {
			snapFrame = (ListUtil) constraints.get(strings[37]);
		}
		if (snapFrame == null) {
			snapFrame = new ListUtil(this.frame);
			constraints.put(strings[37], snapFrame);
		}

		// Get start point of ray in 3D-space and direction
		PickRay ray = new PickRay(appearance, new Point3(vpx, vpy),
				new Point3(event.x, event.y), this.getBundle());
		DoublePoint3 rs = ray.origin;
		DoubleVector3 rv = ray.direction;
		// The previous and current ray directions are both intersected with the same plane, and
		// the difference between the two hits is the movement.
		geometry.DoublePoint3 p1 = VectorMath
				.intersectPlane(rs, ray.previousDirection, snapFrame.getOrigin(), snapFrame.getNormal());
		DoublePoint3 previousHit = p1 != null ? new DoublePoint3(p1) : null;

		// Compute intersection point
		if (previousHit == null) {
			return modified;
		}
		geometry.DoublePoint3 p2 = VectorMath.intersectPlane(rs, rv, snapFrame.getOrigin(), snapFrame.getNormal());
		DoublePoint3 currentHit = p2 != null ? new DoublePoint3(p2) : null;
		
		// A ray parallel to the plane yields no hit and aborts the drag. Otherwise the frame goes
		// to the snap-plane origin plus (current hit minus previous hit); for example, origin
		// (0,0,0), previous (1,0,0) and current (3,1,0) place it at (2,1,0).
		if (currentHit == null) {
			return modified;
		}

		// Translate frame
		this.frame.moveTo((Tuple3d) VectorMath.offset(snapFrame.getOrigin(), (Vector3) VectorMath.difference(currentHit, previousHit)));

		// Set modified flag
		modified = true;

		// Update if modified
		if (modified) {
			// Listeners are notified before the cache is dropped and the geometry is rebuilt from
			// the moved frame.
			this.notifyModified();
			this.invalidateCache();
			this.updateGeometry();
		}

		// Return if shape was modified
		return modified;
	}

	/**
	 * The plane circle is built before the frame check, so an object without a frame still gets
	 * preview vertices but no line, bounds or end handle.
	 */
	@Override
	public void updateGeometry() {

		// Standard part (bounding box etc)
		super.updateGeometry();

		// Check shape
		if (this.plane == null) {
			return;
		}

		// Compute a template of the start cross
		previewVertices = Arrays.asList(Cylinders.createCircle(plane, RADIUS, SEGMENTS));

		// Check shape
		if (this.frame == null) {
			return;
		}

		// Update bounding points
		points = new ArrayList<FloatPoint3>();
		// The bounding points consist of the frame center alone.
		points.add(this.frame.getCenter());
		this.boundsChanged = true;

		// Compute a template of the end cross
		lineVertices = Arrays.asList(Cylinders.createCircle(frame, RADIUS, SEGMENTS));

		// Update end handle
		if (endHandle == null) {
			endHandle = new SphereShape(null, getBundle());
		}
		endHandle.setRadius(RADIUS, false);
		endHandle.setCenter((Geometry2) this.frame.getCenter(), false);
		endHandle.setTransparency(1f / 2.0f, false);
		endHandle.rebuild();
		// For example, width 2 and height 1 give a bounding radius of 2.2.
		this.boundingRadius = 1.1f * (float) (Math.max(this.width, this.height));
		this.updateBounds();
	}

	/**
	 * When Flags4 is active, the line and preview circles are added, and if the settings array is
	 * null the method returns after decorations without adding handles; otherwise handle nodes are
	 * added as well.
	 */
	@Override
	public void addToScene(BranchGroup toScene, AppearanceProvider appearance, RenderOptions context) {
		Settings3[] checkParm = AssetLoader.getSettings();
		Color color = this.getColor();
		boolean selected = this.isSelected();
		
		int paletteType = this.getPaletteType(true);
		this.applySelection(appearance.getSelectionState());
		
		/* Standard appearance */
		Flags4 worldFlags = new Flags4(appearance);
		if (worldFlags.isActive()) {
			ShapeFactory.addShape(toScene, lineVertices, previewVertices, null, appearance, Settings5.handlesVisible,
					false, false, true, selected, "", true, this.getRenderMode(), this.getDisplayStyle(),
					paletteType, color, -1);
			if (checkParm==null){
				this.addDecorations(toScene, appearance);
				return;
			}
		}
				
		// Palette type 1, type 0 and any other value each select a different palette class key.
		String paletteClass = paletteType == 1?strings[13]:(paletteType==0? strings[30]:strings[7]);

		/* Get handle color */
		Rgb unselectedColor = AppearanceProvider.findColor(
				HandleState.UNSELECTED, false, paletteClass, null, appearance);
		// Falls back to the object color when the appearance defines no unselected handle color.
		Color frameColor = unselectedColor!=null?AppearanceCache.rgbToColor(unselectedColor):this.getColor();
		
		// The start handle appears only when handles are visible, while an existing end handle is
		// always drawn and recolored on every call.
		if (Settings5.handlesVisible && startHandle!=null) {
			BranchGroup startCs = startHandle.createNode(appearance, this).node;
			if (startCs != null) {
				toScene.addChild(startCs);
			}
		}
		if (endHandle!=null){
			this.endHandle.setColor(frameColor, false, false);
			endHandle.setTransparency(1f / 2.0f, false);
			BranchGroup endCs = endHandle.createNode(appearance, this).node;
			if (endCs != null) {
				toScene.addChild(endCs);
			}

		}

		/* Write drawable to 3D-scene */
		this.addDecorations(toScene, appearance);
	}

	/**
	 * The icon is drawn only when the manipulator is not selectable: 12 pixels for size class 0,
	 * otherwise 6, and a highlighted object uses its own color as background with the
	 * selected-vertex color for drawing.
	 */
	@Override
	public void paintOverlay(AppearanceProvider appearance, Graphics2D graphics) {
		
		/* Paint standard part */
		drawBase(appearance, graphics);
		
		ManipulatorController manipulator = ManipulatorController.getInstance();
		Color selectedColor = AppearanceProvider.resolveColor(
				HandleState.SELECTED_VERTEX, "", getColor(), null, appearance);
		Color unselectedColor = Color.DARK_GRAY;
		AppearanceProvider.resolveColor(HandleState.UNSELECTED, "",
				getColor(), null, appearance);
		
		Flags4 flags = new Flags4(appearance);
		boolean highlighted = this.isHighlighted(appearance.getSelectionState(), false, true);
		flags.isActive();
		Color drawColor = unselectedColor;
		Color backgroundColor = Color.WHITE;
		if (highlighted) {
			backgroundColor = getColor();
			drawColor = selectedColor;
		} 
		if (!manipulator.selectable) {
			IconLoader2.drawIcon(getIconPosition(), this.getSizeClass() == 0 ? 12 : 6, appearance, graphics, backgroundColor, drawColor, true, true, AppearanceCache.lightTransparentComposite);
		}
		
		/* Draw info overlay */
		paintInfo(appearance, graphics);
	}

	@Override
	public List<String> getInfoLines() {

		// Build list of report lines
		List<String> result = super.getInfoLines();

		// Add frame line
		if (this.frame != null) {
			// The frame line is added only when a frame exists.
			String position = this.frame.format();
			result.add(strings[2] + position);
		}

		// Return result
		return result;
	}

	/**
	 * Each report line is split at a separator, and a line whose key matches replaces the frame,
	 * so the last matching line wins. Loading then finishes with the same setupHandles,
	 * updateGeometry, finishLoad sequence used by readData.
	 */
	@Override
	public void loadFromLines(List<String> reportLines, Checker externalIds) {

		// Default parsing of label, layer etc.
		Settings3[] checkParam = AssetLoader.getSettings();
		super.loadFromLines(reportLines, externalIds);
		
		// Parse source data
		for (String line : reportLines) {
			
			String[] tokens = line.split(strings[1]);
			String pre = tokens[0];
			// The value is taken only when the line splits into exactly two tokens and the
			// settings array is null; otherwise an empty value is passed to parse.
			String post = (tokens.length == 2 && checkParam == null) ? tokens[1] : "";
			if (pre.equals(strings[29])) {
				this.frame = new ListUtil();
				this.frame.parse(post.trim());
			}
		}
		
		/* 
		 * Finish shape 
		 */
		setupHandles(null);
		updateGeometry();
		this.finishLoad();
	}

	/**
	 * Returns the handle distance with the smallest absolute value but keeps its sign; for
	 * example, start -0.02 and end 0.5 give -0.02. With no handles the result is positive
	 * infinity.
	 */
	@Override
	public double distanceTo(double x, double y, double z) {
		
		// Check start handle
		double lowestDistance = Double.POSITIVE_INFINITY;
		if (startHandle != null) {
			double sphereDist = startHandle.distanceTo(x, y, z);
			if (Math.abs(sphereDist) < Math.abs(lowestDistance)) {
				lowestDistance = sphereDist;
			}
		}

		// Check end handle
		if (endHandle != null) {
			double sphereDist = endHandle.distanceTo(x, y, z);
			if (Math.abs(sphereDist) < Math.abs(lowestDistance)) {
				lowestDistance = sphereDist;
			}
		}

		return lowestDistance;
	}
	
	/**
	 * Only valid handle volumes are merged, so with no handles the result is an empty new box.
	 */
	@Override
	public BoundingBox getBounds() {
		
		/* Get bounding volume for start handle */
		BoundingBox result = new BoundingBox();
		if (startHandle != null) {
			BoundingBox handleBounds = startHandle.getBoundingVolume();
			if (BoundingBox.isValid(handleBounds)) {
				result.merge(handleBounds);
			}
		}
		
		/* Get bounding volume for end handle */
		if (endHandle != null) {
			BoundingBox handleBounds = endHandle.getBoundingVolume();
			if (BoundingBox.isValid(handleBounds)) {
				result.merge(handleBounds);
			}
		}
		
		return result;
	}

	/**
	 * Snap points come from the end handle when it exists, otherwise from the start handle, and
	 * the result is null when neither exists.
	 */
	@Override
	public List<DoublePoint3> getSnapPoints(DoublePoint3 offset) {

		if (endHandle != null) {
			return endHandle.getSnapPoints(offset);
		} else 	if (startHandle != null) {
			return startHandle.getSnapPoints(offset);
		}
		return null;
	}
	
	/**
	 * Seven keys are tried in a fixed order, and the first result other than 1 is returned; 1 is
	 * the default part type.
	 */
	@Override
	public int getPartType() {
		int result = 1;
		int partType = this.resolvePartType(LabelInfo.normalizeKey(strings[49]));
		if (partType != 1) {
			return partType;
		}
		partType = this.resolvePartType(LabelInfo.normalizeKey(strings[11]));
		if (partType != 1) {
			return partType;
		}
		partType = this.resolvePartType(LabelInfo.normalizeKey(strings[9]));
		if (partType != 1) {
			return partType;
		}
		partType = this.resolvePartType(LabelInfo.normalizeKey(strings[50]));
		if (partType != 1) {
			return partType;
		}
		partType = this.resolvePartType(LabelInfo.normalizeKey(strings[8]));
		if (partType != 1) {
			return partType;
		}
		partType = this.resolvePartType(LabelInfo.normalizeKey(strings[15]));
		if (partType != 1) {
			return partType;
		}
		partType = this.resolvePartType(LabelInfo.normalizeKey(strings[45]));
		if (partType != 1) {
			return partType;
		}
		return result;
	}

	@Override
	public boolean resetFromTemplate() {
		
		/* Check shape data */
        ListUtil activeCs = templateData!=null?computeTemplateFrame():plane;
        if (activeCs == null) {
            return false;
        }

        /* Set shape data */
        this.frame = new ListUtil(activeCs);

        /* Update geometry */
        this.boundsChanged = true;
        updateGeometry();

        /* Reset mode */
        this.mode = this.defaultMode;
        this.setDirty(true);
        return true;
	}

	/**
	 * The frame origin is projected into view coordinates, and the hit reports part 0 when the
	 * pick distance is finite, otherwise -1.
	 */
	@Override
	public int hitTest(int vpx, int vpy, AppearanceProvider appearance, DoublePoint3 offset,
			double tolerance) {
		if (this.frame==null || this.getBundle()==null){
			return -1;
		}
		DoublePoint3 viewP = new DoublePoint3(frame.getOrigin());
		this.getBundle().toView(viewP, false);
		return ScreenPicker.pickDistance(vpx, vpy, viewP.x, viewP.y, viewP.z, appearance, tolerance) != Double.POSITIVE_INFINITY ? 0 : -1;
	}

	@Override
	public PropertyMap toProperties() {

		// Get standard part
		PropertyMap result = super.toProperties();
		ListUtil scs = new ListUtil(this.frame);
		result.put(strings[33], scs);
		return result;
	}
	
	/**
	 * Requires a transform, a context, a frame, a reference frame stored in the context, and a
	 * context mode; missing any one leaves the object unchanged. The transform is applied to the
	 * reference origin rather than the current frame position.
	 */
	@Override
	public void applyTransform(RenderContext context, Matrix4Buffer transform) {

		if (transform==null || context==null){
			return;
		}
		
		/* Check world frame */
        if (this.frame == null) {
            return;
        }
        
        /* Get reference frame */
        ListUtil referenceCs = (ListUtil)context.getLegacyValue(strings[37]);
        if (referenceCs == null) {
			return;
		}
                
        /* Transform frame */
		if (context.getMode() == null) {
			return;
		}
        frame.moveTo((Tuple3d) Coords.transform(referenceCs.getOrigin(), transform));
        
        /* Store frame changes */
        this.invalidateCache();
        this.updateGeometry();
        this.notifyModified();
	}

	/**
	 * The stream layout is the superclass data, then a boolean frame-present flag, then the frame
	 * matrix only when the flag is true; readData consumes it in the same order. Write errors are
	 * logged, not rethrown.
	 */
	@Override
	public void writeData(@ParamMemberTarget DataSink output) {

		/* 
		 * Write standard part
		 */
		super.writeData(output);
		
		try {
			DataOutputStream outStream = output.getStream();

			/* Save frame position and orientation */
			boolean hasActiveData = this.frame != null;
			outStream.writeBoolean(hasActiveData);
			if (hasActiveData) {
				Angles.write(this.frame.toMatrix(), outStream);
			}
		} catch (Exception exception) {
			Log.logger.error(Log.format(exception));
		}
	}

	@Override
	public boolean readData(DataInputStream stream, String method, String version) {

		/* Initialize custom behavior */
		super.readData(stream, method, version);
		// A null method falls back to a table entry and is then trimmed and lowercased.
		method = (method!=null) ? method : strings[26];
		method = method.trim().toLowerCase();

		/* 
		 * Try to read variable part
		 */
		try {
			// When the flag is false, the frame keeps whatever value it had before.
			if (stream.readBoolean()) {
				Matrix frameMatrix = Angles.read(stream, false);
				this.frame = new ListUtil(frameMatrix);
			}

			/* Update bounding box, mesh etc. */
			setupHandles(null);
			updateGeometry();
			this.finishLoad();
			return true;

		} catch (Exception exception2) {
			// Read failures are logged at debug level and reported as false.
			Log.logger.debug(Log.format(exception2));
			return false;
		}
	}

	@Override
	public FloatPoint3 getAnchorPoint() {
		// No anchor exists without a frame.
		if (frame==null){
			return null;
		}
		return frame.getCenter();
	}
	
	@Override
	public Map<CheckItem, String> getPropertyLabels() {

		/* Get standard property names */
		Map<CheckItem, String> result = super.getPropertyLabels();

		// Labels cover the three center coordinates and the three components of each of the three
		// axes.
		result.put(CenterProperty.CENTER_X, strings[42]);
		result.put(CenterProperty.CENTER_Y, strings[31]);
		result.put(CenterProperty.CENTER_Z, strings[18]);
		result.put(DirectionProperty.DIR_X_X, strings[55]);
		result.put(DirectionProperty.DIR_X_Y, strings[12]);
		result.put(DirectionProperty.DIR_X_Z, strings[36]);
		result.put(DirectionProperty.DIR_Y_X, strings[27]);
		result.put(DirectionProperty.DIR_Y_Y, strings[47]);
		result.put(DirectionProperty.DIR_Y_Z, strings[17]);
		result.put(DirectionProperty.DIR_Z_X, strings[43]);
		result.put(DirectionProperty.DIR_Z_Y, strings[38]);
		result.put(DirectionProperty.DIR_Z_Z, strings[22]);
		return result;
	}

	@Override
	public Map<CheckItem, String> getPropertyValues() {
		
		/* Get standard property values */
		Map<CheckItem, String> result = super.getPropertyValues();
		// The frame's center and axes are converted to world coordinates through the bundle before
		// formatting; without a frame, only the superclass values are returned.
		if (this.frame!=null){
			FloatPoint3 locationRt = this.frame.getCenter();
			DoublePoint3 location = getBundle().toWorldPoint(locationRt, true);
			FloatVector3 xRt = this.frame.getXAxis();
			FloatVector3 yRt = this.frame.getYAxis();
			FloatVector3 zRt = this.frame.getZAxis();
			DoubleVector3 xAxis = getBundle().toWorldVector(xRt, true);
			DoubleVector3 yAxis = getBundle().toWorldVector(yRt, true);
			DoubleVector3 zAxis = getBundle().toWorldVector(zRt, true);			
	
			ReportWriter.putFormatted(CenterProperty.CENTER_X, location.x, result);
			ReportWriter.putFormatted(CenterProperty.CENTER_Y, location.y, result);
			ReportWriter.putFormatted(CenterProperty.CENTER_Z, location.z, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_X_X, xAxis.x, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_X_Y, xAxis.y, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_X_Z, xAxis.z, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_Y_X, yAxis.x, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_Y_Y, yAxis.y, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_Y_Z, yAxis.z, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_Z_X, zAxis.x, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_Z_Y, zAxis.y, result);
			ReportWriter.putFormatted(DirectionProperty.DIR_Z_Z, zAxis.z, result); 
		}
		return result;
	}

	@Override
	public boolean autoAlign() {
		// Alignment is refused for objects that are not alignable.
		if (isAlignable()) {
		} else {
			return false;
		}
		
		/* Check shape */
		if (frame == null) {
			return false;
		}
		
        /* Pick lowest adjacent collision item*/
		double searchDist = 0.1;
	    // Searches the ground candidates within 0.1 of the frame origin.
	    SnapResult result = SnapResult.find(this.frame.getOrigin(), this.getBundle(), searchDist, GroundEventBus.getCandidates(), 2, null, false, 0, true, true);
	    /* Check if snap point was found*/
		boolean modified=false;
		// A match counts only when it has an orientation and lies closer than 0.01. The frame is
		// then re-oriented at its origin and shifted along its local third axis by the contact
		// point's height.
		if (result != null && result.orientation!=null && result.distance<0.01){
			//Compute start point for snapping
			frame=frame.alignTo(this.frame.getOrigin(), result.orientation);		
			double step =this.frame.heightOf(result.contactPoint);
			this.frame.moveTo((Tuple3d) this.frame.localPoint(0,0,step));
			modified=true;
		}
		
		/* 
		 * Abort snapping 
		 */
		if (!modified) {
			return false;
		} else {
			//Store frame changes
			invalidateCache();
			updateGeometry();
		}

		/* 
		 * Alignment succeeded
		 */
		return true;
	}
	
	@Override
	public Stream<CheckItem> getPropertyKeys() {
		// Adds every center and direction key to the superclass keys.
		return Stream.concat(super.getPropertyKeys(), Stream.concat(Stream.of(CenterProperty.values()), Stream.of(DirectionProperty.values())));
	}
	
	@Override
	public Object getValue(CheckItem property) {
        
        /* Read typed items*/
        DirectionProperty activeProperty 
        	= property.asType(DirectionProperty.class);
        // Direction keys are logged as an error and yield null; all other keys, center keys
        // included, are answered by the superclass.
        if (activeProperty==null){
        	return super.getValue(property);
        } else {
        	Log.logger.error(strings[56] + this.getClass().getSimpleName() + strings[53] 
        			+ property + "");
        	return null;
        }
        
	}
	
	@Override
	public boolean setValue(CheckItem propertyName, Object value, boolean revert) {
		 
		/* Write typed items*/
        DirectionProperty activeProperty 
        	= propertyName.asType(DirectionProperty.class);
        // Direction keys are logged as an error and rejected with false; all other keys go to the
        // superclass.
        if (activeProperty==null){
        	return super.setValue(propertyName, value, revert);
        } else {
        	Log.logger.error(strings[52] + this.getClass().getSimpleName() + strings[5] 
        			+ propertyName + "");
        	return false;
        }

		
	}
	
	@Override
	public List<Pair<String, String>> getInfoRows(String table) {
		// Rows are, in order: the type name, the two link-point targets (empty when unlinked), the
		// layer, the group, and eight linked names.
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
		result.add(new Pair<>(strings[16], getTypeName()));
		
		/* 
		 * Get link points
		 */
		List<String> linkPoints = new ArrayList<String>();
		linkPoints.add(strings[4]);
		linkPoints.add(strings[20]);
		for (String linkPoint : linkPoints) {
			
			/* Check link point */
			String extractedPoint = getLinkTarget(linkPoint);
			extractedPoint = (extractedPoint != null) ? extractedPoint : "";
			result.add(new Pair<>(linkPoint, extractedPoint));
		}
		
		/* 
		 * Add base properties
		 */
		result.add(new Pair<>(strings[41], getLayerName()));
		result.add(new Pair<>(strings[25], getGroupName()));	
		
		/*
		 * Add linked names
		 */
		result.add(new Pair<>(strings[24], getLinkName(strings[32])));
		result.add(new Pair<>(strings[3], getLinkName(strings[54])));
		result.add(new Pair<>(strings[48], getLinkName(strings[6])));
		result.add(new Pair<>(strings[35], getLinkName(strings[19])));
		result.add(new Pair<>(strings[21], getLinkName(strings[14])));
		result.add(new Pair<>(strings[46], getLinkName(strings[23])));
		result.add(new Pair<>(strings[39], getLinkName(strings[44])));
		result.add(new Pair<>(strings[0], getLinkName(strings[10])));
		return result;
	}

	@Override
	public Intersection findIntersection(DoublePoint3 rs, DoubleVector3 rv) {
		
		/* Link within filter parameters */
		if (!isPickable()) {
			return null;
		}
		
		/* Compare start handle and end handle intersection for nearest point */
		Intersection result = null;
		if (startHandle!=null){
			Intersection sphereIntersection = startHandle.hitTest(rs, rv);
			if (sphereIntersection!=null){
				result = sphereIntersection;
			}
		}
		if (endHandle!=null){
			Intersection sphereIntersection = endHandle.hitTest(rs, rv);
			if (sphereIntersection!=null){
				if (result==null || VectorMath.distance(rs, sphereIntersection.getHitPoint())<
						VectorMath.distance(rs, result.getHitPoint())){
					result=sphereIntersection;
				}
			}
		}
		
		/* Return recent or nearest point */
		return result;
	}

	@Override
	public void reset(boolean clearGeometry) {
		// The start handle and preview vertices survive a reset, while getPoints returns null
		// until updateGeometry runs again with a frame.
		endHandle = null;
		lineVertices = null;
		frame = null;
		super.reset(clearGeometry);
	}

	/**
	 * The axis getters require a frame; they read it without a null check.
	 */
	public Direction3f getAxisX() {
		return new Direction3f(frame.getXAxis());
	}

	public Direction3f getAxisY() {
		return new Direction3f(frame.getYAxis());
	}

	public Direction3f getAxisZ() {
		return new Direction3f(frame.getZAxis());
	}

	/* Decodes the string table */
	static {
		// Decodes the table in chunks: each chunk is XOR-ed character by character, the character
		// after a chunk gives the next chunk length, and when one data section runs out a second
		// section is read with its own key and initial length before the loop stops.
		String[] decoded = new String[57];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 10;
		int pos = -1;
		int key = 54;
		boolean lastSection = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int offset = 0;
			do {
				int inversion;
				// The per-position value cycles through seven entries by offset modulo 7, and each
				// is combined with the section key.
				switch (offset % 7) {
					case 0:
						inversion = 1;
						break;
					case 1:
						inversion = 11;
						break;
					case 2:
						inversion = 83;
						break;
					case 3:
						inversion = 8;
						break;
					case 4:
						inversion = 29;
						break;
					case 5:
						inversion = 53;
						break;
					default:
						inversion = 32;
						break;
				}
				chars[offset] = (char) (chars[offset] ^ (key ^ inversion));
				offset++;
			} while (offset < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				// The length of the next chunk is stored inline in the data as a character code.
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastSection) {
				break;
			}
			// Switches to the second section and marks it as the last, so the loop ends once that
			// section is consumed.
			data = "";
			dataLength = data.length();
			chunkLength = 6;
			pos = -1;
			key = 44;
			lastSection = true;
		}
		strings = decoded;
	}
}
