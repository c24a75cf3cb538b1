/*
 * Defines a scene object whose shape comes from a Plane. rebuildGeometry tessellates the base
 * plane and the current plane into sample lists and places an end-handle sphere at the plane
 * center, while rebuild places a start-handle sphere at the start point. The editing and loading
 * paths (dragVertex, applyTransform, snapToNearest, initFromTemplate, onLoaded, read) may change
 * plane and then call rebuildGeometry, so samples and handles follow it. Picking, distance and
 * bounds work only on the two handle spheres. Two static tables are shared by every instance: a
 * lazily built axis-ordinal table and the STRINGS table that supplies most keys and labels.
 */
package unnamed;

import geom.Direction3f;
import geom.VectorMath;

import annotations.NotNull;
import annotations.Experimental;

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

public class PathTube
extends BaseObject
{
    // ——— Constants ———
    public static final int TYPE_ID = 3503;
    /**
     * Segment count passed to Tessellator for both the path samples and the base samples.
     */
    public static final int SEGMENTS = 32;
    /**
     * Used as the tessellation radius for both sample lists and as the radius of both handle
     * spheres.
     */
    public static final double CYLINDER_RADIUS = 0.05;
    public static final double HANDLE_RADIUS = 0.03;
    public static final double ARROW_RADIUS = 0.08;
    // ——— State ———
    private Sphere3 startHandle;
    /**
     * Created lazily by rebuildGeometry and reused after that, re-centered on the plane center
     * each time. clearGeometry sets it to null, so the next rebuildGeometry creates a fresh one.
     */
    private Sphere3 endHandle;
    /**
     * Samples of the current plane. rebuildGeometry replaces the whole list with a fixed-size
     * Arrays.asList result instead of editing it, and clearGeometry sets it to null.
     */
    private List<geom.Point33> pathSamples = new ArrayList<geom.Point33>();
    /**
     * Samples of basePlane. They are rebuilt whenever basePlane exists, even when plane is null.
     */
    private List<geom.Point33> baseSamples = new ArrayList<geom.Point33>();

    /**
     * Both getters hand out the stored list itself, so after clearGeometry getPathSamples returns
     * null until geometry is rebuilt.
     */
    @Override
    public List<geom.Point33> getBaseSamples()
    {
        return baseSamples;
    }

    @Override
    public List<geom.Point33> getPathSamples()
    {
        return pathSamples;
    }

    // ——— Constructors ———
    public PathTube()
    {
        // Both constructors set defaultMode to 1. initFromTemplate later copies it into mode.
        defaultMode = 1;
    }
    public PathTube(EventBus bus, AppContext4 ctx)
    {
        super(bus, ctx);
        defaultMode = 1;
    }
    // ——— Identity / Metadata ———
    @Override public int getTypeId() { return TYPE_ID; }
    @Experimental
    @Override public String getTypeName() { return STRINGS[31]; }
    @Experimental
    @Override public String getDescription()
    {
        // The message is formatted with an empty argument array.
        return Messages.format(STRINGS[7], new Object[0]);
    }
    
    
    /**
     * Starts from the base export and then overwrites the entry stored under STRINGS[42] with part
     * colors, a fixed width of 3, no offset and no dashing. That entry must be a StyleSettings, or
     * the cast throws ClassCastException.
     */
    @Override
    public Settings2 exportTo(String instanceName, Settings2 clone)
    {
        StyleSettings ss;
        
        clone = super.exportTo(instanceName, clone);
        ss = (StyleSettings)clone.get(STRINGS[42]);
        ss.setTextColor(Settings4.partTextColor);
        ss.setBackColor(Settings4.partBackColor);
        ss.setLineColor(Settings4.partLineColor);
        ss.setFillColor(Settings4.partFillColor);
        ss.offset = 0.0;
        ss.dashed = false;
        ss.visible = true;
        ss.lineWidth = 3;
        ss.lineStyle = app.image.TemplateMethod.STANDARD
        ;
        // When hasLabel() is false, labels stay hidden whatever Settings4.showPartLabels says.
        ss.showLabels = hasLabel() ?
            Settings4.showPartLabels : false;
        ss.showNames = Settings4.showPartNames;
        ss.showValues = Settings4.showPartValues;
        ss.showUnits = Settings4.showPartUnits;
        
        return clone;
    }
    

    // ——— Build / Rebuild ———
    @Override
    public geom.Point33 getAnchorPoint()
    {
        // Builds a new point from the plane center, so the anchor is null until a plane exists.
        return plane == null ? null : new geom.Point33(plane.getCenter());
    }

    /**
     * Runs the base rebuild first, then fills in a missing spec name and rebuilds the start
     * handle. The composite argument is only forwarded to the superclass, and onLoaded and read
     * pass null for it.
     */
    @Override
    public void rebuild(MultiValueStore composite)
    {
        super.rebuild(composite);
        // Without attributes the method returns before both the spec-name fallback and the handle
        // rebuild.
        if(attributes == null)
        {
            return;
        }
        
        String specName = (String)attributes.get(STRINGS[18]);

        // A spec name that is already non-empty is kept. Only a null or empty one is replaced by
        // the attribute value.
        if(getSpecName() == null || getSpecName().isEmpty())
        {
            // fall back to the spec name stored in the attributes
            setSpecName(specName, false);
        }
        
        // With no path, startHandle keeps whatever sphere it held before, or stays null.
        if(getPath() == null)
        {
            return;
        }
        
        // The three setters take false, and the sphere's geometry is then built by one explicit
        // updateGeometry call.
        startHandle = new Sphere3(null, getContext());
        startHandle.setRadius(PathTube.CYLINDER_RADIUS, false);
        startHandle.setCenter(getStartPoint(), false);
        startHandle.setTransparency(0.5F, false);
        startHandle.updateGeometry();
    }
    
    @Override
    public Settings2 createAttributes()
    {
        // Builds a fresh Settings2 through writeAttributes, passing -1 as the second argument
        // together with the current label, planes, size and context.
        Settings2 lastClone = new Settings2();
        writeAttributes(lastClone, -1, getLabel(), basePlane, width, height, plane,
            getContext());
        return lastClone;
    }
    
    /**
     * Moves the plane origin to follow the pointer. It returns false and changes nothing when
     * plane is null, when there is no constraint manager or cache, or when either view ray misses
     * the drag plane. Otherwise it moves the origin, marks the object dirty and rebuilds.
     */
    @Override
    public boolean dragVertex(ConstraintManager where, AppearanceProvider ctx, MouseEvent2 event, int relx, int rely,
        geom.Point32 vertex, boolean solidify, Locator key)
        {
        boolean updated;
        geom.Point32 newStart, newEnd;
        KeyedStore clone;
        OrientationHelper orient;
        
        updated = false;
        
        if(plane == null)
        {
            // part is incomplete/uninitialized
            return updated;
        }
        
        if(where != null)
        {
            clone = where.getConstraintCache();
        }
        else
        {
            clone = null;
        }
        
        if(clone == null)
        {
            return updated;
        }
        
        orient = new OrientationHelper(ctx);
        
        Plane dragPlane;
        
        // With orientation details, the drag plane comes from the orientation helper and is never
        // cached. Otherwise the plane cached under STRINGS[35] is reused across calls.
        if(orient.hasDetails())
        {
            dragPlane = orient.orientationOf(this);
        }
        else
        {
            dragPlane = (Plane)clone.get(STRINGS[35]);
        }

        // A missing drag plane, either from the cache or from orientationOf, is replaced by a copy
        // of the current plane and stored in the cache. Later calls then intersect this fixed copy
        // rather than the plane that is being moved.
        if(dragPlane == null)
        {
            // set up the drag plane only if it hasn't been initialized yet
            dragPlane = new Plane(plane);
            clone.put(STRINGS[35], dragPlane);
        }
        
        // The two views are built from (relx, rely) and the current event position. newStart is
        // where the second view's ray meets the drag plane, and newEnd is where the first view's
        // ray meets it.
        ViewPair onDragPlane = new ViewPair(ctx,
            new geom.Point3(relx, rely), new geom.Point3(event.x, event.y), getContext());
        geom.Point32 eye = onDragPlane.getFirstView();
        geom.Point32 poi = onDragPlane.getSecondView();

        newStart = VectorMath.intersectPlane(dragPlane.getOrigin(), dragPlane.getNormal(),
            poi, onDragPlane.secondShape);

        if(newStart == null)
        {
            return updated;
        }

        newEnd = VectorMath.intersectPlane(dragPlane.getOrigin(), dragPlane.getNormal(),
            eye, onDragPlane.firstShape);

        if(newEnd == null)
        {
            return updated;
        }
        
        updated = true;

        // move the plane origin
        plane.setOrigin((Tuple3d)VectorMath.add(newEnd, VectorMath.subtract(newEnd, newStart)));
        
        if(updated)
        {
            // The object is marked dirty and invalidated before rebuildGeometry, so the samples
            // and the end handle follow the new origin.
            setDirty(true);
            invalidate();
            rebuildGeometry();
        }
        
        return updated;
    }
    
    
    /**
     * Rebuilds the derived geometry in stages. Base samples need only basePlane. The anchor list,
     * path samples, end handle and bounds need plane as well. Each early return leaves the later
     * pieces as they were.
     */
    @Override
    public void rebuildGeometry()
    {
        super.rebuildGeometry();
        
        if(basePlane == null)
        {
            return;
        }
        
        // When basePlane is null the method returns here, and the old baseSamples and pathSamples
        // both stay in use.
        baseSamples = Arrays.asList(
            Tessellator.tessellate(basePlane, CYLINDER_RADIUS, PathTube.SEGMENTS));
        
        if(plane == null)
        {
            return;
        }
        
        // The anchor list is replaced with a single entry, the plane center.
        anchorPoints = new ArrayList<>();
        anchorPoints.add(plane.getCenter());
        geometryChanged = true;
        
        pathSamples = Arrays.asList(
            Tessellator.tessellate(plane, CYLINDER_RADIUS, PathTube.SEGMENTS));
        
        if(endHandle == null)
        {
            endHandle = new Sphere3(null, getContext());
        }
        
        endHandle.setRadius(PathTube.CYLINDER_RADIUS, false);
        endHandle.setCenter(plane.getCenter(), false);
        endHandle.setTransparency(0.5F, false);
        endHandle.updateGeometry();
        
        // The bounding radius is 10% larger than the larger of width and height. For example,
        // width 2 and height 5 give 5.5.
        boundingRadius = 1.1F * (float)Math.max(width, height);
        updateBounds();
    }
    
    /**
     * With orientation details, draws the polygon shapes from pathSamples and baseSamples. If no
     * key table exists, it adds only labels and stops there. In every other case it adds the
     * handle spheres and then the labels.
     */
    @Override
    public void addToScene(BranchGroup parent, AppearanceProvider ctx, Tool2 transcript)
    {
        Color color;
        int[] keyTable;
        boolean flipped;
        int displayMode;
        
        color = getColor();
        keyTable = ShapeBuilder2.getKeyTable();
        flipped = isFlipped();
        displayMode =
            getDisplayMode(true);
        
        applySelection(ctx.getView());
        
        if(new OrientationHelper(ctx)
            .hasDetails())
        {
            ShapeBuilder2.drawPolygonShapes(parent, pathSamples, baseSamples,
                null, ctx, Settings4.showHandles, false, false, true, flipped, "", true, isSelected(),
                isHighlighted(), displayMode, color, -1);
            // A null key table ends drawing here, so no handle spheres are added in that case.
            if(keyTable == null)
            {
                addLabels(parent, ctx);
                return;
            }
        }
        
        // The handle label depends on the display mode: one string for mode 1, another for mode 0,
        // and a third for any other mode.
        String handleLabel =
            displayMode == 1 ? STRINGS[36] :
                displayMode == 0 ? STRINGS[51] :
                    STRINGS[6];
        
        geometry2.Rgb appearance = AppearanceProvider.findColor
            (HandleState.UNSELECTED,
            false, handleLabel, null, ctx);
        // The object's own color is used when no appearance is found for the handle label.
        Color handleColor = appearance != null
            ? AppearanceCache.vectorToColor(appearance) : getColor(); 
        
        // The start handle depends on Settings4.showHandles and is not recolored. The end handle
        // is added whenever it exists and always takes handleColor.
        if(Settings4.showHandles && startHandle != null)
        {
            BranchGroup startNode =
                startHandle.createBranchGroup(ctx);
            
            if(startNode != null)
            {
                parent.addChild(startNode);
            }
        }
        
        if(endHandle != null)
        {
            endHandle.setColor(handleColor, false, false);
            endHandle.setTransparency(0.5F, false);
            
            BranchGroup endNode =
                endHandle.createBranchGroup(ctx);
            
            if(endNode != null)
            {
                parent.addChild(endNode);
            }
        }
        
        addLabels(parent, ctx);
    }
    
    // ——— Rendering ———
    @Override
    public void paintOverlay(AppearanceProvider ctx, Graphics2D g2d)
    {
        // Every draw call falls between beginPaint and endPaint.
        beginPaint(ctx, g2d);
        
        ConstraintManager cm =
            ConstraintManager.getInstance();
        Color selected =  AppearanceProvider.resolveColor
            (HandleState.SELECTED_VERTEX, "", getColor(), null, ctx);
        Color standard = Color.DARK_GRAY;
        Color inactive = AppearanceProvider.resolveColor
            (HandleState.UNSELECTED, "", getColor(), null, ctx);
        OrientationHelper orient = new OrientationHelper(ctx);
        
        // Hovering changes the marker outline to the object color and its fill to the
        // selected-vertex color. Otherwise the fill is dark gray with a white outline.
        boolean hovering = isSelected(ctx.getView(), false, true); 
        boolean oriented = orient.hasDetails();
        Color fill = standard;
        Color outline = Color.WHITE;
        
        if(hovering)
        {
            outline = getColor();
            fill = selected;
        }
        // The marker is drawn only while the constraint manager is disabled. Its size is 12 when
        // getMarkerStyle() is 0 and 6 for any other style.
        if(!cm.enabled)
        {
            IconLoader2.drawMarker(getMarkerPosition(),
                getMarkerStyle() == 0 ? 12 : 6, ctx, g2d, outline, fill,
                true, true, AppearanceFactory.lightAlpha);
        }
        
        endPaint(ctx, g2d);
    }


    // ——— Info Panel ———
    @Override
    public List<String> getSummaryLines()
    {
    // Appends a line with the plane description, prefixed by STRINGS[37], to the list from the
    // base class, and returns that same list.
    List<String> pln = super.getSummaryLines();
    
    if(plane != null)
    {
        String line;
        line = plane.describe();
        pln.add
            (STRINGS[37]
            + line);
    }
    
    return pln;
    }

    @Override
    public void onLoaded(List<String> lines, Account outlet)
    {
        // Reads key/value lines and rebuilds the plane from the line whose key is STRINGS[53].
        // Afterwards it runs rebuild, rebuildGeometry and invalidate in that order, so the start
        // handle is placed before the samples and the end handle.
        int[] keyTable = ShapeBuilder2.getKeyTable()
            ;
        
        super.onLoaded(lines, outlet);
        
            for(String line : lines)
            {
                // split treats STRINGS[9] as a regular expression. A line without a separator
                // gives a single field, so the whole line is the key.
                String[] rec = line.split(STRINGS[9]);
                String key = rec[0];
                String val = "";
                
                // A value is taken only when there are exactly two fields. With three or more
                // fields the value stays empty, and when a key table exists any value is cleared.
                if(rec.length == 2)
                {
                    val = rec[1];
                    if(keyTable != null)
                    {
                        val = "";
                    }
                }
                
                // Each matching line creates a new Plane, so the last matching line wins.
                if(key.equals(STRINGS[53]))
                {
                    plane = new Plane();
                    plane.parse(val.trim());
                }
            }
        
        rebuild(null);
        rebuildGeometry();
        invalidate();
    }

    // ——— Picking / Hit-testing ———
    @Override
    public double distanceTo(double x, double y, double z)
    {
        // Returns the handle distance that is smallest in absolute value, keeping its sign. For
        // example, start −0.2 and end 0.1 give 0.1. With no handles the result is positive
        // infinity.
        double closest = Double.POSITIVE_INFINITY;
        if (startHandle != null)
        {
            double s = startHandle.distanceTo(x, y, z);
            if (Math.abs(s) < Math.abs(closest))
            {
                closest = s;
            }
        }
        if (endHandle != null)
        {
            double e = endHandle.distanceTo(x, y, z);
            if (Math.abs(e) < Math.abs(closest))
            {
                closest = e;
            }
        }
        return closest;
    }


    public BoundingBox getBoundingBox()
    {
        // Combines only those handle boxes that pass BoundingBox.isValid. With no handles, the
        // fresh box is returned as constructed.
        BoundingBox aabb = new BoundingBox();
        if (startHandle != null)
        {
            BoundingBox b = startHandle.getBoundingBox();
            if (BoundingBox.isValid(b))
            {
                aabb.union(b);
            }
        }
        if (endHandle != null)
        {
            BoundingBox b = endHandle.getBoundingBox();
            if (BoundingBox.isValid(b))
            {
                aabb.union(b);
            }
        }
        return aabb;
    }

    @Override
    public List<geom.Point32> findVertices(geom.Point32 eye)
    {
        // Vertices come from the end handle when it exists, from the start handle only when it
        // does not, and null when neither exists.
        if (endHandle != null)
        {
            return endHandle.findVertices(eye);
        }
        else if (startHandle != null)
        {
            return startHandle.findVertices(eye);
        }
        return null;
    }

    @Override
    public int
        getPriority()
    {
        // the first entry that does not report 1 decides the level
        int level = getPriorityOf(EntryDescriptor
            .lookup(STRINGS[22]));
        
        // Once level differs from 1, each later step keeps it and skips its lookup. For example, 1
        // then 3 returns 3. If all seven entries report 1, the result is 1.
        level =
                level == 1 ? getPriorityOf
            (EntryDescriptor.lookup(STRINGS[55])) : level;
        level =
                level == 1 ? getPriorityOf
            (EntryDescriptor.lookup(STRINGS[39])) : level;
        level =
                level == 1 ? getPriorityOf
            (EntryDescriptor.lookup(STRINGS[14])) : level;
        level =
                level == 1 ? getPriorityOf
            (EntryDescriptor.lookup(STRINGS[47])) : level;
        level =
                level == 1 ? getPriorityOf
            (EntryDescriptor.lookup(STRINGS[38])) : level;
        level =
                level == 1 ? getPriorityOf
            (EntryDescriptor.lookup(STRINGS[21])) : level;
        
        return level;
    }

    @Override
    public boolean initFromTemplate()
    {
        // When attributes exist, only the template plane is used. If that plane is null, the
        // method returns false without trying basePlane.
        Plane basis = attributes != null ?
            getTemplatePlane()
            :
            basePlane;
        
        if(basis == null)
        {
            return false;
        }
        // The plane is a copy of the basis. Geometry is rebuilt before mode is set and the object
        // is marked initialized.
        plane = new Plane(basis);
        geometryChanged = true;
        rebuildGeometry();
        mode = defaultMode;
        setInitialized(true);
        
        return true;
    }

    @Override
    public int findNearest(int x, int y, AppearanceProvider ctx,
        geom.Point32 hit, double snapRadius)
    {
        // Only one vertex, index 0 for the plane origin, can be found. The result is -1 when there
        // is no plane or no context.
        if(plane == null || getContext() == null)
        {
            return -1;
        }
        
        geom.Point32 poi =
            new geom.Point32
            (plane.getOrigin());
        double distance;
        
        // The origin is moved into context coordinates before the screen distance is measured.
        getContext()
            .transformPointInPlace(poi, false);
        distance = DistanceCalc.screenDistance(x, y,
            poi.x, poi.y, poi.z, ctx, snapRadius);
        
        // Any distance other than positive infinity counts as a hit on vertex 0.
        return distance != Double.POSITIVE_INFINITY
            ? 0 : -1;
    }

    @Override
    public Settings2 serialize()
    {
        Settings2 crumb = super.serialize();
        // Stores a new Plane built from the current plane under STRINGS[16], on top of the base
        // serialization.
        crumb.put(STRINGS[16], new
            Plane(plane));
        return crumb;
    }

    /**
     * Cache for getKeyOrdinals. Concurrent first calls may each build a table, but the tables have
     * the same contents, so either one can stay.
     */
    private static volatile int[] axisKeyOrdinals
        ;
    /**
     * Moves the plane origin by the given transform. It does nothing unless the transform, the
     * context, plane, the drag plane cached under STRINGS[35] and the context target are all
     * present. Only the origin changes; the axes are left as they are.
     */
    @Override
    public void applyTransform(DrawContext astn,
        geom.Transform xform)
    {
        if(xform == null || astn == null)
        {
            return;
        }
        
        if(plane == null)
        {
            return;
        }
        
        Plane flip = (Plane)astn.get
            (STRINGS[35]);
        if(flip == null)
        {
            return;
        }
        
        boolean xformed =
            false;
        
        if
            (astn.getTarget() == null)
        {
            return;
        }
            
        // The origin is computed from the cached plane's origin, not the current one. Repeated
        // calls with the same cache and transform therefore give the same origin instead of
        // stacking up.
        plane.setOrigin((Tuple3d)GeometryUtils.transform(flip.getOrigin(), xform));
        xformed = true;
        
        if(xformed)
        {
            invalidate();
            rebuildGeometry();
            setDirty(true);
        }
    }
    
    /**
     * After the base fields it writes a presence flag and then, if plane is set, its matrix. read
     * must consume the data in this same order.
     */
    @Override
    public void writeExternal
        (@NotNull
        WriterOptions opt)
    {
        // uses base object serialization, but
        // add additional fields for binary representation
        super.writeExternal(opt);
        
        try
        {
            DataOutputStream outlet = opt.getOutput();

            boolean flag =
                plane != null;
            
            outlet.writeBoolean(flag);
            if(flag)
            {
                MatrixUtil.write
                    (
                        plane.toData(), outlet);
            }
        }
        catch(Exception ex)
        {
            // Exceptions are logged and not rethrown, so the caller sees no failure.
            Log.LOGGER.error(Log.stackTrace(ex));
        }
    }
    
    /**
     * Reads the base fields, then the presence flag and the plane matrix that writeExternal wrote.
     * It rebuilds and returns true on success. On any exception it logs at debug level and returns
     * false without rebuilding.
     */
    @Override
    public boolean read(DataInputStream inlet,
        String specType, String ver)
    {
        super.
            read(inlet, specType, ver);
        
        specType =
            specType != null ? specType :
                STRINGS[3];
        
        specType = specType.trim().toLowerCase();
        
        try
        {
            // When the flag is false, plane keeps its current value.
            if(inlet.readBoolean())
            {
                geom.DataBundle data =
                    MatrixUtil.read
                        (inlet, false);
                
                plane = new Plane();
                // The origin comes from the fourth column (m03, m13, m23), the X axis from the
                // first column and the Y axis from the second. No third axis is read from the
                // data.
                plane.setOrigin(new org.jogamp.vecmath.Point3d(data.m03, data.m13, data.m23));
                plane.setAxes(new org.jogamp.vecmath.Vector3d(data.m00, data.m10, data.m20),
                    new org.jogamp.vecmath.Vector3d(data.m01, data.m11, data.m21), false, false);
            }
                
            rebuild(null);
            rebuildGeometry();
            invalidate();
            
            return true;
        }
        catch (Exception ex)
        {
            Log.LOGGER.debug(Log.stackTrace(ex));
            return false;
        }
    }

    @Override
    public Map<PropertyKey,String>
        getPropertyLabels()
    {
        Map<PropertyKey,String> map =
            super.getPropertyLabels();
        
        // Adds labels for the three center keys and the nine axis-direction keys to the base map.
        map.put(CenterKey.CENTER_X, STRINGS[41]);
        map.put(CenterKey.CENTER_Y, STRINGS[26]);
        map.put(CenterKey.CENTER_Z, STRINGS[13]);
        
        map.put(AxisKey.DIR_X_X, STRINGS[46]);
        map.put(AxisKey.DIR_X_Y, STRINGS[50]);
        map.put(AxisKey.DIR_X_Z, STRINGS[54]);
                
        map.put(AxisKey.DIR_Y_X, STRINGS[48]);
        map.put(AxisKey.DIR_Y_Y, STRINGS[10]);
        map.put(AxisKey.DIR_Y_Z, STRINGS[23]);
                
        map.put(AxisKey.DIR_Z_X, STRINGS[12]);
        map.put(AxisKey.DIR_Z_Y, STRINGS[2]);
        map.put(AxisKey.DIR_Z_Z, STRINGS[25]);
                
        return map;
    }
    
    @Override
    public Map<PropertyKey,String>
        getPropertyValues()
    {
        Map<PropertyKey,String> map =
            super.getPropertyValues
            ();
        
        // The center and the three axes are converted into context coordinates before formatting.
        // Without a plane only the base values are returned.
        if(plane != null)
        {
            geom.Point33 loc =
                new geom.Point33(plane.getCenter());
            geom.Point32 ctr =
                getContext().transformPoint(loc, true);
                Direction3f axX =
                    plane.getXAxis();
                Direction3f axY =
                    plane.getYAxis();
                Direction3f axZ =
                    plane.getZAxis();
                geom.Vector3 dx =
                    getContext().transformDirection(axX, true);
                geom.Vector3 dy =
                    getContext().transformDirection(axY, true);
                geom.Vector3 dz =
                    getContext().transformDirection(axZ, true);
                    
                    ReportFiles.putFormatted(
                    CenterKey.CENTER_X, ctr.x, map);
                    ReportFiles.putFormatted(
                    CenterKey.CENTER_Y, ctr.y, map);
                    ReportFiles.putFormatted(
                    CenterKey.CENTER_Z, ctr.z, map);
                    
                    ReportFiles.putFormatted(
                    AxisKey.DIR_X_X, dx.x, map);
                    ReportFiles.putFormatted(
                    AxisKey.DIR_X_Y, dx.y, map);
                    ReportFiles.putFormatted(
                    AxisKey.DIR_X_Z, dx.z, map);
                    
                    ReportFiles.putFormatted(
                    AxisKey.DIR_Y_X, dy.x, map);
                    ReportFiles.putFormatted(
                    AxisKey.DIR_Y_Y, dy.y, map);
                    ReportFiles.putFormatted(
                    AxisKey.DIR_Y_Z, dy.z, map);
                    
                    ReportFiles.putFormatted(
                    AxisKey.DIR_Z_X, dz.x, map);
                    ReportFiles.putFormatted(
                    AxisKey.DIR_Z_Y, dz.y, map);
                    ReportFiles.putFormatted(
                    AxisKey.DIR_Z_Z, dz.z, map);
        }
        
        return map;
    }
    
    @Override
    public boolean snapToNearest()
    {
        // Aligns the plane with scene geometry found at its origin. It returns false when the
        // object isn't editable, has no plane, or no close hit with a direction is found.
        if
            (!isEditable())
        {
            return false;
        }
        if(plane == null)
        {
            return false;
        }
        
        boolean adjust = false;
        
        Intercept hit = Intercept.fromScene
        (plane.getOrigin(), getContext()
        , 0.1, SceneIndex.current(), 2, null, false, 0, true, true);

        // A hit is used only when it has a direction and lies closer than 0.01. For example, 0.005
        // qualifies and 0.02 does not.
        if((adjust =
                hit != null &&
                hit.direction != null &&
                hit.distance < 0.01
                ))
        {
            // The plane is first re-oriented to the hit direction. The distance from that new
            // plane to the hit position then sets the offset along local Z.
            plane = plane.reoriented
            (plane.getOrigin(),
                hit.direction);
            
            double wgt =
                plane.distanceTo(hit.position);
            
            // move the origin along the plane normal onto the hit point
            plane.setOrigin((Tuple3d)plane.localToGlobal(0.0, 0.0, wgt));
        }
        
        if(!adjust)
        {
            return false;
        }
        
        // Invalidation and rebuilding happen only after an adjustment, so a false return leaves
        // the geometry untouched.
        invalidate();
        rebuildGeometry();
        
        return true;
    }

    @Override
    public Stream<PropertyKey>
        streamKeys()
    {
        // The stream yields the base keys followed by every AxisKey constant.
        Stream<PropertyKey> src =
                    Stream
                    .concat(super.streamKeys(), Stream
                    .of(AxisKey
                    .values()));
                    
        return src;
    }
    
    @Override
    public Object getProperty(PropertyKey key)
    {
        // Keys that are not AxisKey go to the superclass. For an axis key the ordinal table is
        // read, then an error is logged and null is returned.
        AxisKey axkey = key.as
            (AxisKey.class);
        if(axkey == null)
        {
            return super.getProperty(key);
        }
        
        int ordinal =
            getKeyOrdinals()[
                axkey.ordinal()];
            
        Log.LOGGER.error(STRINGS[43] + getClass().
            getSimpleName() + STRINGS[44]
            + key + "");
        return null;
    }
    
    @Override
    public boolean setProperty(PropertyKey key, Object value, boolean exec)
    {
        // Keys that are not AxisKey go to the superclass. For an axis key the ordinal table is
        // read, then an error is logged and false is returned without storing the value.
        AxisKey vkey = key.as
            (AxisKey.class);
        if(vkey == null)
        {
            return super.setProperty(key, value, exec);
        }
        
        int ordinal = getKeyOrdinals
            ()[vkey.ordinal()];
            
        Log.LOGGER.error(STRINGS[11] +
                      getClass().
            getSimpleName
                () +
                      STRINGS[30] + key +
                      "");
        return false
            ;
    }

    
    @Override
    public List<Pair<String, String>> getInfoPairs(String unitSystem)
    {
        // Builds the list in a fixed order: display name, two raw parameters, layer, group, and
        // then eight formatted parameters.
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        int[] keyTable;
        List<String> keys;

        list.add(new Pair<String,String>(STRINGS[24], getDisplayName()));
        
        keyTable =
            ShapeBuilder2.getKeyTable()
                ;
        
        keys = new ArrayList<String>();
        
        keys.add
        (STRINGS[40]);
        keys.add
        (STRINGS[34]);

        for(String key :
            keys)
        {
            // A missing parameter is shown as an empty string rather than null.
            String value = getParameter(key);
            list.add(new Pair<String,String>
                (key, value != null ?
                value : ""));
        }
        
        list.add
            (new Pair<String,String>
            (STRINGS[45], getLayerName()));
        list.add(new
            Pair<String,String>(STRINGS[33], getGroupName()));

                list.add(new Pair<String,String>
                    (STRINGS[32], formatParameter
                    (STRINGS[56])));

                list.add(new
                    Pair<String,String>(STRINGS[19],
                    formatParameter(STRINGS[27])));

                list.add(new Pair<String,
                    String>
                    (STRINGS[29], formatParameter(STRINGS[28])));

                list.add
                    (new Pair<String,String>
                    (STRINGS[8], formatParameter
                    (STRINGS[4])));

                list.add(new Pair<String,
                    String>
                    (STRINGS[15],
                    formatParameter(STRINGS[1])));
                    
                list.add(new Pair<String,
                    String>
                    (STRINGS[52],
                    formatParameter(STRINGS[49])));

                list.add(new Pair<String,
                    String>
                    (STRINGS[0], formatParameter
                    (STRINGS[5])));

                list.add(new Pair<String,
                    String>
                    (STRINGS[17], formatParameter
                    (STRINGS[20])));

        return list;
    }

    @Override
    public Context findHit(
        geom.Point32 origin, geom.Vector3 direction)
    {
        // Returns the nearer of the two handle intersections, measured from the ray origin, or
        // null when the object isn't pickable or neither handle is hit.
        if(!isPickable())
        {
            return null;
        }

        Context hit = null;
        Context ray;
        
        if(startHandle != null)
        {
            ray = startHandle.intersect(origin, direction);
            // The start handle is tested first. Because the comparison is strictly less-than, it
            // stays the result when the end handle is hit at the same distance.
            ray = ray != null &&
                (hit == null
                ||
                VectorMath.distance
                    (origin, ray
                    .getPoint()) < VectorMath.distance
                (origin, hit.getPoint()))
                    ? ray : null;
            hit = ray != null ? ray : hit;
                
        }
        
        if(endHandle != null)
        {
            ray = endHandle.intersect(origin, direction);
            ray = ray != null &&
                (hit == null
                ||
                VectorMath.distance
                    (origin, ray
                    .getPoint()) < VectorMath.distance
                (origin, hit.getPoint()))
                    ? ray : null;
            hit = ray != null ? ray : hit;
        }

        
        return hit;
    }

    @Override
    public void clearGeometry(boolean clone)
    {
        // Clears the end handle, the path samples and the plane before the base class clears its
        // own state. startHandle and baseSamples are left in place.
        endHandle =
            null;
        pathSamples =
            null;
        plane =
            null;
        super.clearGeometry(clone);
    }
    
    /**
     * Maps each AxisKey ordinal to 1–9, in the order DIR_X_X through DIR_Z_Z, so DIR_Y_X maps to
     * 4. Any slot not set stays 0.
     */
    static int[]
        getKeyOrdinals()
    {
        int[] orl;
        if((orl =
            axisKeyOrdinals) == null)
        {
            orl =
                new int[AxisKey
                .values().length];
            try
            {
                // Each assignment has its own try block. If a constant is missing from the AxisKey
                // class at runtime, it throws NoSuchFieldError, which leaves only that slot at 0
                // while the others are still filled.
                orl[AxisKey
                    .DIR_X_X.ordinal()]
                    = 1;
            }
            catch(NoSuchFieldError ex)
            {}
                
            try { orl[AxisKey
                .DIR_X_Y.ordinal()] = 2;
            }
            catch(NoSuchFieldError ex)
            {}
            try { orl[AxisKey
                .DIR_X_Z.ordinal()] = 3;
            }
            catch(NoSuchFieldError ex)
            {}
            
            try { orl[AxisKey
                .DIR_Y_X.ordinal()] = 4;
            }
            catch(NoSuchFieldError ex)
            {}
            try { orl[AxisKey
                .DIR_Y_Y.ordinal()] = 5;
            }
            catch(NoSuchFieldError ex)
            {}
            try { orl[AxisKey
                .DIR_Y_Z.ordinal()] = 6;
            }
            catch(NoSuchFieldError ex)
            {}
                
            try { orl[AxisKey
                .DIR_Z_X.ordinal()] = 7;
            }
            catch(NoSuchFieldError ex)
            {}
            try { orl[AxisKey
                .DIR_Z_Y.ordinal()] = 8;
            }
            catch(NoSuchFieldError ex)
            {}
            try { orl[AxisKey
                .DIR_Z_Z.ordinal()] = 9;
            }
            catch(NoSuchFieldError ex)
            {}
                
            // The table is assigned to the volatile field only after it is fully filled, so
            // readers never see a half-built table.
            axisKeyOrdinals =
                orl;
        }

        return orl;
    }
    
    
    /**
     * Holds 57 strings that the static block below fills, read by index throughout the class.
     */
    private static final String[] STRINGS;
    static
    {
        // each source is a run of length-prefixed chunks, XOR-decoded with its own seed
        String[] decoded = new String[57];
        int count = 0;
        String[] sources = { "", "" };
        char[] firstLengths = { '\t', '\n' };
        int[] seeds = { 97, 96 };
        // The result count carries across sources, so the strings from the second source follow
        // those from the first in the same array.
        for(int part = 0; part < sources.length; part++)
        {
            String source = sources[part];
            int length = source.length();
            // With a first length of 9, the first chunk is characters 0–8. Character 9 gives the
            // length of the next chunk, which starts at 10, and so on until the position reaches
            // the end of the source.
            char chunkLength = firstLengths[part];
            int pos = -1;
            while(true)
            {
                pos++;
                char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    // The mask cycles through seven values by the character's index within its
                    // chunk, and the index restarts at 0 for every chunk. Each character is XORed
                    // with the source seed combined with that mask.
                    switch(index % 7)
                    {
                        case 0:
                            mask = 51;
                            break;
                        case 1:
                            mask = 40;
                            break;
                        case 2:
                            mask = 29;
                            break;
                        case 3:
                            mask = 99;
                            break;
                        case 4:
                            mask = 104;
                            break;
                        case 5:
                            mask = 51;
                            break;
                        default:
                            mask = 49;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seeds[part] ^ mask));
                    index++;
                }
                while(index < chars.length);
                // Each decoded chunk becomes one interned entry in the table.
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if(pos >= length)
                {
                    break;
                }
                chunkLength = source.charAt(pos);
            }
        }
        STRINGS = decoded;
    }
}
