package unnamed;

import geometry.Bounded;
import geometry.FloatVector3;
import geometry.Interval;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import annotations.Localized;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class SolidShape extends TreeItem
{
	public static final int TYPE_CODE = 0xdb0;

	///////////////////////////////////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////////////////////////////////

	/// <summary>
	/// Control points for the shape. The meaning of the points depends on the shape subtype.
	/// </summary>
	private List<Point3f> points = new ArrayList<Point3f>();

	/// <summary>
	/// Points to render. For some shapes this will be the same as the control points, for others a generated outline.
	/// </summary>
	private List<Point3f> displayPoints = new ArrayList<Point3f>();

	/// <summary>
	/// Data source for the bounding polyline of the shape (usable for intersection tests).
	/// </summary>
	private Field2 boundingShape;
	// the shape shown instead of the bounding shape once the item has points; none until set
	private Field2 altSource;

	/// <summary>
	/// Width (U axis) of the shape.
	/// </summary>
	private double widthU;

	/// <summary>
	/// Width (V axis) of the shape.
	/// </summary>
	private double widthV;

	/// <summary>
	/// 3D mesh for rendering.
	/// </summary>
	private BaseSolid shape3d = null;

    private String cachedName = null;

	// Constants
	private static final float SCALE_FACTOR = 0.15f;
	public static final int SEGMENT_COUNT = 32;

    private static final String DEFAULT_KIND;
    public static final String KIND_BOX;
    public static final String KIND_CYLINDER;

    // Tags that are only kept for reversed items
    private static final Map<String, String> keepNames;
    // Tags that are renamed for regular items and skipped for reversed items
    private static final Map<String, String> renameMap;

    private static final String[] strings;

    static
    {
        // Decode the string table
        String[] decoded = new String[141];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\n';
        int pos = -1;
        int mask = 92;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 115;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 116;
                        break;
                    case 4:
                        key = 21;
                        break;
                    case 5:
                        key = 52;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (mask ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // Switch to the second block
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\n';
            pos = -1;
            mask = 116;
            lastBlock = true;
        }
        strings = decoded;

        DEFAULT_KIND = strings[66];
        KIND_BOX = strings[74];
        KIND_CYLINDER = strings[73];

        keepNames = new HashMap<String, String>();
        keepNames.put(strings[27], strings[61]);
        keepNames.put(strings[31], strings[42]);
        keepNames.put(strings[29], strings[103]);
        keepNames.put(strings[44], strings[71]);
        keepNames.put(strings[64], strings[12]);
        keepNames.put(strings[112], strings[55]);
        keepNames.put(strings[10], strings[36]);
        keepNames.put(strings[126], strings[98]);
        keepNames.put(strings[50], strings[76]);
        keepNames.put(strings[108], strings[53]);

        renameMap = new HashMap<String, String>();
        renameMap.put(strings[6], strings[85]);
        renameMap.put(strings[130], strings[20]);
        renameMap.put(strings[138], strings[41]);
        renameMap.put(strings[17], strings[132]);
        renameMap.put(strings[97], strings[30]);
        renameMap.put(strings[95], strings[3]);
        renameMap.put(strings[116], strings[75]);
        renameMap.put(strings[133], strings[88]);
        renameMap.put(strings[127], strings[45]);
        renameMap.put(strings[72], strings[91]);
    }

	///////////////////////////////////////////////////////////////////////////////////
	// Methods
	///////////////////////////////////////////////////////////////////////////////////

	//region Initialization and property maintenance

	@Override
	public List<Point3f> getPoints()
	{
		return this.points;
	}

	/// <summary>
	/// Points to render. For some shapes this will be the same as the control points, for others a generated outline.
	/// </summary>
	@Override
	public List<Point3f> getDisplayPoints()
	{
		return this.displayPoints;
	}

	/**
	 * Initialize instance.
	 */
	public SolidShape()
	{
	}

	/**
	 * Initialize instance with context objects.
	 *
	 * @param editor editor
	 * @param view   view
	 */
	public SolidShape(AppContext3 editor, AppContext6 view)
	{
		super(editor, view);
	}

	/**
	 * Initialize properties after object construction.
	 *
	 * @param editor editor
	 * @param view   view
	 */
	@Override
	public void setup(AppContext3 editor, AppContext6 view)
	{
		super.setup(editor, view);
	}

	/**
	 * Generate the geometry.
	 *
	 * @param prep export options
	 */
	@Override
	public void buildGeometry(ExportOptions prep)
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        super.buildGeometry(prep);

        if (settings == null) {
            return;
        }

        this.shape3d = null;

        Point32 first = frame.pointAt(0.0, 0.0, -depth);
        Point32 last = frame.pointAt(0.0, 0.0, 0.0);

        String code = getAttr(strings[92]);
        switch (code.hashCode()) {
            // Prism
            case 2223296:
                if (code.equals(strings[73])) {
                    // Create 3D mesh
                    shape3d = new Geometry3(null, getContext());
                    ((Geometry3) shape3d).setBox(frame,
                            -this.width / 2.0,
                            -this.height / 2.0,
                            -this.depth,
                            this.width / 2.0,
                            this.height / 2.0,
                            0.0);

                    // Define properties
                    ((Geometry3) shape3d).setFaceFlags(new boolean[]{ false, false, true, true, true, true });
                    shape3d.setActive(true);

                    // Generate polyline representation
                    points = frame.rectanglePoints(0.0, 0.0, 0.0, width, height);
                    boundingShape = new TriangleSource(points.get(0), points.get(1), points.get(2));

                    if (flags == null) {
                        break;
                    }
                }
                // fall through
            // Default to cylinder
            default: {
                // Create 3D mesh
                shape3d = new Cylinder(null, getContext());
                ((Cylinder) shape3d).setAxis(first, last, 0.5 * this.width);
                ((Cylinder) shape3d).setFaceFlags(new boolean[]{ false, false });
                shape3d.rebuild();
                shape3d.setActive(true);

                // Generate polyline representation
                points = Arrays.asList(ArcBuilder.buildCircle(frame, 0.5 * width, 32));
                boundingShape = new ShapeCollector(points, false);
            }
        }

        // Style the mesh
        if (shape3d != null) {
            shape3d.setTexture(strings[37], false);
            shape3d.setColor(Color.YELLOW, false, false);
            shape3d.setStyleKey(strings[134]);
        }

        // Derive the name from the settings
        String name = (String) settings.get((Object) strings[59]);
        if ((getName() == null) || (getName() == ""))
        {
            setName(name, false);
        }
        this.cachedName = name;
    }

	//endregion

	//region Geometry management

	/**
	 * Properties for inspector display
	 *
	 * @return property store
	 */
	@Override
	public SettingsStore getProperties()
	{
		SettingsStore ke = new SettingsStore();

		fillProperties(ke, -1, getKindName(), frame, width, height, localFrame, getTransform());

        TreeItem item = Settings6.findPairedEntry(this);
        Frame2 otherFrame = item != null ? item.frameAt(1) : null;

        if ((otherFrame != null) && (localFrame != null)) {
            // Add current inspector width/height
            Point32 center = new Point32(isReversed() ? localFrame.getCenter() : otherFrame.getCenter());
            Point32 otherCenter = new Point32(isReversed() ? otherFrame.getCenter() : localFrame.getCenter());
            Frame2 referenceFrame = isReversed() ? frame : item.frame;
            Vector3 diff = VectorMath.subtract((Bounded) center, (Bounded) otherCenter);

            Vector3 local = new Vector3(referenceFrame.toLocal(diff.x, diff.y, diff.z));
            double innerWidth = Math.abs(local.x);
            double innerHeight = Math.abs(local.y);

            ke.put(TagSpec.buildKey(strings[49], -1, -1, false, false, false, false, false), Double.valueOf(innerWidth));
            ke.put(TagSpec.buildKey(strings[11], -1, -1, false, false, false, false, false), Double.valueOf(innerHeight));
        }

		return ke;
	}

	/**
	 * Distance to its corresponding shape for a snap operation.
	 */
	public double getSnapDistance()
	{
		if ((localFrame == null) || (frame == null)) {
            return 0.0;
        }

        TreeItem item = Settings6.findPairedEntry(this);

        if (item == null) {
            return 0.0;
        }

        Frame2 otherFrame = item != null ? item.frameAt(1) : null;

        if (otherFrame == null) {
            return 0.0;
        }

        Point32 center = new Point32(isReversed() ? localFrame.getCenter() : otherFrame.getCenter());
        Point32 otherCenter = new Point32(isReversed() ? otherFrame.getCenter() : localFrame.getCenter());
        Frame2 referenceFrame = isReversed() ? frame : item.frame;
        Vector3 diff = VectorMath.subtract((Bounded) center, (Bounded) otherCenter);
        Vector3 local = new Vector3(referenceFrame.toLocal(diff.x, diff.y, diff.z));
        double dist = Math.abs(local.z);

        return Math.min(Settings6.snapScale * dist, Settings6.snapLimit);
    }

	/**
	 * Whether the item can be resized.
	 */
	@Override
	public boolean isEditable(Manipulator3 snapState, AppearanceProvider cursor)
	{
		if (isLocked()) {
            return false;
        }

        return true;
    }

	/**
	 * Execute a hit test to (de-)select the shape.
	 *
	 * @param snapState snap settings
	 * @param cursor    cursor
	 * @param box       select box
	 * @param ix        mouse x
	 * @param iy        mouse y
	 * @param where     3D click point
	 * @param additive  whether to add to the selection
	 * @param mode      selection mode
	 */
	@Override
	public boolean pick(Manipulator3 snapState, AppearanceProvider cursor,
							  Constraint box, int ix, int iy, Point32 where, boolean additive, FileEntry mode)
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        boolean picked = false;

        ModelUtil editMode = new ModelUtil(cursor);
        int pickMode = editMode.mode;
        Frame2 trans = editMode.isCustom() ? editMode.resolveFor(this) : localFrame;
        ViewBasis view = new ViewBasis(cursor,
                new Interval(ix, iy),
                new Interval(box.anchorX, box.anchorY),
                getTransform());
        Point32 p1 = view.getRayStart();
        Point32 p2 = view.getRayEnd();

        boolean regularPick = true;
        if (pickMode == 2) {
            String code = getAttr(strings[92]);
            if (code.hashCode() == 2223296 && code.equals(strings[73])) {
                picked = applyDrag(snapState, trans, p1, p2, false);
            }
            regularPick = flags != null;
        }

        if (regularPick) {
            String code = getAttr(strings[92]);
            switch (code.hashCode()) {
                case 2223296:
                    if (code.equals(strings[73])) {
                        picked = applyDrag(snapState, trans, p1, p2, snapState.getConstraint() != null && snapState.getConstraint().relative);
                        if (flags != null) {
                            picked = applyDrag(snapState, trans, p1, p2, false);
                        }
                        break;
                    }
                    // fall through
                default: {
                    // Handle regular shapes
                    picked = applyDrag(snapState, trans, p1, p2, false);
                }
            }
        }

        if (picked) {
            clearCache();
            refreshSelection();
            rebuildMesh();
        }

        return picked;
    }

	/**
	 * Points for dragging the selection frame or moving/adding/editing control points.
	 *
	 * @param cursor for style settings
	 */
	@Override
	public TransformMode[] getHandles(AppearanceProvider cursor)
	{
        String code = getAttr(strings[102]);
        switch (code.hashCode()) {
            case 2223296:
                if (code.equals(strings[117])) {
                    return super.getHandles(cursor);
                }
                // fall through
            default:
                return new TransformMode[] { TransformMode.DEFAULT };
        }
    }

	/**
	 * Recreate shapes/aggregates when the shape points are changed.
	 */
	@Override
	public void rebuildMesh()
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();

        this.localFrame = null;
        this.displayPoints = null;

        if ((this.controlPoints == null) || !hasPoints) {
            return;
        }

        Vector3 normal = PolygonUtil.normal(this.controlPoints);

        Vector3 tangentU = null;
        Vector3 tangentV = null;
        Point3f center = null;

		// Initialize the local frame
        String code = getAttr(strings[92]);
        switch (code.hashCode()) {
            case 2223296:
                if (code.equals(strings[73])) {
                    if (this.controlPoints.size() != 4) {
                        return;
                    }

                    this.widthU = VectorMath.distance((Bounded) this.controlPoints.get(0), (Bounded) this.controlPoints.get(1));
                    this.widthV = VectorMath.distance((Bounded) this.controlPoints.get(1), (Bounded) this.controlPoints.get(2));

                    center = new Point3f(VectorMath.midpoint(this.controlPoints.get(0), this.controlPoints.get(2)));
                    FloatVector3 diff1 = new FloatVector3(VectorMath.direction(this.controlPoints.get(0), this.controlPoints.get(1)));
                    FloatVector3 diff2 = new FloatVector3(VectorMath.direction(this.controlPoints.get(1), this.controlPoints.get(2)));

                    tangentU = VectorMath.projectOntoPlane(diff1, normal, false);
                    tangentU.normalize();
                    tangentV = VectorMath.projectOntoPlane(diff2, normal, false);
                    tangentV.normalize();
                    break;
                }
                // fall through
            default:
                if (this.controlPoints.size() <= 2) {
                    return;
                }

                center = new Point3f(CircleMath.centerOf(this.controlPoints.get(0),
						this.controlPoints.get(1), this.controlPoints.get(2)));
                this.widthU = 2.0 * VectorMath.distance(center, (Bounded) this.controlPoints.get(0));
                this.widthV = this.widthU;

                tangentU = VectorMath.projectOntoPlane(this.frame.getAxisX(), normal, false);
                tangentU.normalize();
                tangentV = VectorMath.projectOntoPlane(this.frame.getAxisY(), normal, false);
                tangentV.normalize();
        }

        // Build the local frame from the center and the axes
        this.localFrame = new Frame2();
        this.localFrame.setOrigin((Tuple3f) center);
        this.localFrame.setAxes(tangentU, tangentV, false, false);

        // Generate polyline representation
        String code2 = getAttr(strings[92]);
        switch (code2.hashCode()) {
            case 2223296:
                if (code2.equals(strings[73])) {
                    this.displayPoints = this.controlPoints;
                    if (flags != null) {
                        this.displayPoints = Arrays.asList(ArcBuilder.buildCircle(this.localFrame, getWidthU() / 2.0, SEGMENT_COUNT));
                    }
                    break;
                }
                // fall through
            default:
                this.displayPoints = Arrays.asList(ArcBuilder.buildCircle(this.localFrame, getWidthU() / 2.0, SEGMENT_COUNT));
        }

        spacing = SCALE_FACTOR * (float) Math.max(widthU, widthV);

        refreshBounds();
    }

	// a point lies in the shape when it lies in its mesh (the box or cylinder built from the points)
	@Override
	public boolean containsPoint(double x, double y, double z)
	{
		return shape3d != null && shape3d.containsPoint(x, y, z);
	}

	/**
	 * Get the mesh shape.
	 */
	@Override
	public BaseSolid getShape()
	{
		return shape3d;
	}

	/**
	 * Add the shape and its outlines to the scene.
	 *
	 * @param target root available for scene shape.
	 * @param cursor 3D cursor for view setup transform.
	 * @param context Scene attribute settings
	 */
	@Override
	public void addToScene(BranchGroup target, AppearanceProvider cursor, SceneContext context)
	{
        int editMode = computeMode(true);
        String labelText = describe(cursor.getLabelKey());

        // Add reference parts
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        ModelUtil customEdit = new ModelUtil(cursor);
        if (customEdit.isCustom()) {
            RenderCache.drawPointSetShapes(target, getDisplayPoints(), getPoints(), frame, cursor,
					Settings6.showShape, false, false, true, isFilled(), "", true,
					isSelectedFlag(), getHighlight(), editMode, getColor(), -1);
            if (flags == null) {
                addHandles(target, cursor);
                return;
            }
        }

        // Add volume shape
        String styleKey = editMode == 1 ? strings[24] : (editMode == 0 ? strings[129] : strings[89]);
        Color shapeColor = AppearanceProvider.resolveColor(HandleState.UNSELECTED, styleKey, this.getColor(), null, cursor);
        if (Settings6.showShape && (shape3d != null))
        {
            RenderNode node = shape3d.buildRender(cursor, this).node;
            if (node != null) {
                target.addChild(node);
            }

            // Add outline polyline
            LineRenderer.drawPolyline(target, getPoints(), shapeColor, strings[84],
                     true, false, 0.0F, false, cursor, isSelectedFlag(), getHighlight(),  false, labelText);

            // Add the frame glyph
            double arrowScale = 0.3 * Math.min(getSpanX(), getSpanY());
            RenderCache.drawArrowHead(target, cursor, this.frame, arrowScale, 1, strings[5], getColor(), isSelectedFlag(), getHighlight(), labelText);
        }

        if (!hasPoints || (getDisplayPoints() == null) || (getDisplayPoints().size() < 3)) {
            addHandles(target, cursor);
            return;
        }

        // Render the silhouette polyline
        LineRenderer.drawPolyline(target, getDisplayPoints(), shapeColor, styleKey, true, false, 0.0F, false, cursor, isSelectedFlag(), getHighlight(),  false, labelText);

        addHandles(target, cursor);
    }

	/**
	 * Draw the shape overlay and its control points.
	 *
	 * @param cursor cursor
	 * @param g2d     graphics context
	 */
	@Override
	public void paintShape(AppearanceProvider cursor, Graphics2D g2d)
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        paintBase(cursor, g2d);

        // Add control points
        Color color = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "",
                this.getColor(), null, cursor);

        // Get the model points
        List<Point32> points = expandPoints(this.controlPoints);

        if (EmptyChecks.isEmpty(points) || (this.frame == null) || (getCount() <= 1)) {
            paintOverlay(cursor, g2d);
            return;
        }

        ModelUtil editMode = new ModelUtil(cursor);

        Composite composite;
        int size;

        if (editMode.isCustom() || isSelectedFlag()) {
            // With control flags set, the first point is drawn without a bounds check
            for (int i = 0; ((flags != null) && (i == 0)) || (i < points.size()); i += 1) {
                size = (i != getSelectedIndex()) ? 6 : 12;
                composite = (i != getSelectedIndex()) ? AppearanceFactory.halfAlphaComposite : AppearanceFactory.fifthAlphaComposite;
                IconLoader2.drawPoint(points.get(i), size, cursor, g2d, getColor(), color, true, true, composite, false);
            }
        }

        paintOverlay(cursor, g2d);
    }

	/**
	 * The field names as per the serialization helper.
	 */
	@Override
	public List<String> getDescriptionLines()
	{
		return super.getDescriptionLines();
	}

	/**
	 * Called after loading.
	 *
	 * @param errors common loading errors list.
	 */
	@Override
	public void onLoaded(List<String> errors, AppServices settings)
	{
		super.onLoaded(errors, settings);

		// Create the shape
		this.buildGeometry(null);
		this.rebuildMesh();
		this.refreshBounds();
	}

	// the type's name, as Rectangle2's and Cylinder's (GUESS: plain name)
	@Override
	public String getTypeName()
	{
		return "Solid";
	}

	/**
	 * Type code.
	 */
	@Override
	public int getTypeId()
	{
		return TYPE_CODE;
	}

	//endregion

	//region Hit testing

	/**
	 * Return the distance between the shape and the given position.
	 *
	 * @return Infinity if no distance could be computed
	 */
	@Override
	public double getDistance(double ix, double iy, double imageScale)
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        Frame2 refFrame = hasPoints ? localFrame : frame;

        double distNet = Double.POSITIVE_INFINITY;

        String code = getAttr(strings[92]);
        switch (code.hashCode()) {
            case 2223296:
                if (code.equals(strings[73])) {
                    Field2 shape = hasPoints && (altSource != null) ? altSource : boundingShape;
                    if ((shape != null) && shape.isValid()) {
                        distNet = shape.distance(ix, iy, imageScale);
                        if (flags != null) {
                            distNet = Math.abs(CircleMath.distance(
                                    refFrame.localX(ix, iy, imageScale),
                                    refFrame.localY(ix, iy, imageScale),
                                    0.0, 0.0, getWidthU() / 2.0));
                        }
                    }
                    break;
                }
                // fall through
            default:
                distNet = Math.abs(CircleMath.distance(
                        refFrame.localX(ix, iy, imageScale),
                        refFrame.localY(ix, iy, imageScale),
                        0.0, 0.0, getWidthU() / 2.0));
        }

        // Return distance to 3D model if it yields a better result
        if (shape3d != null) {
            double distMesh =  shape3d.getDistance(ix, iy, imageScale);
            if (Math.abs(distMesh) < Math.abs(distNet)) {
                distNet = distMesh;
            }
        }

        return distNet;
    }

	@Override
	public BoundingBox getDetails()
	{
		BoundingBox bounds = new BoundingBox();
		if (this.shape3d != null) {
            bounds.include(this.shape3d.getBoundingBox2());
        }

        List<Point3f> points = getDisplayPoints();
        if (!EmptyChecks.isEmpty(points)) {
            bounds.include(IndexUtil.bounds(points));
        }

		return bounds;
	}

	@Override
	public List<Point32> getSnapPoints(Point32 origin)
	{
		return null;
	}

	@Override
	public String getName()
	{
		return EmptyChecks.isEmpty(tags) ? (cachedName != null ? cachedName : "") : tags.get(0);
	}

	@Override
	public int getPriority()
	{
        int crossWeight1 = priorityOf(TagSpec.prefixKey(strings[87]));
        if (crossWeight1 != 1) {
            return crossWeight1;
        }
        int crossWeight2 = priorityOf(TagSpec.prefixKey(strings[13]));
        if (crossWeight2 != 1) {
            return crossWeight2;
        }
        int crossWeight3 = priorityOf(TagSpec.prefixKey(strings[110]));
        if (crossWeight3 != 1) {
            return crossWeight3;
        }
        int crossWeight4 = priorityOf(TagSpec.prefixKey(strings[101]));
        if (crossWeight4 != 1) {
            return crossWeight4;
        }
        int crossWeight5 = priorityOf(TagSpec.prefixKey(strings[19]));
        if (crossWeight5 != 1) {
            return crossWeight5;
        }
        int crossWeight6 = priorityOf(TagSpec.prefixKey(strings[68]));
        if (crossWeight6 != 1) {
            return crossWeight6;
        }
        int crossWeight7 = priorityOf(TagSpec.prefixKey(strings[114]));
        if (crossWeight7 != 1) {
            return crossWeight7;
        }
        return 1;
    }

	@Override
	public String getTitle()
	{
		return super.getTitle();
	}

	/**
	 * Get the type of the shape.
	 */
	@Deprecated
	public String getShapeKind()
	{
        String rxString = getAttr(strings[100]);
        if ((rxString != null) && strings[22].equalsIgnoreCase(rxString)) {
            return strings[140];
        }

        String kind = getAttr(strings[92]);
        if (strings[16].equalsIgnoreCase(kind)) {
            return KIND_BOX;
        }
        if (strings[73].equalsIgnoreCase(kind)) {
            return KIND_CYLINDER;
        }

        return getKindName();
    }

	/**
	 * Start time.
	 */
	public Date getStartDate()
    {
        return !isAnchored() || !isReversed() ? null : new Date();
    }

	/**
	 * End time.
	 */
	public Date getEndDate()
    {
        return !isAnchored() || isReversed() ? null : new Date();
    }

	public boolean isReversed()
	{
		return getKey().endsWith(strings[35]);
	}

    /**
     * Get the effective tag after potential rename
     *
     * @param tag original tag
     * @return new tag
     */
    protected TagSpec resolveTag(TagSpec tag)
    {
        if (tag == null) {
            return null;
        }

        TagSpec tagTemplate;
        boolean reversed = isReversed();

        String replacer = renameMap.get(tag.baseName);
        if (replacer != null) {
            // Rename for regular items, skip for reversed items
            tagTemplate = !reversed ? new TagSpec(tag.rawValue.replace(tag.baseName, replacer)) : null;
        } else if (keepNames.containsKey(tag.baseName)) {
            // Keep for reversed items only
            tagTemplate = reversed ? tag : null;
        } else {
            // No update, keep tag
            tagTemplate = tag;
        }

        return tagTemplate == null ? null : tagTemplate;
    }

    /**
	 * Label combining the short names of the paired items.
	 */
	public String getSummaryLabel()
	{
        TreeItem other = Settings6.findPairedEntry(this);
        return joinLabels(getShortName(), other != null ? other.getShortName() : null, isReversed(), strings[118]);
    }

	/**
	 * Description
	 */
	@Override
	public String getDescription()
	{
        boolean reversed = isReversed();

        // Collect notes from paired shapes
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        String notes1 = null, notes2 = null;

        TreeItem other = Settings6.findPairedEntry(this);
        if (reversed) {
            notes1 = getNotes();
            notes2 = other != null ? other.getNotes(): null;
        } else {
            notes1 = other != null ? other.getNotes(): null;
            notes2 = getNotes();
        }

        // Check which note is set
        if ((notes1 == null) && (notes2 == null)) {
            return null;
        }

        if (("".equals(notes1)) && "".equals(notes2)) {
            return "";
        }

        // Combine notes
        String tag = !EmptyChecks.isBlank(notes1) ? notes1 : "";
        if (!EmptyChecks.isBlank(notes2)) {
            if (EmptyChecks.isBlank(tag)) {
                tag = notes2;
            } else {
                tag = tag + "\n" + notes2;
                if (flags != null) {
                    tag = notes2;
                }
            }
        }

        return tag;
    }

	/**
	 * Combined full title
	 */
	@Override
	public String getFullTitle()
	{
        TreeItem other = Settings6.findPairedEntry(this);
        return joinLabels(getTitle(), other != null ? other.getTitle() : null, isReversed(), "");
    }

	private static String joinLabels(String titleA, String titleB, boolean reversed, String separator)
	{
		String title1 = null, title2 = null;
		if (reversed) {
            title1 = titleA;
            title2 = titleB;
        } else {
            title1 = titleB;
            title2 = titleA;
        }

        if ((title1 == null) && (title2 == null)) {
            return null;
        }

		if (("".equals(title1)) && "".equals(title2)) {
            return "";
        }

		if (EmptyChecks.isBlank(title1)) {
            title1 = "";
        }
        if (EmptyChecks.isBlank(title2)) {
            title2 = "";
        }

		return title1 + separator + title2;
	}

	/**
	 * The image to be displayed for this item in the navigation tree
	 */
	@Override
	@Localized
	public String getIconName()
	{
		return strings[90];
	}

	/**
	 * Localized name for display
	 */
	@Override
	@Localized
	public String getDisplayName()
	{
        String code = getShapeKind();
        switch (code.hashCode()) {
            case -966519004: {
                if (!code.equals(strings[56])) {
                    break;
                }
                return Messages.get(strings[115], new Object[0]);
            }
            case 2196294: {
                if (!code.equals(strings[74])) {
                    break;
                }
                return Messages.get(strings[23], new Object[0]);
            }
            case 2223296: {
                if (!code.equals(strings[73])) {
                    break;
                }
                return Messages.get(strings[81], new Object[0]);
            }
            default:
                break;
        }
        // Default to cylinder
        return Messages.get(strings[57], new Object[0]);
    }

	//endregion

	//region Data mapping

	/**
	 * Create projection configuration for textures to this shape.
	 *
	 * @param key    key for the project settings
	 * @param source settings source
	 * @return settings holding the projector
	 */
	@Override
	public SettingsStore createSnapshot(String key, SettingsStore source)
	{
		if (this.frame == null) {
            return null;
        }

        SettingsStore ke = super.createSnapshot(key, source);

		TileGenerator projector = (TileGenerator) ke.get((Object) strings[125]);
		projector.fixed = true;

        // Set main parameters
        Path directory = AppPaths.instance().getWorkFolder().resolve(Long.toString(getId()));
        projector.outputPath = directory;
        projector.baseName = strings[121];
        projector.directory = directory;

        // Move to the middle of the depth
        Frame2 targetFrame = new Frame2(this.frame);
        targetFrame.moveTo((Tuple3d) this.frame.pointAt(0.0, 0.0, -0.5 * this.depth));
        projector.setMap(targetFrame);
        projector.setSourceMap(targetFrame, this.getContext());

        projector.setWidthRatio(Settings6.ambientRed);
        projector.setHeightRatio(Settings6.ambientGreen);
		projector.setOffsetXRatio(Settings6.ambientBlue);
		projector.setOffsetYRatio(Settings6.ambientAlpha);

		projector.invertMask = true;

		// Apply common settings
		projector.smoothEdges = this.isSmoothEdges() ? Settings6.invertFlag : false;

		// Apply configured settings
		projector.kernelSize = Settings6.textureMode;
		projector.blurRadius = Settings6.filterScale;
		projector.sampleRate = Settings6.filterRate;

		projector.mode = 2;

		return ke;
	}

	/**
	 * Initialize shapes that still have no points
	 */
	@Override
	public boolean initializeDefaults()
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        if (this.frame == null) {
			return false;
		}

		// Add shape points
		Frame2 anchorFrame = getFrameForBounds();
		if (anchorFrame == null) {
            return false;
        }

        // Build point set according to the selected shape
        String code = getAttr(strings[92]);
        switch (code.hashCode()) {
            case 2223296:
                if (code.equals(strings[73])) {
                    this.controlPoints = anchorFrame.rectanglePoints(0.0, 0.0, 0.0, width, height);
                    if (flags == null) {
                        break;
                    }
                }
                // fall through
            default:
                // Default to cylinder, given by three points on the circle
                double radius = 0.5 * width;
				this.controlPoints = new ArrayList<Point3f>();
				double angle = 0.0;
				this.controlPoints.add(new Point3f(anchorFrame.pointAt(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
				angle = 2.0 * Math.PI / 3.0;
				this.controlPoints.add(new Point3f(anchorFrame.pointAt(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
				angle = 4.0 * Math.PI / 3.0;
				this.controlPoints.add(new Point3f(anchorFrame.pointAt(radius * Math.cos(angle), radius * Math.sin(angle), 0.0)));
		}

		// Generate the geometry according to the current points
		this.hasPoints = true;
        this.rebuildMesh();

        // Adjust shape to match image features
		this.fitToImage();
        this.rebuildMesh();

        this.savedControlPoints = this.baseControlPoints;
        this.hasPoints = true;

		// Show the default shape
		this.setVisible(true);

		return true;
    }

	/**
	 * Updates the control points of the shape based on the projected image features.
	 *
	 * @return true if a satisfactory result was obtained
	 */
	@Override
	public boolean fitToImage()
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        // Require anchor
        if (!isAnchored()) {
            return false;
        }

        // Require current geometry
        if (this.localFrame == null) {
            return false;
        }

        // Get layer info
        LayerInfo metrics = findLayerInfo();
        if (metrics == null) {
            return false;
        }

        // Initialize projection parameters
        Frame2 frame = getFrameForBounds();
        BufferedImage image = this.layer(0).getImage();
        if (image == null) {
            return false;
        }

        double pixelSize = metrics.pixelSize / image.getWidth();

        List<Candidate> projectedPoints = null;

        String code = getAttr(strings[92]);
        switch (code.hashCode()) {
            case 2223296:
                if (code.equals(strings[73])) {
                    Interval size = new Interval(width + 2.0 * Settings6.scaleJ,
                            height + 2.0 * Settings6.scaleJ);
                    projectedPoints = EdgeProjection.projectBox(image, pixelSize, frame, Settings6.scaleI, null, size, null);
                    break;
                }
                // fall through
            default:
                // Project from the shape axis
                double radius = 0.5 * width + Settings6.scaleJ;
                projectedPoints = EdgeProjection.projectCircle(image, pixelSize, frame, Settings6.scaleI, null, radius, 0.0);
        }

        // Stop if there is no result
        if (EmptyChecks.isEmpty(projectedPoints)) {
            return false;
        }

        Candidate projectedPoint = Candidate.best(projectedPoints, Params.axis, true);
        if ((projectedPoint.distance > 1e-05) || (projectedPoint.point == null)) {
            return false;
        }

        // Set the result points
        List<Point3f> newControlPoints = new ArrayList<Point3f>();

        // With control flags set, the first point is taken without a check
        Iterator<Point3f> iterator = this.controlPoints.iterator();
        boolean checkNext = flags == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Point3f p = iterator.next();
            Point32 alignedPoint = VectorMath.alignPoint(projectedPoint.origin,
                    projectedPoint.point, p, projectedPoint.point);
            if (alignedPoint == null) {
                return false;
            }

            newControlPoints.add(new Point3f(alignedPoint));
        }

        this.controlPoints = newControlPoints;
        this.rebuildMesh();

        this.savedControlPoints = this.baseControlPoints;
        this.hasPoints = true;

		// Default to enabled shape
		this.setVisible(true);
		this.refreshSelection();

		return true;
	}

	//endregion

	//region Edit Member Points

	/**
	 * Find the best point for the requested position
	 *
	 * @param ix      Event coordinate x
	 * @param iy      Event coordinate y
	 * @param cursor  cursor
	 * @param pos     Position on the target frame
	 * @param imageScale Display scale
	 * @return -1 if no point found
	 */
	@Override
	public int findNearestPoint(int ix, int iy, AppearanceProvider cursor, Point32 pos, double imageScale)
	{
		if (EmptyChecks.isEmpty(this.controlPoints)) {
            return -1;
        }

        List handles = this.expandPoints(this.controlPoints);
        return DistanceCalc.nearestIndex(ix, iy, handles, null, cursor, imageScale);
    }

	///////////////////////////////////////////////////////////////////////////////////
	// IO

	@Override
	public SettingsStore saveState()
	{
        SettingsStore ke = super.saveState();
        ControlFlag[] flags = ShapeBuilder.getControlFlags();

        List<Point3f> properties = new ArrayList<Point3f>(this.controlPoints.size());
        // With control flags set, the first point is taken without a check
        Iterator<Point3f> iterator = this.controlPoints.iterator();
        boolean checkNext = flags == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Point3f p = iterator.next();
            properties.add(new Point3f(p));
        }

		ke.put(strings[46], properties);

        Selection sk = currentSelection();
        if (sk != null) {
            ke.put(strings[137], Integer.valueOf(indexOf(sk.getSceneVertex())));
        }

		return ke;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Methods

	/**
	 * Transform the control points using the given transformation.
	 */
	@Override
	public void updateFrom(SolidDragUpdate related, Transform matrix)
	{
		if ((matrix == null) || (related == null)) {
            return;
        }

        // Get updated shape data
        ArrayList<Point3f> positions = (ArrayList<Point3f>) related.get(strings[131]);
        if (positions == null) {
            return;
        }

        int rootIndex = related.getInt(strings[119], -1);
        Constraint integratedEdit;

		integratedEdit = related.getEvent();
		boolean isAbsoluteEdit = (integratedEdit == null) || !integratedEdit.relative;

		if (related.getTarget() == null) {
            return;
        }

		boolean updated = moveCorners(positions, matrix, rootIndex, -1, isAbsoluteEdit, null, controlPoints);

		// Update after all transforms have been applied
		if (updated) {
			// Rebuild shape
			this.refreshSelection();
			rebuildMesh();
			clearCache();
		}
	}

	/**
	 * Apply a transformation to shape points.
	 *
	 * @param positions       source points
	 * @param matrix   Transformation to apply
	 * @param rootIndex root index of interest
	 * @param pointIndex point index of interest
	 * @param isAbsoluteEdit whether all points are transformed
	 * @param updateList optional attribute receiver
	 * @param points optional point list receiving the results
	 * @return true if an update took place
	 */
	private static boolean moveCorners(List<Point3f> positions, Transform matrix, int rootIndex, int pointIndex,
									   boolean isAbsoluteEdit, AttributeSet updateList, List<Point3f> points)
	{
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        if ((updateList == null) && (points == null)) {
            return false;
        }

        boolean anyEdit = !((rootIndex == -1) && (pointIndex == -1));

        List<Integer> updateIndices = new ArrayList<Integer>();
        collect:
        {
            // Add all points
            if (isAbsoluteEdit || !anyEdit) {
                for (int i = 0; ((flags != null) && (i == 0)) || (i < positions.size()); i += 1) {
                    updateIndices.add(i);
                }
                if (flags == null) {
                    break collect;
                }
            }

            // Add edited point
            if (rootIndex != -1) {
                updateIndices.add(rootIndex);
                if (flags == null) {
                    break collect;
                }
            }

            // Add edited segment
            if (pointIndex != -1) {
                updateIndices.add(pointIndex);
                updateIndices.add((pointIndex + 1) % positions.size());
            }
        }

        List<Integer> alignedIndices = updateIndices;
        if (EmptyChecks.isEmpty(alignedIndices)) {
            return false;
        }

		// With control flags set, the first index is taken without a check
		Iterator<Integer> iterator = alignedIndices.iterator();
		boolean checkNext = flags == null;
		while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            int i = iterator.next();
            Point32 location = CoordinateConverter.transform(positions.get(i), matrix);
            if (updateList != null) {
                updateList.set(i, location);
            }
            if (points != null) {
                points.set(i, new Point3f(location));
            }
        }

		return true;
	}
	//endregion

	//region Serialization

	@Override
	public boolean readFrom(DataInputStream ds, String path, String relativeFolder)
	{
		super.readFrom(ds, path, relativeFolder);

		String rxString = path != null ? path : strings[25];
		rxString.trim().toLowerCase();

		try {
			// Generate the geometry
			this.buildGeometry(null);
			this.rebuildMesh();
			this.refreshBounds();
			return true;
		} catch (Exception ex) {
			Log.logger.debug(Log.format(ex));
			return false;
		}
	}

	/**
	 * The property names namespace as per the serialization helper.
	 */
	@Override
	public Map<PropertyKey, String> getPropertyNames()
	{
		Map<PropertyKey, String> ke = super.getPropertyNames();

		ke.put(ShapeProperty.CENTER_X, strings[54]);
		ke.put(ShapeProperty.CENTER_Y, strings[111]);
		ke.put(ShapeProperty.CENTER_Z, strings[4]);

		ke.put(ShapeProperty.LENGTH_U, strings[40]);
		ke.put(ShapeProperty.LENGTH_V, strings[43]);

		ke.put(ShapeProperty.DIR_X_X, strings[105]);
		ke.put(ShapeProperty.DIR_X_Y, strings[136]);
		ke.put(ShapeProperty.DIR_X_Z, strings[15]);

		ke.put(ShapeProperty.DIR_Y_X, strings[83]);
		ke.put(ShapeProperty.DIR_Y_Y, strings[2]);
		ke.put(ShapeProperty.DIR_Y_Z, strings[78]);

		ke.put(ShapeProperty.DIR_Z_X, strings[69]);
		ke.put(ShapeProperty.DIR_Z_Y, strings[9]);
		ke.put(ShapeProperty.DIR_Z_Z, strings[58]);

		return ke;
	}

	/**
	 * Resolve the position data on export.
	 */
	@Override
	public Map<PropertyKey, String> getPropertyValues()
	{
		Map<PropertyKey, String> properties = super.getPropertyValues();

		Point32 location = null;
		Vector3 tangentU = null;
		Vector3 tangentV = null;
		Vector3 tangentN = null;

		Bounds2 bounds = this.getBounds2();
		Frame2 frame = this.frameAt(1);

		if (frame != null) {
			location = bounds.transformPoint(frame.getOrigin(), true);

			FloatVector3 systemU = frame.getAxisX();
			FloatVector3 systemV = frame.getAxisY();
			FloatVector3 systemN = frame.getAxisZ();

			tangentU = bounds.transformDirection(systemU, true);
			tangentV = bounds.transformDirection(systemV, true);
			tangentN = bounds.transformDirection(systemN, true);

			ReportWriter.putFormatted(ViewProperty.CENTER_X, Double.valueOf(location.x), properties);
			ReportWriter.putFormatted(ViewProperty.CENTER_Y, Double.valueOf(location.y), properties);
			ReportWriter.putFormatted(ViewProperty.CENTER_Z, Double.valueOf(location.z), properties);

			// Export size
			ReportWriter.putFormatted(ShapeProperty.LENGTH_U, Double.valueOf(this.widthU), properties);
			ReportWriter.putFormatted(ShapeProperty.LENGTH_V, Double.valueOf(this.widthV), properties);

			ReportWriter.putFormatted(ShapeProperty.DIR_X_X, Double.valueOf(tangentU.x), properties);
			ReportWriter.putFormatted(ShapeProperty.DIR_X_Y, Double.valueOf(tangentU.y), properties);
			ReportWriter.putFormatted(ShapeProperty.DIR_X_Z, Double.valueOf(tangentU.z), properties);

			ReportWriter.putFormatted(ShapeProperty.DIR_Y_X, Double.valueOf(tangentV.x), properties);
			ReportWriter.putFormatted(ShapeProperty.DIR_Y_Y, Double.valueOf(tangentV.y), properties);
			ReportWriter.putFormatted(ShapeProperty.DIR_Y_Z, Double.valueOf(tangentV.z), properties);

			ReportWriter.putFormatted(ShapeProperty.DIR_Z_X, Double.valueOf(tangentN.x), properties);
			ReportWriter.putFormatted(ShapeProperty.DIR_Z_Y, Double.valueOf(tangentN.y), properties);
			ReportWriter.putFormatted(ShapeProperty.DIR_Z_Z, Double.valueOf(tangentN.z), properties);
		}

		return properties;
	}

	@Override
	public Stream<PropertyKey> getPropertyKeys()
	{
		return Stream.concat(super.getPropertyKeys(), Stream.of(ShapeProperty.values()));
	}

	/**
	 * Property accessor
	 */
	@Override
	public Object getProperty(PropertyKey propertyId)
	{
		ShapeProperty property = propertyId.as(ShapeProperty.class);
		if (property == null) {
            return super.getProperty(propertyId);
        }

        switch (property) {
            case CENTER_X:
            case CENTER_Y:
            case CENTER_Z:
            case LENGTH_U:
            case LENGTH_V:
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            default:
                Log.logger.error(strings[38] + getClass().getSimpleName() + strings[7] + String.valueOf(propertyId) + "");
                return null;
        }
    }

	/**
	 * Property setter
	 */
	@Override
	public boolean setProperty(PropertyKey propertyId, Object value, boolean replace)
	{
		ShapeProperty property = propertyId.as(ShapeProperty.class);
		if (property == null) {
            return super.setProperty(propertyId, value, replace);
        }

        switch (property) {
            case CENTER_X:
            case CENTER_Y:
            case CENTER_Z:
            case LENGTH_U:
            case LENGTH_V:
            case DIR_X_X:
            case DIR_X_Y:
            case DIR_X_Z:
            case DIR_Y_X:
            case DIR_Y_Y:
            case DIR_Y_Z:
            case DIR_Z_X:
            case DIR_Z_Y:
            case DIR_Z_Z:
            default:
                Log.logger.error(strings[109] + getClass().getSimpleName() + strings[82] + String.valueOf(propertyId) + "");
                return false;
        }
    }

	/**
	 * Get the mesh for export.
	 */
	public FilterResult createMesh(boolean centered,
								   boolean exportTextures, double alphaLimit,
								   int colorOrder, double colorDominance, boolean flipV,
								   boolean useAlpha)
	{
		// Use the display points if available
		List<Point3f> points = getDisplayPoints() != null ? getDisplayPoints() : this.getPoints();
		return ShapeUtil.fromOutline(points, null);
	}

	/**
	 * Get a mesh descriptor for the defined shape.
	 *
	 * @return descriptor of the mesh
	 */
	public FilterResult createPrimitiveMesh()
	{
        Frame2 frame = isAnchored() ? frameAt(0) :
                this.getFrameCopy();

        String code = getAttr(strings[92]);
        switch (code.hashCode()) {
            // Return prism mesh
            case 2223296:
                if (code.equals(strings[73])) {
                    return ShapeUtil.prismMesh(frame, this.getWidthU(), this.getWidthV());
                }
                // fall through
            // Default to cylinder
            default: {
                return ShapeUtil.cylinderMesh(frame, this.getWidthU() / 2.0);
            }
        }
    }

    /**
     * Get a mesh descriptor using the local and the paired shape.
     *
     * @return descriptor of the mesh
     */
	public FilterResult createPairMesh()
	{
        TreeItem obj = Settings6.findPairedEntry(this);
        SolidShape other = obj instanceof SolidShape ? (SolidShape) obj : null;
        if (other == null) {
            return null;
        }

        Frame2 frame = new Frame2(this.localFrame != null ? this.localFrame : this.frame);
        Frame2 otherFrame = new Frame2(other.localFrame != null ? other.localFrame : other.frame);

        otherFrame.flip();

        String code = getAttr(strings[92]);
        switch (code.hashCode()) {
            // Return prism mesh
            case 2223296:
                if (code.equals(strings[73])) {
                    return ShapeUtil.prismPairMesh(frame, this.getWidthU(), this.getWidthV(), otherFrame,
                            other.getWidthU(), other.getWidthV(), false);
                }
                // fall through
            // Default to cylinder
            default:
                return ShapeUtil.cylinderPairMesh(frame, this.getWidthU() / 2.0, otherFrame, other.getWidthU() / 2.0, false);
        }
    }

	/**
	 * U-Length
	 *
	 * @return Width along U axis of the shape
	 */
	public double getWidthU()
	{
		return this.hasPoints ? this.widthU : this.width;
	}

	/**
	 * V-Length
	 *
	 * @return Width along V axis of the shape
	 */
	public double getWidthV()
	{
		return this.hasPoints ? this.widthV : this.height;
	}

	//endregion

	//region Exports

	/**
	 * Get the name/value pairs for this item in the given target format.
	 *
	 * @param format target format id
	 * @return List of name/value pairs for the item.
	 */
	@Override
	public List<Pair<String, String>> getDisplayPairs(String format)
	{
        TreeItem pair = Settings6.findPairedEntry(this);
        ControlFlag[] flags = ShapeBuilder.getControlFlags();
        List<Pair<String, String>> values = new ArrayList<Pair<String, String>>();

        // Base model data
        values.add(new Pair<String, String>(strings[96], getLocation()));
        values.add(new Pair<String, String>(strings[92], getAttr(strings[92])));
        values.add(new Pair<String, String>(strings[86], getAttr(strings[86])));
        values.add(new Pair<String, String>(strings[62], getDescription()));

        // Create length values (rounded to mm precision)
        String sizes = (int) (1000.0 * depth) + "" + (int) (1000.0 * width);
		values.add(new Pair<String, String>(strings[1], sizes));

		String canDelete = formatText(strings[122]);
		if ((!hasPoints && format.equals("")) ||
				((pair != null) && !pair.isAnchored() && format.equals(strings[39]))) {
            canDelete = "";
        }
        values.add(new Pair<String, String>(strings[47], canDelete));

        groups:
        {
            switch (format.hashCode()) {
                case 80:
                    if (!format.equals("")) {
                        return values;
                    }
                    values.add(new Pair<String, String>(strings[60], getShortName()));
                    values.add(new Pair<String, String>(strings[135], formatText(strings[123])));
                    values.add(new Pair<String, String>(strings[107], formatText(strings[48])));
                    values.add(new Pair<String, String>(strings[51], formatText(strings[67])));
                    values.add(new Pair<String, String>(strings[18], formatText(strings[28])));
                    values.add(new Pair<String, String>(strings[26], formatText(strings[94])));
                    values.add(new Pair<String, String>(strings[63], formatText(strings[32])));
                    if (flags == null) {
                        return values;
                    }
                    break;
                case 2622:
                    if (!format.equals(strings[93])) {
                        return values;
                    }
                    break;
                case 2044322:
                    if (!format.equals(strings[14])) {
                        return values;
                    }
                    break groups;
                default:
                    return values;
            }

            // Paired item data
            values.add(new Pair<String, String>(strings[128], pair != null ? pair.getShortName() : ""));
            values.add(new Pair<String, String>(strings[70], pair != null ? pair.formatText(strings[8]) : ""));
            values.add(new Pair<String, String>(strings[113], pair != null ? pair.formatText(strings[33]) : ""));
            values.add(new Pair<String, String>(strings[139], pair != null ? pair.formatText(strings[120]) : ""));
            values.add(new Pair<String, String>(strings[0], pair != null ? pair.formatText(strings[104]) : ""));
            values.add(new Pair<String, String>(strings[77], pair != null ? pair.formatText(strings[79]) : ""));
            values.add(new Pair<String, String>(strings[34], pair != null ? pair.formatText(strings[21]) : ""));
            if (flags == null) {
                return values;
            }
        }

        // Group data
        if (Settings6.isInGroup(strings[124], this) || Settings6.isInGroup(strings[99], this)) {
            values.add(new Pair<String, String>(strings[128], getSummaryLabel()));
            if (Settings6.isInGroup(strings[124], this)) {
                values.add(new Pair<String, String>(strings[80], formatText(strings[106])));
            }
            if (Settings6.isInGroup(strings[99], this)) {
                values.add(new Pair<String, String>(strings[52], formatText(strings[65])));
            }
        }

        return values;
    }

	//endregion

	///////////////////////////////////////////////////////////////////////////////////
	// Helper methods

    @Override
    public Pixel getHitInfo(Point32 origin, Vector3 dir)
    {
        if (!isInteractive()) {
            return null;
        }

        Pixel il = null;
        if (shape3d != null) {
            il = shape3d.getHitInfo(origin, dir);
        }

        return il;
    }
}
