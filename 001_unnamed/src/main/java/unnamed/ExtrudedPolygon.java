/*
 * Models a prism: a planar base polygon kept in the inherited vertex store, lifted along its
 * base-plane normal by one unscaled height. rebuild reads the base ring and derives the top ring,
 * bounds, view-space points, side quads and side frames. Picking, hit tests, measurements, drawing
 * and export read those caches, so they match the store only after rebuild runs. Edits arrive
 * through extrude, property setters, drag handlers and vertex insert or delete, which rewrite the
 * store or height, then rebuild or clear caches and fire change events. Vertices number bottom
 * 0..n-1 then top n..2n-1; faces number bottom cap 0, sides 1..n, top cap n+1.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;
import annotations2.RuntimeOnly;

import geometry2.Coordinate;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Vector3;
import geometry2.VectorMath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.TexCoord2f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ExtrudedPolygon
  extends MultiElementGroup
{
  
  
  /**
   * Numeric type identifier returned by getTypeId.
   */
  public static final int TYPE_ID = 3419;
  
  public static final int MODE_PRIMARY = 1;
  
  public static final int MODE_SECONDARY = 2;
  
  /**
   * Extrusion distance in local, unscaled units; getHeight(false) multiplies it by getScale. The
   * setters store abs(value) clamped to MIN_LENGTH and divided by the scale, so with scale 2 a
   * requested height of -3 is stored as 1.5, assuming 3 exceeds MIN_LENGTH. rebuild replaces a
   * non-positive value before using it.
   */
  private float height = 0;


  /**
   * Base ring in local coordinates, taken from the vertex store by rebuild; its order is the
   * stored order, which extrude may have reversed to match the extrusion direction.
   */
  private List<FloatPoint3> bottomVertices;
  /**
   * Top ring, one entry per base vertex at the same index, each offset from its base vertex along
   * the base-plane normal by height; rebuilt only when the base has at least three vertices.
   */
  private List<FloatPoint3> topVertices;

  /*  Vertices converted with the view transform, used for picking and 2D drawing.  */
  private List<DoublePoint3> bottomPoints;
  /**
   * Index i here corresponds to index i of topVertices, as bottomPoints does to bottomVertices;
   * draw and intersectsRegion rely on that pairing.
   */
  private List<DoublePoint3> topPoints;

  /*  Side quads and their converted points.  */
  private List<List<FloatPoint3>> sideVertices;
  /**
   * One four-point list per side, in the same order as sideVertices, converted with the view
   * transform in rebuild.
   */
  private List<List<DoublePoint3>> sidePoints;
  
  /**
   * One frame per side in the order rebuild creates quads, centred on the quad and spanned by its
   * bottom-edge direction and the base Z axis; an entry is null when that direction could not be
   * computed. getSideFrame reads it through reversedIndices.
   */
  private List<FittedPlane> sideFrames;
  
  /**
   * Text table of 150 entries filled once by the static initializer; the class reads entries by
   * fixed index for setting keys, state keys, vertex-store keys, labels, log text and help text.
   */
  private static final String[] strings;
  
  
  /*  Decodes the string table.  */
  static
  {
    // Each decoded chunk takes the next slot, so the packed data can yield at most 150 chunks.
    final String[] table = new String[150];
    
    int count = 0;
    
    String packed = "";
    
    int packedLength = packed.length();
    
    // Length of the chunk about to be read; the first chunk's length comes from this initial char
    // value (32), and later lengths are read from the packed text itself.
    char chunkLength = ' ';
    
    int position = -1;
    
    int key = 81;
    
    boolean secondPart = false;
    
    while(true)
    {
      // Skips the length char just read, or moves from -1 to 0 on the first pass, so the chunk
      // starts right after it.
      position++;
      
      table[count++] = decode(packed.substring(position, position + chunkLength), key);
      
      // Moves past the chunk; if text remains, the char there is the next chunk's length. Example:
      // with a first length of 32, chunk one is chars 0..31, char 32 holds the next length, and
      // the following chunk starts at 33.
      if((position += chunkLength) < packedLength)
      {
        chunkLength = packed.charAt(position);
        
        continue;
      }
      
      // The first segment is done; the loop then processes one second segment with its own
      // starting length (the char 'y', 121) and key 17, and stops when that segment ends.
      if(secondPart)
      {
        break;
      }
      
      secondPart = true;
      
      packed = "";
      
      packedLength = packed.length();
      
      chunkLength = 'y';
      
      position = -1;
      
      key = 17;
    }
    
    // Assigned only after both segments are decoded, so the final field is set exactly once.
    strings = table;
  }
  
  
  
  
  /**************************************************************************************************************************************
   * Geometry interface implementation
   */

  
  @Override
  public boolean hasArea()
  {
    // Reports no area; applyTopVertexTable tests this before refreshing the AREA shape property.
    return false;
  }
  
  
  @Override
  public boolean hasPerimeter()
  {
    return false;
  }
  
  
  @Override
  public boolean hasLength()
  {
    return false;
  }
  
  
  /**
   * Reports no components, so applyTopVertexTable skips its COMPONENTS refresh.
   */
  @Override
  public boolean hasComponents()
  {
    return false;
  }
  
  
  /**
   * Treated as a closed solid, in line with the closed and filled flags set in initFlags.
   */
  @Override
  public boolean isSolid()
  {
    return true;
  }
  
  
  /**
   * Returns the stored height as-is for local, or multiplied by getScale for world units; height
   * 1.5 with scale 2 gives 3.0.
   */
  public float getHeight(boolean local)
  {
    return height * (local ? 1.0f : getScale());
  }
  
  
  /**
   * Caches are cleared before rebuild so derived data is recomputed from the store, and the object
   * is marked dirty only after the rebuild has finished.
   */
  @Override
  public void refresh()
  {
    clearCaches();
    rebuild();
    markDirty(true);
  }
  
  
  
  
  /**************************************************************************************************************************************
   * Constructors
   */

  public
  ExtrudedPolygon()
  {
    // Both constructors apply initFlags after the superclass constructor, so these flag values
    // replace whatever the superclass set.
    super();
    initFlags();
  }
  
  
  public
  ExtrudedPolygon(final AppContext3 context, final BundleBase bundle)
  {
    super(context, bundle);
    initFlags();
  }
  
  
  
  
  /**
   * Marks the shape as a closed, filled, non-flat solid with a base plane and local geometry;
   * hasBasePlane gates findIntersections, getFace, the drag helpers, getDragMode and getDragFrame.
   */
  private void initFlags()
  {  
    closed = true;
    hasBasePlane = true;
    localGeometry = true;
    filled = true;
    flat = false;
  }
  
  
  

  
  /**
   * Builds the base from the exterior ring of the given points and stores it with the height.
   * ShapeCollector supplies the exterior indices and a fitted plane; if either is missing, or the
   * input is empty, the method returns without changing anything. Extra point lists in mgExDP go
   * in with the base (callers here pass getExclusions(true) or null). The ring is reversed when
   * the extrusion direction opposes the plane normal, then setVertices stores it and the height is
   * set from the absolute amount.
   */
  public void extrude(final List<FloatPoint3> flatVisIndexedVertices,
                      final List<ItemList> mgExDP,
                      final FloatVector3 extrusionDirection,
                      final double extrusionAmount,
                      final boolean undoable)
  {
    if(CollectionUtils.isEmpty(flatVisIndexedVertices))
    {
      return;
    }
    
    /*  Determine orientation.
     */
    List<FloatPoint3> mgCopy = new ArrayList<>();
    
    List<Integer> exteriorIndices = null;
    
    final ShapeCollector handler = new ShapeCollector(flatVisIndexedVertices, false);
    
    exteriorIndices = handler.getExteriorIndices();
    
    final ListUtil mgListUtil = handler.getPlane();
    
    if(CollectionUtils.isEmpty(exteriorIndices) || mgListUtil == null)
    {
      return;
    }
    
    
    // Only exterior points are kept, in exterior-index order; points off the exterior ring are
    // dropped from the base.
    for(Integer exteriorIndex : exteriorIndices)
    {
      mgCopy.add(flatVisIndexedVertices.get(exteriorIndex));
    }
    
    
    // The fitted plane's Z axis is the reference normal for the orientation test below.
    final FloatVector3 planeNormal = mgListUtil.getZAxis();

    // With no direction the plane normal is used, so a positive amount keeps the order and a
    // negative one reverses it: amount -2 gives direction -normal and a negative dot product.
    final FloatVector3 mgExtrusionDirection = extrusionDirection != null ? new FloatVector3(extrusionDirection) : new FloatVector3(planeNormal);
    
    if(extrusionAmount < 0.0)
    {
      mgExtrusionDirection.negate();
    }
    
    // Only the sign matters: negative means the extrusion points to the other side of the fitted
    // plane.
    final double product = VectorMath.dot((Vector3) planeNormal, (Vector3) mgExtrusionDirection);
    
    
    List<ItemList> mgExDPTemp = mgExDP;
    
    /*  Reverse the vertex order when the extrusion points against the plane normal.  */
    
    if(product < 0.0)
    {
      // Reversing the ring flips its winding; each extra list is reversed the same way and
      // rewrapped, so all rings share one orientation. rebuild offsets the top along the
      // base-plane normal by a positive height, so this orientation decides which side the top
      // lands on.
      mgCopy = MathUtils.reverse(mgCopy, 0);
      
      if(! CollectionUtils.isEmpty(mgExDPTemp))
      {
        final List<ItemList> mgExDPRev = new ArrayList<>();
        
        for(final ItemList ir : mgExDPTemp)
        {
          List<FloatPoint3> currentMesh = ir.getItems();
          
          currentMesh = MathUtils.reverse(currentMesh, 0);
          
          mgExDPRev.add(new ItemList(currentMesh));
        }
        
        mgExDPTemp = mgExDPRev;
      }
    }
    
    // Stores the oriented ring and extra lists; the third argument is false.
    super.setVertices(mgCopy, mgExDPTemp, false);
    
    // Sets rectangular only for undoable calls whose ring passes the rectangle test; the flag is
    // not cleared here when the test fails.
    if(PolygonTests.isRectangular(mgCopy, Constants.MIN_LENGTH) && undoable)
    {
      rectangular = true;
    }
    
    /*  Height is stored unscaled.  */
    
    height = (float) Math.max(Math.abs(extrusionAmount), Constants.MIN_LENGTH) / getScale();
  }
  

  
  
  /**
   * Legacy parser for a key/value settings string. Null or empty input, or a table the parser
   * cannot produce, counts as success. Keys are lower-cased and matched against three table
   * entries; any other key makes the result false, but the loop carries on. Values go through
   * Float.parseFloat, which throws NumberFormatException for non-numeric text.
   */
  @Override
  @Deprecated
  public boolean parseSettings(final String settings)
  {
    if((settings == null) || "".equals(settings))
    {
      return true;
    }
    
    
    final KeyTable table = LineRenderer.parse(settings);
    
    if(table == null)
    {
      return true;
    }
    
    
    boolean flag = true;
    
    

    final Set<?> entries = table.entries();
    
    // NEGATIVE_INFINITY marks a key that was never seen, so all three values must be present
    // before anything is applied.
    float mgHeight = Float.NEGATIVE_INFINITY;
    float localWidth = Float.NEGATIVE_INFINITY;
    float localHeight = Float.NEGATIVE_INFINITY;
    
    for(final Object item : entries)
    {
      final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
      
      final String name = (String) entry.getKey();
      final String value = (String) entry.getValue();
      
      final String key = name.toLowerCase();
      
      if(key.equals(strings[62]))
      {
        localWidth = Float.parseFloat(value);
      }
      else
      if(key.equals(strings[103]))
      {
        localHeight = Float.parseFloat(value);
      }
      else
      if(key.equals(strings[80]))
      {
        mgHeight = Float.parseFloat(value);
      }
      else
      {
        flag = false;
      }
    }
    
    
    // Applies size and height together, each as abs(value) clamped to MIN_LENGTH and divided by
    // the scale. Example with scale 2 and values -4, 6 and 1: size becomes (2, 3) and height 0.5,
    // assuming each exceeds MIN_LENGTH. With any key missing nothing changes, even when the return
    // value is true.
    if(localWidth != Float.NEGATIVE_INFINITY && localHeight != Float.NEGATIVE_INFINITY && mgHeight != Float.NEGATIVE_INFINITY)
    {
      super.setSize(Math.max(Math.abs(localWidth), Constants.MIN_LENGTH) / getScale(), Math.max(Math.abs(localHeight), Constants.MIN_LENGTH) / getScale());
      height = (float) Math.max(Math.abs(mgHeight), Constants.MIN_LENGTH) / getScale();
    }
    
    
    return flag;
  }
  
  
  /**
   * Returns copies of four corners of side mgIndex: top and bottom of vertex
   * reversedIndices(mgIndex), then bottom and top of the next reversed index. For four vertices
   * and index 0 the reversed order is [3,2,1,0], giving top3, bottom3, bottom2, top2. bRaw keeps
   * local coordinates; otherwise the copies go through getLocalToWorld. Returns null when either
   * ring is missing or too short for the index.
   */
  private List<FloatPoint3>
  getSideQuad(final int mgIndex,
              final boolean bRaw)
  {
    final List<FloatPoint3> mgBottomVertices = bottomVertices;
    final List<FloatPoint3> topVertices = this.topVertices;
    
    if(mgBottomVertices == null || mgIndex >= mgBottomVertices.size())
    {
      return null;
    }
    if(topVertices == null || mgIndex >= topVertices.size())
    {
      return null;
    }
    
    
    final int count = mgBottomVertices.size();
    
    final List<Integer> windingOrder = reversedIndices(count);
    
    final int i = mgIndex;
    
    
    final List<FloatPoint3> quad = new ArrayList<FloatPoint3>();
    
    quad.add(new FloatPoint3(topVertices.get(windingOrder.get(i))));
    quad.add(new FloatPoint3(mgBottomVertices.get(windingOrder.get(i))));
    
    // The modulo wraps the last side back to the first reversed index, closing the ring.
    quad.add(new FloatPoint3(mgBottomVertices.get(windingOrder.get((i + 1) % count))));
    quad.add(new FloatPoint3(topVertices.get(windingOrder.get((i + 1) % count))));
    
    
    if(! bRaw)
    {
      final Matrix l = getLocalToWorld();
      
      for(final FloatPoint3 point : quad)
      {
        l.transform(point);
      }
    }
    
    
    return quad;
  }
  
  
  /**
   * Reads the outline's edge length at the reversed index so it matches the side getSideQuad
   * builds for mgIndex; scaled unless bLocal. Returns 0 when there is no base outline.
   */
  private double
  getSideLength(final int mgIndex,
                final boolean bLocal)
  {
    if(baseOutline == null)
    {
      return 0.0;
    }
    
    final List<Integer> windingOrder = reversedIndices(bottomVertices.size());
    
    double value = baseOutline.getEdgeLength(windingOrder.get(mgIndex));
    
    value *= bLocal ? 1.0f : getScale();
    
    return value;
  }
  
  
  
  /**
   * Returns the frame stored at the reversed index, or null before rebuild has created the list or
   * when that side's frame could not be built.
   */
  private FittedPlane
  getSideFrame(final int mgIndex)
  {
    if(sideFrames == null)
    {
      return null;
    }
    
    final List<Integer> windingOrder = reversedIndices(bottomVertices.size());
    
    return sideFrames.get(windingOrder.get(mgIndex));
  }
  

  
  
  /**
   * Builds [n-1, ..., 0]: 3 gives [2, 1, 0] and 0 gives an empty list. The side helpers use it to
   * walk the ring backwards.
   */
  private static List<Integer> reversedIndices(final int mgSize)
  {
    final List<Integer> order = new ArrayList<Integer>();
    
    for(int i = 0; i < mgSize; ++i)
    {
      order.add(mgSize - 1 - i);
    }
    
    return order;
  }
  
  
  
  
  /**
   * Area, base area and volume are computed values and are reported read-only; other
   * extruded-polygon properties follow isReadOnly, and every other column is handled by the
   * superclass.
   */
  @Override
  public EditMode
  getEditMode(final CheckItem column,
              final Object value)
  {
    final ExtrudedPolygonProperty property = column.asType(ExtrudedPolygonProperty.class);
    
    if(property != null)
    {
      switch(property)
      {
        case AREA:
        case AREAUV:
        case VOLUME:
          return EditMode.READ_ONLY;
        
        default:
          return isReadOnly() ? EditMode.READ_ONLY : EditMode.ENABLED;
      }
    }
    
    
    return super.getEditMode(column, value);
  }
  

  
  /**
   * Appends every ExtrudedPolygonProperty value after the superclass ids.
   */
  @Override
  public Stream<CheckItem>
  getAttributeIds()
  {
    return Stream.concat(super.getAttributeIds(), Stream.of(ExtrudedPolygonProperty.values()));
  }
  
  
  /**
   * HEIGHT reports the raw stored field, not the scale-applied getHeight(false). The measurement
   * cases wrap getSurfaceArea, getBaseArea and getVolumeValue. TOP_VERTEX_TABLE returns
   * world-space copies of the top ring plus the selected top index, wrapped as a full-list table
   * change; null entries stay null. Columns of another type go to the superclass, and an unhandled
   * value is logged and yields null.
   */
  @Override
  public Object
  getProperty(final CheckItem column)
  {
    final ExtrudedPolygonProperty property = column.asType(ExtrudedPolygonProperty.class);
    
    if(property == null)
    {
      return super.getProperty(column);
    }
    

    switch(property)
    {
      case HEIGHT:
        return new Quantity<>(LengthUnit.METRE, height);
      
      case AREA:
        return new Quantity<>(AreaUnit.METRE2, getSurfaceArea());
        
      case AREAUV:
        return new Quantity<>(AreaUnit.METRE2, getBaseArea());
        
      case VOLUME:
        return new Quantity<>(VolumeUnit.METRE3, getVolumeValue());
      
      case TOP_VERTEX_TABLE:
      {
        // Points are copied before transforming so the cached top ring keeps local coordinates; a
        // null transform leaves the copies local.
        final Matrix transform = getLocalToWorld();
        
        final List<FloatPoint3> mgModVertices = new ArrayList<FloatPoint3>();
        
        for(FloatPoint3 point : topVertices)
        {
          FloatPoint3 modPoint = null;
          
          if(point != null)
          {
            modPoint = new FloatPoint3(point);
          }
          
          if(modPoint != null && transform != null)
          {
            transform.transform(modPoint);
          }
          
          mgModVertices.add(modPoint);
        }
        
        final VertexTable<FloatPoint3> geoTable = new VertexTable<>(mgModVertices, getSelectedTopIndex());
        
        return new TableChange(TableChangeType.FULL_LIST, geoTable);
      }
      
      default:
        Log.logger.error(strings[60] + getClass().getSimpleName() + strings[128] + column + "");
        
        return null;
    }
  }
  
  
  /**
   * The old value is read before any change so the fired event can carry it. HEIGHT accepts only a
   * Quantity with length dimension, converted to metres; anything else returns false. Computed
   * values are refused. A top vertex table goes through applyTopVertexTable. On success the change
   * is fired with notify used for both flags and true is returned.
   */
  @Override
  public boolean
  setProperty(final CheckItem column,
              final Object object,
              final boolean notify)
  {
    final ExtrudedPolygonProperty property = column.asType(ExtrudedPolygonProperty.class);
    
    if(property == null)
    {
      return super.setProperty(column, object, notify);
    }
    
    
    final Object oldValue = this.getProperty(column);
    
    
    switch(property)
    {
      case HEIGHT:
        if(object instanceof Quantity)
        {
          final Quantity<?> q = (Quantity<?>) object;
          
          if(q.hasDimension(QuantityKind.LENGTH))
          {
            // setExtrusionHeight fires its own HEIGHT change and refreshes the computed properties
            // before this method fires again with the value read above.
            setExtrusionHeight(q.to(LengthUnit.METRE).doubleValue(), notify);
            
            break;
          }
        }
        
        return false;
      
      
      case AREA:
      case AREAUV:
      case VOLUME:
        return false;
      
      
      case TOP_VERTEX_TABLE:
        if(! applyTopVertexTable(object))
        {
          return false;
        }
      break;
      
      
      default:
        Log.logger.error(strings[29] + getClass().getSimpleName() + strings[23] + column + "");
        
        return false;
    }
    
    
    firePropertyChange(column, oldValue, true, notify, notify);
    
    
    return true;
  }
  
  
  /**
   * A VertexTable is taken as new top points: each is moved back along the base normal by height
   * to get a base point, and the base is re-extruded with the same height as an undoable edit. A
   * TableChange of type SELECT_INDEX selects the matching top vertex; other change types are only
   * logged. Any other object returns false without side effects.
   */
  private boolean applyTopVertexTable(final Object object)
  {
    if(object instanceof VertexTable)
    {
      final List<FloatPoint3> mgGeoNewTop = new ArrayList<FloatPoint3>();
      
      for(Object item : (VertexTable<?>) object)
      {
        final FloatPoint3 value = (FloatPoint3) item;
        
        // rebuild places tops at base + normal × height, so offsetting by -height recovers the
        // base point; with no base plane the point is copied unchanged.
        mgGeoNewTop.add(basePlane != null ? VectorMath.offset(value, basePlane.getNormal(), -height) : new FloatPoint3(value));
      }
      
      // A null direction makes extrude use the fitted plane normal, so a positive stored height
      // keeps the point order.
      extrude(mgGeoNewTop, null, null, height, true);
    }
    else
    if(object instanceof TableChange)
    {
      final TableChange change = (TableChange) object;
      
      switch(change.getType())
      {
        case SELECT_INDEX:
          // Top vertices follow the bottom ones in vertex numbering, so the table index is shifted
          // by the bottom count: with 4 base vertices, table index 1 selects vertex 5.
          selectVertex(mapIndex(change.getIndex()) + bottomVertices.size(), true);
        break;
        
        default:
          Log.logger.error(strings[15] + change.getType());
        break;
      }
    }
    else
    {
      return false;
    }
    
    
    // hasComponents and hasArea return false in this class, so these refreshes run only where an
    // override returns true.
    if(hasComponents())
    {
      refreshProperty(ShapeProperty.COMPONENTS, null);
    }
    
    if(hasArea())
    {
      refreshProperty(ShapeProperty.AREA, null);
    }
    
    return true;
  }
  
  
  /**
   * Inserts one base vertex on the edge nearest the pick. It needs at least two vertices in each
   * ring, a base plane and view settings from the event's view, or it returns false. Both rings
   * are copied to world space and intersected with the pick ray. When the ray hits both cap
   * polygons the nearer hit decides between the bottom and top edge; otherwise the edge with the
   * smaller screen distance wins. A point chosen on the top is lowered by height so the stored
   * vertex lies in the base.
   */
  @Override
  public boolean
  insertVertex(@ParamMemberTarget final Event event,
               @ParamMemberTargetAlt final DoublePoint3 mgNearPoint)
  {
    if(bottomVertices == null || bottomVertices.size() < 2)
    {
      return false;
    }
    
    if(topVertices == null || topVertices.size() < 2)
    {
      return false;
    }
    
    
    if(basePlane == null)
    {
      return false;
    }


    final AppearanceProvider mgContext = event.view != null ? event.view.getViewSettings() : null;
    
    if(mgContext == null)
    {
      return false;
    }
    
    
    final BundleBase mgManager = getBundle();
    
    final Matrix l = getLocalToWorld();
    final Matrix mgInvT = getWorldToLocal();
    
    final Matrix4Buffer vpProjMatrix = mgManager.getViewMatrix(false);
    
    final Point3 mgMousePosition = new Point3(event.x, event.y);
    
    // The pick ray is built from the mouse position in screen coordinates; its origin and
    // direction feed the cap tests and the line projections below.
    final PickRay pickRay = new PickRay(mgContext, null, mgMousePosition, mgManager);
    

    final List<FloatPoint3> mgBottomPoints = new ArrayList<FloatPoint3>();
    
    for(final FloatPoint3 point : bottomVertices)
    {
      FloatPoint3 value = new FloatPoint3(point);
      
      if(l != null)
      {
        l.transform(value);
      }
      
      mgBottomPoints.add(value);
    }
    
    final List<FloatPoint3> topPoints = new ArrayList<FloatPoint3>();
    
    for(final FloatPoint3 point : topVertices)
    {
      FloatPoint3 value = new FloatPoint3(point);
      
      if(l != null)
      {
        l.transform(value);
      }
      
      topPoints.add(value);
    }
    
    
    final FloatPoint3 samplePoint = mgBottomPoints.get(0);
    
    // Points on the lines through the first top and first bottom vertex along the base normal,
    // each at its closest approach to the ray; they are the candidate positions on the top and
    // bottom rings.
    final DoublePoint3 pointOnExtrudeLine = VectorMath.closestPointOnLine(topPoints.get(0), basePlane.getNormal(), pickRay.origin, pickRay.direction);
    
    final DoublePoint3 intersectionPoint = VectorMath.closestPointOnLine(samplePoint, basePlane.getNormal(), pickRay.origin, pickRay.direction);
    
    
    DoublePoint3 mgNewEdgePoint = null;
    
    
    // Each ring is treated as a polygon and intersected with the ray without a distance limit;
    // null means that cap was missed.
    final Intersection bottomResult = new ShapeCollector(mgBottomPoints, false).intersect(pickRay.origin, pickRay.direction, false, Double.POSITIVE_INFINITY);
    final Intersection topResult = new ShapeCollector(topPoints, false).intersect(pickRay.origin, pickRay.direction, false, Double.POSITIVE_INFINITY);
    
    final NearestEdge topOutline = Outline.nearestEdge(pointOnExtrudeLine, topPoints, true);
    final NearestEdge bottomOutline = Outline.nearestEdge(intersectionPoint, mgBottomPoints, true);
    
    
    if(topOutline == null || bottomOutline == null)
    {
      return false;
    }
    
    int newTopIndex = -1;
    
    // Both caps hit: the cap whose hit point is closer to the ray origin supplies the edge index
    // and the new point.
    if(topResult != null && bottomResult != null)
    {
      final double distance = VectorMath.distance((Geometry2) pickRay.origin, (Geometry2) bottomResult.getHitPoint());
      
      final double distance2 = VectorMath.distance((Geometry2) pickRay.origin, (Geometry2) topResult.getHitPoint());
      
      if(distance < distance2)
      {
        mgNewEdgePoint = intersectionPoint;
        
        newTopIndex = bottomOutline.getIndex();
      }
      else
      {
        mgNewEdgePoint = VectorMath.offsetPoint(new DoublePoint3(pointOnExtrudeLine), basePlane.getNormal(), -height);
        
        newTopIndex = topOutline.getIndex();
      }
    }
    else
    {
      // At most one cap hit: compare screen-space distance from the mouse to the nearest bottom
      // and top edges; the bottom wins ties because the top test needs a strictly smaller value.
      double bestDistance = Double.POSITIVE_INFINITY;
      
      final double bottomDistance = ScreenDistance.toEdge(mgMousePosition, bottomOutline.getEdge(), vpProjMatrix, mgContext);
      
      if(bottomDistance < bestDistance)
      {
        bestDistance = bottomDistance;
        
        newTopIndex = bottomOutline.getIndex();
        
        mgNewEdgePoint = new DoublePoint3(intersectionPoint);
      }
      
      final double topDistance = ScreenDistance.toEdge(mgMousePosition, topOutline.getEdge(), vpProjMatrix, mgContext);
      
      if(topDistance < bestDistance)
      {
        bestDistance = topDistance;
        
        newTopIndex = topOutline.getIndex();
        
        mgNewEdgePoint = VectorMath.offsetPoint(new DoublePoint3(pointOnExtrudeLine), basePlane.getNormal(), -height);
      }
    }
    
    if(mgNewEdgePoint == null || newTopIndex == -1)
    {
      return false;
    }
    
    
    // Edge k runs from vertex k to k+1, so the new vertex goes at k+1; with 4 vertices and edge 3
    // it is inserted at index 0.
    final int newBottomIndex = (newTopIndex + 1) % mgBottomPoints.size();
    
    
    // The vertex set id comes from the clipboard's current copy job and is null when there is
    // none.
    final CopyJob copyJob = mgContext.getClipboard() != null ? mgContext.getClipboard().getCurrentJob() : null;
    
    final String mgVertexSetId = copyJob != null ? copyJob.getVertexSetId() : null;
    
    vertexStore.insert(newBottomIndex);
    // place receives the world-space point together with the world-to-local matrix and the vertex
    // set id.
    vertexStore.place(newBottomIndex, mgInvT, mgNewEdgePoint, false, mgVertexSetId);
    
    // rebuild regenerates rings and side data from the store before caches are cleared and
    // VERTEX_INSERTED is fired.
    rebuild();
    
    clearCaches();
    fireChange(ChangeType.VERTEX_INSERTED, false);
    return true;
  }

  
  /**
   * Recomputes the cached derived lists from the vertex store: base ring, top ring, local and
   * world bounds, rotation matrices, view-space points, side quads, their view points and side
   * frames, then updates bounds. With fewer than three base vertices it stops right after reading
   * the ring, leaving the other caches as they were.
   */
  @Override
  public void
  rebuild()
  {
    super.rebuildBase(false);
    
    
    // Non-positive heights become positive: -2 becomes 2 and 0 becomes MIN_LENGTH / scale.
    if(height <= 0.0f)
    {
      height = (float) Math.max(Math.abs(height), Constants.MIN_LENGTH / getScale());
    }
    
    
    // Read with a null matrix, so the ring stays in local coordinates; the store key is table
    // entry 77.
    bottomVertices = vertexStore.getVertices(strings[77], (Matrix) null);
    
    if(bottomVertices == null || bottomVertices.size() < 3)
    {
      return;
    }
    
    
    final Matrix localToGlobal = getLocalToWorld();

    topVertices = new ArrayList<FloatPoint3>();
    
    
    final FloatPoint3 tempPoint = new FloatPoint3();
    
    
    // Each base vertex and its top counterpart go into the local bounds directly and into the
    // world bounds after transforming a reused scratch point, so both boxes cover the whole prism.
    for(final FloatPoint3 p : bottomVertices)
    {
      localBounds.include(p);
      
      tempPoint.set(p);
      if(localToGlobal != null)
      {
        localToGlobal.transform(tempPoint);
      }
      worldBounds.include(tempPoint);
      
      
      // Without a base plane the top is a plain copy, giving a zero-height ring.
      final FloatPoint3 topPoint = basePlane != null ? VectorMath.offset(p, basePlane.getNormal(), height) : new FloatPoint3(p);
      topVertices.add(topPoint);
      
      localBounds.include(topPoint);
      
      tempPoint.set(topPoint);
      
      if(localToGlobal != null)
      {
        localToGlobal.transform(tempPoint);
      }
      worldBounds.include(tempPoint);
    }
    
    
    // computeRotation yields three matrices (base rotation, rotation, inverse); on null the
    // previous matrices are kept.
    final Matrix[] rotationResult = computeRotation(localToGlobal, localBounds);
    
    if(rotationResult != null)
    {
      baseRotation = rotationResult[0];
      rotation = rotationResult[1];
      inverseRotation = rotationResult[2];
    }
    
    
    // The view transform projects both rings into the view-space points used by draw and
    // intersectsRegion.
    final Matrix4Buffer globalToLocal = getViewTransform();
    
    bottomPoints = toViewPoints(bottomVertices, globalToLocal);
    
    topPoints = toViewPoints(topVertices, globalToLocal);
    
    
     
    final int sideCount = bottomVertices.size();
    
    
    sideVertices = new ArrayList<>(sideCount);
    
    sidePoints = new ArrayList<>(sideCount);
    
    sideFrames = new ArrayList<>(sideCount);
    

    // One side per base vertex: getSideQuad with raw true keeps local corners, which are stored,
    // converted with the view transform, and used to build the frame.
    for(int i = 0; i < sideCount; ++i)
    {
      final List<FloatPoint3> quad = getSideQuad(i, true);
      
      sideVertices.add(quad);
      
      final List<DoublePoint3> quadPoints = new ArrayList<DoublePoint3>();
      
      for(FloatPoint3 p : quad)
      {
        DoublePoint3 value = new DoublePoint3(p);
        
        if(globalToLocal != null)
        {
          globalToLocal.transform(value);
        }
        
        quadPoints.add(value);
      }
      
      sidePoints.add(quadPoints);
      
      /*  Update side frames.  */

      final FloatVector3 sideNormal = VectorMath.direction(quad.get(2), quad.get(1));
      
      
      // A side whose bottom-edge direction cannot be computed gets a null frame so indices stay
      // aligned with the quads.
      if(sideNormal == null)
      {
        sideFrames.add(null);
        
        continue;
      }
      
      
      final FloatVector3 extrusionVector = basePlane.getZAxis();
      
      final FittedPlane frame = new FittedPlane();
      
      // Top corners are bottom corners shifted by the same vector, so the quad is a parallelogram
      // and the midpoint of this diagonal is its centre.
      frame.setOrigin((Tuple3f) VectorMath.midpoint(quad.get(0), quad.get(2)));
      
      // The frame's axes come from the bottom-edge direction and the extrusion axis; the two false
      // flags are passed through.
      frame.setFrame(sideNormal, extrusionVector, false, false);
      
      sideFrames.add(frame);
    }
    
    
    updateBounds();
  }
  
  
  
  
  /**************************************************************************************************************************************
   * Scene Graph Rendering.
   */
  
  @Override
  public BranchGroup
  createBranch(final AppearanceProvider context)
  {
    // Builds the scene-graph branch: three edge shapes per base vertex, one filled prism shape, a
    // second shape when a cap face is highlighted, and the manipulator's constraint guides.
    // Returns null without a context.
    if(context == null)
    {
      return null;
    }
    
    
    // Clears the pending-update flag, since the branch is being built from current data now.
    setPendingUpdate(false);
    
    
    final ManipulatorController mpc = ManipulatorController.getInstance();
    
    final TransformMode transformMode = mpc.mode;
    
    final boolean bLit = isLit();
    final boolean bBlend = isBlended();
    
    // Two-sided rendering applies only to lit shapes.
    final boolean bTwoSided = bLit && isTwoSided();
    
    
    Highlight highlight = null;
    
    // Highlights are used only for lit rendering, and only when there is no manipulator, it is
    // active, or it is in default mode.
    if(bLit && (mpc == null || mpc.isActive() || transformMode == TransformMode.DEFAULT))
    {
      highlight = getHighlight();
    }

    
    final BranchGroup bg = new BranchGroup();

    final ExtrudedPolygon source = this;

    
    final List<FloatPoint3> bottomVertices = this.bottomVertices;
    final List<FloatPoint3> topVertices = this.topVertices;


    final int count = bottomVertices.size();
    
    
    final String shaderName = getShaderName(context.getRenderMode());
    
    
    for(int i = 0; i < count; ++i)
    {
      String selected;
      
      
      /*  Create vertical edge.  */

      final FloatPoint3 p1 = bottomVertices.get(i);

      final FloatPoint3 p2 = topVertices.get(i);

      // Edge highlight indices follow getEdge: vertical edge i is i, bottom edge i is i + n, top
      // edge i is i + 2n. With n = 4, highlight index 6 marks bottom edge 2 (vertex 2 to 3). The
      // matching edge passes a table entry instead of an empty string.
      selected = highlight != null && highlight.kind == ElementType.EDGE && highlight.index != -1 && i == highlight.index ? strings[50] : "";

      final Shape3D cylinder = ExtraShapeFactory.createEdge(p1, p2, getColor(), selected, isPickable(), 0.0f, true, context, bLit, bBlend, bTwoSided, shaderName);

      if(cylinder != null)
      {
        bg.addChild(cylinder);
      }

      /*  Create bottom edge.  */

      final FloatPoint3 p3 = bottomVertices.get(i);

      final FloatPoint3 p4 = bottomVertices.get((i + 1) % count);

      selected = highlight != null && highlight.kind == ElementType.EDGE && highlight.index != -1 && i + count == highlight.index ? strings[140] : "";

      final Shape3D bottomEdge = ExtraShapeFactory.createEdge(p3, p4, getColor(), selected, isPickable(), 0.0f, true, context, bLit, bBlend, bTwoSided, shaderName);

      if(bottomEdge != null)
      {
        bg.addChild(bottomEdge);
      }


      /*  Create top edge.*/

      final FloatPoint3 p5 = topVertices.get(i);

      final FloatPoint3 p6 = topVertices.get((i + 1) % count);

      selected = highlight != null && highlight.kind == ElementType.EDGE && highlight.index != -1 && i + 2 * count == highlight.index ? strings[140] : "";

      final Shape3D topEdge = ExtraShapeFactory.createEdge(p5, p6, getColor(), selected, isPickable(), 0.0f, true, context, bLit, bBlend, bTwoSided, shaderName);

      if(topEdge != null)
      {
        bg.addChild(topEdge);
      }
    }
    
    
    final String stamp = strings[27];

    List<Integer> excludedIndices = new ArrayList<Integer>();
    List<Integer> includedIndices = new ArrayList<Integer>();

    
    final int indexCount = bottomVertices.size();
    
    
    // Face highlight indices use the face layout: 0 bottom cap, 1..n sides, n+1 top cap; any other
    // highlight kind gives -1.
    final int selectedFaceIndex = highlight != null && highlight.kind == ElementType.FACE ? highlight.index : -1;
    
    
    /*  A highlighted cap face is drawn as a separate shape.  */
    
    final boolean capSelected = selectedFaceIndex != -1 && (selectedFaceIndex == 0 || selectedFaceIndex == indexCount + 1);

    // With a cap highlighted the n+2 face indices are split: every other face goes to the list
    // used for the main shape, the highlighted cap to the list for the second shape. Example n =
    // 4, cap 5: [0..4] and [5]. Without a highlighted cap both lists are null, and the main shape
    // is built with a null list as getGeometry does.
    if(capSelected)
    {
      for(int i = 0; i < indexCount + 2; ++i)
      {
        if(i != selectedFaceIndex)
        {
          excludedIndices.add(i);
        }
        else
        {
          includedIndices.add(i);
        }
      }
    }
    else
    {
      excludedIndices = null;
      includedIndices = null;
    }


    // The main faces use the table entry held in stamp as appearance key, with the shape's
    // lighting, blending, sidedness, shader, line width and colour.
    final Appearance faceAppearance = new AppearanceBuilder(stamp, true, context).setLit(bLit).setBlended(bBlend).setDoubleSided(bTwoSided).setShaderName(shaderName).setLineWidth(getLineWidth()).setColor(getColor()).build();
    
    
    final Shape3D filledShape = new Shape3D();

    Shapes.setGeometries(filledShape, createGeometries(excludedIndices));
    
    filledShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
    filledShape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
    
    // User data points back at this object so scene-graph picks resolve to it; geometry read and
    // appearance write capabilities were enabled just above.
    filledShape.setUserData(source);
    filledShape.setPickable(isPickable());
    filledShape.setAppearance(faceAppearance);


    bg.addChild(filledShape);


    if(!CollectionUtils.isEmpty(includedIndices))
    {
      // The second shape uses its own appearance key but otherwise the same settings.
      final Appearance translucentFacesAppearance = new AppearanceBuilder(strings[18], true, context)
              .setLit(bLit)
              .setBlended(bBlend)
              .setDoubleSided(bTwoSided)
              .setShaderName(getShaderName(context != null ? context.getRenderMode() : null))
              .setLineWidth(getLineWidth())
              .setColor(getColor())
              .build();

      final Shape3D translucentShape = new Shape3D();

      Shapes.setGeometries(translucentShape, createGeometries(includedIndices));


      translucentShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      translucentShape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);

      translucentShape.setUserData(source);
      translucentShape.setPickable(isPickable());
      translucentShape.setAppearance(translucentFacesAppearance);

      bg.addChild(translucentShape);
    }


    // The constraint guides receive the inverse of the scene transform.
    final Matrix localToGlobal = getSceneTransform();

    final Matrix globalToLocal = new Matrix(localToGlobal);
    globalToLocal.invert();

    ManipulatorController.drawConstraintGuides(bg, context, bLit, bBlend, shaderName, getColor(), globalToLocal, getBundle());


    return bg;
  }
  


  /**
   * Returns the whole prism geometry, built with no face index list.
   */
  @Override
  public Object getGeometry()
  {
      return createGeometries((List<Integer>) null);
  }
  

  /**
   * Builds prism geometry from the local bottom face, the exclusion lists and the local height;
   * the index list is handed to Shapes.buildPrism unchanged.
   */
  private List<Geometry> createGeometries(final List<Integer> mgExcludedIndices)
  {
    final List<Geometry> geoList = Shapes.buildPrism(getFace(0, true),
            getExclusions(true),
            getHeight(true),
            mgExcludedIndices
    );

    return geoList;
  }
  

  /**
   * Add custom state variables.
   */
  @Override
  public List<String>
  getStateLines()
  {
    // Adds one line made of table entry 97 followed by the raw unscaled height, after the
    // superclass lines.
    final List<String> list = super.getStateLines();
    
    
    final float v = this.height;
    
    list.add(strings[97] + v);
    
    return list;
  }
  
  
  /**
   * Applies the superclass lines, then scans every line for the height key: each is split on a
   * table-entry separator, the first part is the key, and the value is taken only when the split
   * gives exactly two parts. A later matching line overrides an earlier one. resetCache and
   * rebuild then regenerate derived data, and rebuild turns a non-positive height into a positive
   * one.
   */
  @Override
  public void
  applyStateLines(final List<String> lines,
                  final Checker q)
  {
    super.applyStateLines(lines, q);
    
    
    for(final String line : lines)
    {
      final String[] parts = line.split(strings[13]);
      
      
      final String key = parts[0];
      
      String value = "";
      if(parts.length == 2)
      {
        value = parts[1];
      }
      
      if(key.equals(strings[114]))
      {
        this.height = Float.parseFloat(value.trim());
      }
    }
    
    resetCache();
    
    rebuild();
  }

  
  
  /**************************************************************************************************************************************
   * Getters.
   */
  
  @Override
  public String getTypeKey()
  {
    // The type key is a fixed table entry; getIconKey reuses it.
    return strings[95];
  }
  
  
  @Override
  public String getIconKey()
  {
    return getTypeKey();
  }
  
  
  /**
   * The display name is looked up from the numeric type id.
   */
  @Override
  @RuntimeOnly
  public String getDisplayName()
  {
    return getTypeName(getTypeId());
  }
  
  
  
  
  /**************************************************************************************************************************************
   * Hit detect methods
   */
  
  @Override
  public double
  distanceTo(final double vx,
             final double vy,
             final double vz)
  {
    // Distance from a world point to the solid. Zero height falls back to the superclass; without
    // a base plane or outline the point is infinitely far. The point moves to local space, h is
    // its height above the base plane and g its distance to the base outline. Only outside the
    // slab 0 ≤ h ≤ |height| does e, the distance to the nearer cap plane, become non-zero. The
    // result is sqrt(g² + e²) times the scale: g = 3 and e = 4 give 5 at scale 1.
    if(height == 0.0f)
    {
      return super.distanceTo(vx, vy, vz);
    }
    
    if(basePlane == null)
    {
      return Double.POSITIVE_INFINITY;
    }
    
    if(baseOutline == null)
    {
      return Double.POSITIVE_INFINITY;
    }
    
    
    final Matrix l = getWorldToLocal();
    
    // Transforms as a point (w = 1), so translation applies.
    final double x = Angles.transformX(vx, vy, vz, 1.0, l);
    final double y = Angles.transformY(vx, vy, vz, 1.0, l);
    final double z = Angles.transformZ(vx, vy, vz, 1.0, l);
    
    
    final double dist = Math.abs(height);
    
    final double h = basePlane.heightOf(x, y, z);
    
    double g = baseOutline.distance(x, y, z);
    
    double e = 0.0;
    
    
    if(h < 0.0 || h > dist)
    {
      // Above the slab the top ring's first vertex fixes the cap plane, below it the bottom
      // ring's.
      final FloatPoint3 capPoint = (h > dist ? topVertices : bottomVertices).get(0);
      
      final FloatVector3 normal = basePlane.getZAxis();
      
      e = VectorMath.distanceToPlane(x, y, z, capPoint.x, capPoint.y, capPoint.z, normal.x, normal.y, normal.z);
    }
   
    
    double result = Math.sqrt(g * g + e * e);
    result *= getScale();
    return result;
  }
  
  
  @Override
  public Intersection
  intersect(final DoublePoint3 origin,
            final DoubleVector3 direction)
  {
    // Keeps the hit nearest the ray origin among all face hits and stamps the shape colour's RGB
    // on it, or 0 without a colour. Returns null when nothing is hit.
    final List<Pair<Integer, Intersection>> hits = findIntersections(origin, direction, true);

    
    if(CollectionUtils.isEmpty(hits))
    {
      return null;
    }
    
    Intersection best = null;
    
    double bestDistance = Double.POSITIVE_INFINITY;
    
    for(final Pair<Integer, Intersection> pair : hits)
    {
      final Intersection result2 = pair.getValue();
      
      if(result2 == null)
      {
        continue;
      }
      
      double distanceToOrigin = VectorMath.distance((Geometry2) result2.getPosition(), (Geometry2) origin);
      
      if(distanceToOrigin < bestDistance)
      {
        bestDistance = distanceToOrigin;
        
        best = result2;
      }
    }
    
    if(best == null)
    {
      return null;
    }
    
    best.setColor(getColor() != null ? getColor().getRGB() : 0);
    
    return best;
  }
  
  
  private List<Pair<Integer, Intersection>>
  findIntersections(final DoublePoint3 origin,
                    final DoubleVector3 direction,
                    final boolean mgRequireDefined)
  {
    // Returns face-tagged hits: key 0 bottom cap, 1 + i side i, n + 1 top cap. Invisible shapes,
    // shapes without a base plane and shapes without rings give null; otherwise the list may be
    // empty.
    if(!isVisible())
    {
      return null;
    }

    if(! hasBasePlane)
    {
      return null;
    }

    if(bottomVertices == null || topVertices == null)
    {
      return null;
    }


    final int count = bottomVertices.size();


    final Matrix l = getWorldToLocal();

    // The origin is transformed as a point (w = 1) and the direction as a vector (w = 0), so the
    // ray is tested in local space where the outline and side frames live.
    double px = Angles.transformX(origin.x, origin.y, origin.z, 1.0, l);
    double py = Angles.transformY(origin.x, origin.y, origin.z, 1.0, l);
    double pz = Angles.transformZ(origin.x, origin.y, origin.z, 1.0, l);

    double dx = Angles.transformX(direction.x, direction.y, direction.z, 0.0, l);
    double dy = Angles.transformY(direction.x, direction.y, direction.z, 0.0, l);
    double dz = Angles.transformZ(direction.x, direction.y, direction.z, 0.0, l);

    
    final DoublePoint3 ray0 = new DoublePoint3(px, py, pz);

    final DoubleVector3 direction2 = new DoubleVector3(dx, dy, dz);


    final List<Pair<Integer, Intersection>> results = new ArrayList<Pair<Integer, Intersection>>();
    

    /*  Check intersection with the bottom face.  */

    final Intersection result2 = baseOutline.intersect(ray0, direction2, false, Double.POSITIVE_INFINITY);

    // The bottom hit is recorded only when its normal points along the ray direction; that normal
    // is then negated so it faces back toward the origin, packed, and the hit gets the
    // local-to-world transform.
    if(result2 != null)
    {
      final FloatVector3 intersectionNormal = result2.getSurfaceNormal();

      if(intersectionNormal != null && VectorMath.dotProduct(direction, intersectionNormal) > 0.0)
      {
        intersectionNormal.negate();

        result2.setPackedNormal(SkyMapRenderer.packDirection(intersectionNormal.x, intersectionNormal.y, intersectionNormal.z, 10));
        result2.setTransform(getLocalToWorld());

        results.add(new Pair<Integer, Intersection>(0, result2));
      }
    }

    
    /*  Check intersection with the side faces.  */

    for(int i = 0; i < count; ++i)
    {
      // Each side is tested against its frame as a patch of the side's local edge length by
      // height; sides without a frame are skipped.
      final double sideLength = getSideLength(i, true);


      final FittedPlane sideFrame = getSideFrame(i);

      if(sideFrame == null)
      {
        continue;
      }


      Intersection intersection = sideFrame.intersectSide(ray0, direction2, mgRequireDefined, sideLength, height);

      if(intersection != null)
      {
        intersection.setTransform(getLocalToWorld());

        results.add(new Pair<Integer, Intersection>(1 + i, intersection));
      }
    }
    

    /*  Check intersection with the top face.  */

    final DoublePoint3 topHitResult = VectorMath.offsetPoint(ray0, basePlane.getNormal(), -height);

    // The top cap reuses the base outline: the ray origin is shifted down by height, tested
    // against the base, and the hit position shifted back up. With height 2 and a unit normal, an
    // origin 5 above the base is tested from 3 above it.
    final Intersection topResult = baseOutline.intersect(topHitResult, direction2, mgRequireDefined, Double.POSITIVE_INFINITY);

    if(topResult != null)
    {
      topResult.setPosition(VectorMath.offsetPoint(topResult.getPosition(), basePlane.getNormal(), height));
      topResult.setTransform(getLocalToWorld());

      results.add(new Pair<Integer, Intersection>(count + 1, topResult));
    }


    return results;
  }
  
  
  
  
  /**************************************************************************************************************************************
   * Drag handle layout methods
   */


  @Override
  public boolean
  overlapsHandle(final BoundingBox box)
  {
    // With height, the test is an overlap of the world bounding box with the box; zero height uses
    // the superclass, and a missing plane, outline or valid bounds gives false.
    if(height == 0.0f)
    {
      return super.overlapsHandle(box);
    }
    
    if(basePlane == null)
    {
      return false;
    }
    
    if(baseOutline == null)
    {
      return false;
    }


    if(worldBounds == null || ! worldBounds.isValid())
    {
      return false;
    }
    

    return worldBounds.intersects(box);
  }
  

  @Override
  public boolean
  contains(final double vx,
           final double vy,
           final double vz)
  {
    // Inside means a local height above the base plane within [0, |height|] and a position inside
    // the base outline. With height 2, a point 2.5 above the plane is outside wherever it lies
    // over the outline. Zero height uses the superclass.
    if(height == 0.0f)
    {
      return super.contains(vx, vy, vz);
    }
    
    if(basePlane == null)
    {
      return false;
    }
    
    if(baseOutline == null)
    {
      return false;
    }
    
    
    final double dist = Math.abs(height);
    
    final Matrix l = getWorldToLocal();
    
    final double x = Angles.transformX(vx, vy, vz, 1.0, l);
    final double y = Angles.transformY(vx, vy, vz, 1.0, l);
    final double z = Angles.transformZ(vx, vy, vz, 1.0, l);
    
    
    final double h = basePlane.heightOf(x, y, z);
    
    if(h < 0.0 || h > dist)
    {
      return false;
    }
   
    
    final boolean result = baseOutline.contains(x, y, z);
    
    return result;
  }





  /**************************************************************************************************************************************
   * Change Geometry methods
   */

  /**
   * Sets the extrusion height.
   */
  public void setExtrusionHeight(final double localHeight,
                                 final boolean undoable)
  {
    // Requires at least three vertices. Old height, area, base area and volume are captured before
    // the new height is stored, so each refresh and the HEIGHT event carry the previous values.
    // The new height is abs(localHeight) clamped to MIN_LENGTH and divided by the scale; undoable
    // is used for both event flags.
    int count = getVertexCount();
    
    if(count < 3)
    {
      return;
    }


    final Quantity<LengthUnit> globalHeight = new Quantity<>(LengthUnit.METRE, height);

    final Quantity<LengthUnit> globalArea = new Quantity<>(LengthUnit.METRE, getSurfaceArea());

    final Quantity<LengthUnit> globalBaseArea = new Quantity<>(LengthUnit.METRE, getBaseArea());

    final Quantity<LengthUnit> globalVolume = new Quantity<>(LengthUnit.METRE, getVolumeValue());


    height = (float) Math.max(Math.abs(localHeight), Constants.MIN_LENGTH) / getScale();


    refreshProperty(ExtrudedPolygonProperty.AREA, globalArea);

    refreshProperty(ExtrudedPolygonProperty.AREAUV, globalBaseArea);

    refreshProperty(ExtrudedPolygonProperty.VOLUME, globalVolume);


    firePropertyChange(ExtrudedPolygonProperty.HEIGHT, globalHeight, true, undoable, undoable);
  }

  

  public double getVolumeValue()
  {
    // Delegates to getVolume.
    return getVolume();
  }
  
  
  @Override
  public double getVolume()
  {
    // Volume is scale × |height| × base area: scale 1, height 2 and base area 3 give 6.
    return getScale() * Math.abs(height) * getBaseArea();
  }
  
  
  @Override
  public double getSurfaceArea()
  {
    return getArea();
  }
  
  
  /**
   * Total prism area: two caps from the base area plus one rectangle per base edge, edge length
   * times height, both scaled. A unit-square base with height 2 at scale 1 gives 2 + 4 × 2 = 10.
   * Zero height or no base ring falls back to the superclass area.
   */
  @Override
  public double getArea()
  {
    if(height == 0.0f || bottomVertices == null)
    {
      return super.getArea();
    }
    
    
    double area = 2.0 * getBaseArea();

    
    // This local shadows the field and holds the scaled absolute height.
    final double height = getScale() * Math.abs(this.height);
    
    
    final int count = bottomVertices.size();
    
    
    /*  Side faces: base edge length times height.  */
    
    for(int i = 0; i < count; ++i)
    {
      // The modulo pairs the last vertex with the first so the closing edge is counted.
      area += height * (getScale() * VectorMath.distance((Geometry2) bottomVertices.get(i), (Geometry2) bottomVertices.get((i + 1) % count)));
    }
    
    
    return area;
  }  
  

  public double
  getBaseArea()
  {
    // Calls the superclass area directly; getArea here is overridden to return the full prism
    // surface, which getVolume must not use as base area.
    return super.getArea();
  }  
  
  
  /**
   * Tests the converted points, not the source vertices.
   */
  @Override
  public boolean
  intersectsRegion(final SelectionRegion region)
  {
    // Zero height uses the superclass. Otherwise a region hit on any view-space vertex of either
    // ring, or on any vertical segment joining bottom i to top i, counts; the view points are
    // those cached by the last rebuild.
    if(height == 0.0f)
    {
      return super.intersectsRegion(region);
    }
    
    
    if(region.intersectsPoints(bottomPoints, true))
    {
      return true;
    }
    
    if(region.intersectsPoints(topPoints, true))
    {
      return true;
    }

    
    for(int i = 0; i < bottomPoints.size(); ++i)
    {
      if(region.intersectsSegment(bottomPoints.get(i), topPoints.get(i)))
      {
        return true;
      }
    }

    return false;
  }  


  
  
  /**************************************************************************************************************************************
   *  UI metadata methods 
   */ 
  
  @Override
  public Map<CheckItem, String>
  getPropertyLabels()
  {
    // Adds labels for vertex count, height, base area and volume, each from a table entry passed
    // through Messages.format.
    final Map<CheckItem, String> id = super.getPropertyLabels();
    
    
    id.put(ExtrudedPolygonProperty.NUM_POINTS, Messages.format(strings[16]));
    id.put(ExtrudedPolygonProperty.HEIGHT, Messages.format(strings[63]));
    id.put(ExtrudedPolygonProperty.AREAUV, Messages.format(strings[110]));
    id.put(ExtrudedPolygonProperty.VOLUME, Messages.format(strings[20]));
    
    
    return id;
  }
  
  
  @Override
  public Map<CheckItem, String>
  getPropertyValues()
  {
    // Height is reported in world units through getHeight(false); the volume comes from
    // getVolumeValue.
    final Map<CheckItem, String> valueMap = super.getPropertyValues();
    
    ReportWriter.putFormatted(ExtrudedPolygonProperty.NUM_POINTS, getVertexCount(), valueMap);
    ReportWriter.putFormatted(ExtrudedPolygonProperty.HEIGHT, getHeight(false), valueMap);
    ReportWriter.putFormatted(ExtrudedPolygonProperty.AREAUV, getSurfaceArea(), valueMap);
    ReportWriter.putFormatted(ExtrudedPolygonProperty.VOLUME, getVolumeValue(), valueMap);
    
    
    return valueMap;
  }
  
  
  
  
  /**************************************************************************************************************************************
   * Convenience methods
   */
  
  @Override
  public int getNumSideEdges()
  {
    return 2 * getVertexCount();
  }
  
  
  @Override
  public int getNumTriangles()
  {
    // Each cap fans into n-2 triangles and each side quad into two: a quadrilateral base gives 4 +
    // 8 = 12.
    final int numCapTriangles = 2 * (getVertexCount() - 2);
    
    final int numSideTriangles = 2 * getVertexCount();
    
    
    return numCapTriangles + numSideTriangles;
  }
  
  
  @Override
  public int getNumLines()
  {
    return 2 * getVertexCount();
  }
  
  
  @Override
  public int getNumIndices()
  {
    // Same totals as getNumTriangles: n = 5 gives 6 + 10 = 16.
    final int numCapIndices = 2 * (getVertexCount() - 2);
    
    final int numSideIndices = 2 * getVertexCount();
    
    
    return numCapIndices + numSideIndices;
  }

  
  @Override
  public int
  getTypeId()
  {
    return ExtrudedPolygon.TYPE_ID;
  }
  
  
  @Override
  public int
  mapIndex(final int i)
  {
    // Vertex indices map to themselves, so table indices and vertex indices coincide;
    // applyTopVertexTable relies on this when it selects a top vertex.
    return i;
  }
  
  
  @Override
  public int
  unmapIndex(final int i)
  {
    return i;
  }
  

  @Override
  public int
  getSelectedIndex()
  {
    return getSelectedVertex();
  }
  
  
  public int
  getSelectedTopIndex()
  {
    // Vertices number bottom 0..n-1, then top n..2n-1; this gives the position within the top ring
    // or -1. With n = 4, selected 6 gives 2 and selected 1 gives -1; nothing selected (-1) also
    // gives -1.
    final int bottomVertexCount = bottomVertices.size();
    
    
    final int selectedIndex = getSelectedVertex();
    
    if(selectedIndex < bottomVertexCount)
    {
      return -1;
    }
    
    
    return selectedIndex - bottomVertexCount;
  }
  
  
  
  
  /**************************************************************************************************************************************
   * Picking 
   */
  
  @Override
  public int
  pickVertex(final int screenX,
             final int screenY,
             final AppearanceProvider mgContext,
             final DoublePoint3 origin,
             final double time)
  {
    // Projects both rings with the current view transform on each call, finds the nearest
    // on-screen bottom vertex, then the nearest top one; the top wins only if strictly closer and
    // is returned offset by the bottom count. Returns -1 when nothing qualifies.
    final Matrix4Buffer mgVPMatrix = getViewTransform();
    
    
    final List<DoublePoint3> bottomVertices2D = toViewPoints(bottomVertices, mgVPMatrix);
    
    final List<DoublePoint3> topVertices2D = toViewPoints(topVertices, mgVPMatrix);
    
    if(bottomVertices2D == null || topVertices2D == null)
    {
      return -1;
    }
    
    final int bottomVertexCount = bottomVertices2D.size();
    
    if(bottomVertexCount == 0)
    {
      return -1;
    }
    
    
    int vertexIndex = -1;
    
    double distance = Double.POSITIVE_INFINITY;
    
    
    Pair<Integer, Double> resultPair = DistanceCalc.nearestVertex(screenX, screenY, bottomVertices2D, null, mgContext, time);
    
    if(resultPair != null && resultPair.getValue() < distance)
    {
      distance = resultPair.getValue();
      vertexIndex = resultPair.getKey();
    }
    
    resultPair = DistanceCalc.nearestVertex(screenX, screenY, topVertices2D, null, mgContext, time);
    
    if(resultPair != null && resultPair.getValue() < distance)
    {
      distance = resultPair.getValue();
      vertexIndex = bottomVertexCount + resultPair.getKey();
    }
    
    
    return vertexIndex;
  }
  
  
  @Override
  public FloatPoint3
  getVertex(final int index,
            final boolean local)
  {
    if(bottomVertices == null || bottomVertices == null)
    {
      return null;
    }
    
    final int bottomVertexCount = bottomVertices.size();
    
    if(bottomVertexCount == 0)
    {
      return null;
    }
    
    
    final FloatPoint3 globalPoint = new FloatPoint3();
    
    // Indices below n address the bottom ring, the rest the top ring at index - n. The point is a
    // fresh copy, transformed by getTransform unless local is set.
    if(index < bottomVertexCount)
    {
      globalPoint.set(bottomVertices.get(index));
    }
    else
    {
      globalPoint.set(topVertices.get(index - bottomVertexCount));
    }
    
    
    if(! local)
    {
      getTransform().transform(globalPoint);
    }
    
    
    return globalPoint;
  }
  
  
  @Override
  public int
  pickEdge(final int i,
           final int j,
           final AppearanceProvider mgContext,
           final DoublePoint3 mgEyePos,
           final double time)
  {
    // Edge picking is not done through this method; -1 means no edge.
    return -1;
  }
  
  
  @Override
  public int
  pickFace(final int i,
           final int j,
           final AppearanceProvider mgContext,
           final DoublePoint3 mgEyePos,
           final double time)
  {
    // Only the caps (face 0 and n+1) are candidates; side hits are skipped. The cap hit with the
    // smallest squared distance from the ray origin wins, otherwise -1.
    final PickRay pickRay = new PickRay(mgContext,  
                                        null,
                                        new Point3(i, j), 
                                        getBundle());
    
    final DoublePoint3 rayOrigin = pickRay.origin;
    
    final List<Pair<Integer, Intersection>> hits = findIntersections(rayOrigin, pickRay.direction, true);

    
    if(CollectionUtils.isEmpty(hits))
    {
      return -1;
    }
    
    int best = -1;
    
    double bestDistance = Double.POSITIVE_INFINITY;
    
    for(final Pair<Integer, Intersection> pair : hits)
    {
      final int index = pair.getKey();
      
      if(index != 0 && index != getVertexCount() + 1)
      {
        continue;
      }
      
      
      final Intersection result2 = pair.getValue();
      
      if(result2 == null)
      {
        continue;
      }
      
      double distance = VectorMath.squaredDistance((Coordinate) rayOrigin, (Coordinate) result2.getHitPoint());
      
      if(distance < bestDistance)
      {
        bestDistance = distance;
        
        best = index;
      }
    }
    
    
    return best;
  }



  
  
  
  /**************************************************************************************************************************************
   * Geometry Edits 
   */

  @Override
  public boolean
  dragVertex(final ManipulatorController mpc,
             final AppearanceProvider context,
             final Event event,
             final int i,
             final int j,
             final DoublePoint3 anchor,
             final boolean dragStart,
             final CopyJob copyJob)
  {
    /*  Create an undo/redo entry.*/
    
    final VertexTable<FloatPoint3> memento = createVertexMemento(false);
    
    
    // Requires a highlighted vertex in scene space. The angle overlay is initialised with the
    // manipulator's anchor, and its context supplies the start state for moveFace. The memento
    // taken before the move is committed only when the move succeeds.
    final Highlight highlight = getHighlight();
    
    if(highlight == null || highlight.kind != ElementType.VERTEX || highlight.space != CoordinateSpace.SCENE || highlight.index == -1)
    {
      return false;
    }
    
    final int faceVertexIndex = highlight.index;
    
    
    final TransformMode transformMode = mpc.mode;
    
    
    AngleOverlay.getInstance().initialize(transformMode, null, this, mpc.getAnchor());
    
    
    final RenderContext renderContext = AngleOverlay.getInstance().getContext();
    
    
    final PickRay pickRay = new PickRay(context,  
                                        new Point3(i, j), 
                                        new Point3(event.x, event.y), 
                                        getBundle());
    
    final boolean success = moveFace(faceVertexIndex, renderContext, pickRay.origin, pickRay.direction, pickRay.previousDirection);
    
    if(success)
    {
      commitEdit(memento);
    }
    
    
    return success;
  }
  
  
  @Override
  protected void
  commitEdit(final VertexTable<FloatPoint3> memento)
  {
    // After the superclass commit, the three computed properties are refreshed with null old
    // values.
    super.commitEdit(memento);
    
    refreshProperty(ExtrudedPolygonProperty.AREA, null);
    
    refreshProperty(ExtrudedPolygonProperty.AREAUV, null);
    
    refreshProperty(ExtrudedPolygonProperty.VOLUME, null);
  }


  @Override
  public boolean
  dragFace(final ManipulatorController mpc,
           final AppearanceProvider mgContext,
           final Event e,
           final int vw,
           final int vh,
           final DoublePoint3 anchor,
           final boolean bImmediate,
           final CopyJob cj)
  {
    /*  Create an undo/redo entry.  */
    
    final VertexTable<FloatPoint3> memento = createVertexMemento(false);
    
    
    // Only cap faces are dragged here: the highlight must be a scene-space face with index 0 or
    // n+1. The overlay's legacy style map supplies the start vertices, axis, height and matrices
    // that moveSideVertex reads.
    final Highlight highlight = getHighlight();
    
    if(highlight == null || highlight.kind != ElementType.FACE || highlight.space != CoordinateSpace.SCENE || highlight.index == -1)
    {
      return false;
    }


    final int sideVertexIndex = highlight.index;
    
    if(sideVertexIndex == -1 || sideVertexIndex != 0 && sideVertexIndex != getVertexCount() + 1)
    {
      return false;
    }

    final TransformMode transformMode = mpc.mode;
    
    AngleOverlay.getInstance().initialize(transformMode, null, this, mpc.getAnchor());
    
    
    final PropertyMap context = AngleOverlay.getInstance().getLegacyStyle();
    

    final PickRay pickRay = new PickRay(mgContext,  
                                        new Point3(vw, vh), 
                                        new Point3(e.x, e.y), 
                                        getBundle());

    final boolean success = moveSideVertex(sideVertexIndex, context, pickRay.origin, pickRay.direction, pickRay.previousDirection);
    
    if(success)
    {
      commitEdit(memento);
    }
    
    
    return success;
  }


  
  private boolean
  moveFace(final int faceIndex,
           final RenderContext en,
           final DoublePoint3 mgRayPosition,
           final DoubleVector3 mgRayDirection,
           final DoubleVector3 oldRayDirection)
  {
    // Any vertex index is folded onto the base ring with modulo, so dragging top vertex n + k
    // moves base vertex k; with n = 4, index 6 moves vertex 2.
    if(faceIndex == -1 || en == null || bottomVertices == null)
    {
      return false;
    }


    return this.moveFaceVertex(faceIndex % bottomVertices.size(), en, mgRayPosition, mgRayDirection, oldRayDirection);
  }
  
  
  
  
  @Override
  public void
  deleteVertex(final ManipulatorController mpc,
               final int vertexIndex,
               final boolean instantCommit)
  {
    // Refuses rectangular or locked shapes and bases of three or fewer vertices, so deletion here
    // never leaves fewer than three. The index is folded by modulo, so a top index deletes its
    // base vertex (n = 5, index 7 removes 2). The shortened base is re-extruded with the same
    // height and exclusions, and VERTEX_TABLE fires with the memento of the previous state.
    if(rectangular || isLocked())
    {
      return;
    }
    
    if(bottomVertices == null)
    {
      return;
    }
    
    
    final int bottomVertexCount = bottomVertices.size();
    
    
    if(bottomVertexCount <= 3)
    {
      return;
    }
    
    
    final VertexTable<FloatPoint3> copy = createVertexMemento(false);
    
    final List<FloatPoint3> bottomVertices2 = new ArrayList<FloatPoint3>();
    
    bottomVertices2.addAll(this.bottomVertices);
    
    bottomVertices2.remove(vertexIndex % bottomVertexCount);
    
    extrude(bottomVertices2, getExclusions(true), null, height, true);
    
    
    firePropertyChange(ShapeProperty.VERTEX_TABLE, copy, true, false, false);
  }
  
  
  @Override
  public void
  deleteElement(final ManipulatorController mpc,
                final int vertexIndex,
                final boolean instantCommit)
  {
    // Same guards as deleteVertex; only indices in the base range are deleted, so top-vertex
    // indices do nothing here.
    if(rectangular || isLocked())
    {
      return;
    }
    
    if(bottomVertices == null)
    {
      return;
    }
    
    
    final int bottomVertexCount = bottomVertices.size();
    
    
    if(bottomVertexCount <= 3)
    {
      return;
    }
    
    
    if(vertexIndex < bottomVertexCount)
    {
      deleteVertex(mpc, vertexIndex, instantCommit);
    }
  }


  
  
  /**
   * Moves a vertex of the base polygon, or the edge after it when the index is past the vertex count.
   */
  private boolean
  moveFaceVertex(final int mgEdgeIndex,
                 final RenderContext context,
                 final DoublePoint3 rayOrigin,
                 final DoubleVector3 rayDirection,
                 final DoubleVector3 previousDirection)
  {
    // The context must supply, under table entries 49, 124, 3 and 71, the start vertices, a
    // direction used as the move axis, a matrix applied to the final point and a matrix applied to
    // the ray; any missing value returns false. getSettings writes its ring and normal under
    // entries 49 and 124.
    boolean result = false;
    
    if(mgEdgeIndex == -1 || context == null || previousDirection == null || rayDirection == null || rayOrigin == null)
    {
      return false;
    }
    
    
    final List<FloatPoint3> startVertices = (List<FloatPoint3>) context.get(strings[49]);
    
    if(startVertices == null)
    {
      return false;
    }
    
    final int count = startVertices.size();
    
    
    if(!hasBasePlane || startVertices.size() < 3)
    {
      return false;
    }
    
    
    final DoubleVector3 mgCameraViewDirection = (DoubleVector3) context.get(strings[124]);
    
    if(mgCameraViewDirection == null)
    {
      return false;
    }
    
    final FloatVector3 mgPreselectNormal = new FloatVector3(mgCameraViewDirection);
    
    
    final Matrix globalToScreen = (Matrix) context.get(strings[3]);
    
    if(globalToScreen == null)
    {
      return false;
    }
    
    
    final Matrix l = (Matrix) context.get(strings[71]);
    
    if(l == null)
    {
      return false;
    }
    
    
    // The ray origin and both ray directions are transformed with the same matrix before use.
    final FloatPoint3 mgWorldNewEdge = new FloatPoint3(rayOrigin);
    
    l.transform(mgWorldNewEdge);
    
    final FloatVector3 mgWorldNewMouseVector = new FloatVector3(rayDirection);
    
    l.transform(mgWorldNewMouseVector);
    
    final FloatVector3 mgWorldOldMouseVector = new FloatVector3(previousDirection);
    
    l.transform(mgWorldOldMouseVector);
    
    
    // Vertex move: find where the previous ray meets the axis line through the vertex, then
    // project that point with the new ray.
    if(mgEdgeIndex < count)
    {
      final FloatPoint3 vi = startVertices.get(mgEdgeIndex);
      
      final FloatVector3 mgPreselectNormal2 = new FloatVector3(mgPreselectNormal);
      
      final double viewVectorDot = Math.abs(VectorMath.dot((Vector3) mgWorldOldMouseVector, (Vector3) mgPreselectNormal2));
      
      DoublePoint3 mgClosestPoint;
      
      // When the old ray is nearly parallel to the axis (|dot| > 0.99, about 8 degrees for unit
      // vectors), closestPoint is used instead of intersectLines.
      if(viewVectorDot > 0.99)
      {
        mgClosestPoint = VectorMath.closestPoint(vi, mgPreselectNormal2, mgWorldNewEdge, mgWorldOldMouseVector);
      }
      else
      {
        mgClosestPoint = VectorMath.intersectLines(mgWorldNewEdge, mgWorldOldMouseVector, vi, mgPreselectNormal2, false);
      }
      
      final DoublePoint3 edgePoint = VectorMath.projectToLine(mgClosestPoint, mgPreselectNormal2, mgWorldNewEdge, mgWorldNewMouseVector);
      
      if(mgClosestPoint == null || edgePoint == null)
      {
        return false;
      }
      
      
      // computeMove returns a map from vertex index to new position; each non-null entry with an
      // index other than -1 is copied into a trial ring.
      final PropertyMap moves = VertexStore.computeMove(startVertices, mgEdgeIndex, new DoublePoint3(edgePoint), rectangular, hasBasePlane, mgPreselectNormal2, null);
      
      if(moves != null)
      {
        final List<FloatPoint3> movedVertices = new ArrayList<FloatPoint3>();
        
        movedVertices.addAll(startVertices);
        
        
        for(final Object item : moves.entries())
        {
          final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
          
          final int modVertexIndex = (Integer) entry.getKey();
          
          final FloatPoint3 movedVertex = (FloatPoint3) entry.getValue();
          
          if(movedVertex != null && modVertexIndex != -1)
          {
            movedVertices.set(modVertexIndex, movedVertex);
          }
        }
        
        
        /*  Only apply the move if the polygon keeps its orientation.
         */
        
        final DoubleVector3 oldNormal = MathUtils.normal(startVertices);
        
        // The move is kept only if the trial ring's normal still points the same way (positive
        // dot), so a drag that would flip the polygon is refused.
        final DoubleVector3 newNormal = MathUtils.normal(movedVertices);
        
        if(oldNormal != null && newNormal != null && VectorMath.dot((Vector3) oldNormal, (Vector3) newNormal) > 0.0)
        {
          final FloatPoint3 newEdge = new FloatPoint3(edgePoint);
          
          // The point passes through the matrix from entry 3 before moveVertex stores it with the
          // current transform and its inverse.
          globalToScreen.transform(newEdge);
          
          this.vertexStore.moveVertex(mgEdgeIndex, new DoublePoint3(newEdge), getTransform(), getInverseTransform(), isLocked(), rectangular, hasBasePlane, basePlane);
          
          result = true;
        }
      }
      
      return result;
    }
    
    
    /*  Move the edge that follows the vertex.  */
    
    final int i1 = mgEdgeIndex % count;
    // Edge move for indices at or past n: edge i1 to i2 is offset along the in-plane perpendicular
    // (axis × edge direction) by how far the ray moved along it. With n = 4 and index 5, the edge
    // from vertex 1 to 2 moves.
    final int i2 = (i1 + 1) % count;
    
    final FloatPoint3 edgeStart = startVertices.get(i1);
    final FloatPoint3 edgeEnd = startVertices.get(i2);
    
    final FloatVector3 edgeNormal = VectorMath.cross(mgPreselectNormal, VectorMath.direction(edgeStart, edgeEnd));
    
    final DoublePoint3 clipPoint = VectorMath.closestPoint(edgeStart, edgeNormal, mgWorldNewEdge, mgWorldOldMouseVector);
    
    final double distance = VectorMath.dotProduct(VectorMath.difference((Geometry2) clipPoint, (Geometry2) VectorMath.intersectLinesAt(mgWorldNewEdge, mgWorldNewMouseVector, clipPoint, edgeNormal, false)), edgeNormal);
    
    final VertexStore store = this.vertexStore;
    
    // Each endpoint first gets a modifier with a null point under entry 104, then its new position
    // under entry 77, the key rebuild reads the base ring from.
    store.applyModifier(i1, strings[104], (FloatPoint3) null, (Matrix) null, (String) null);
    
    final FloatPoint3 newStart = VectorMath.offset(edgeStart, edgeNormal, distance);
    
    this.vertexStore.applyModifier(i1, strings[77], newStart, null, null);
    
    this.vertexStore.applyModifier(i2, strings[104], (FloatPoint3) null, (Matrix) null, (String) null);
    
    final FloatPoint3 newEnd = VectorMath.offset(edgeEnd, edgeNormal, distance);
    
    this.vertexStore.applyModifier(i2, strings[77], newEnd, null, null);
    
    // Only caches are cleared here; rebuild is not called.
    clearCaches();
    
    return true;
  }
  
  
  
  
  private boolean
  moveSideVertex(final int vertexIndex,
                 final PropertyMap context,
                 final DoublePoint3 rayOrigin,
                 final DoubleVector3 rayDirection,
                 final DoubleVector3 previousDirection)
  {
    // Moves a face along a direction: face 0 moves the base and shortens the height, face n+1
    // changes only the height, and a side face shifts one base edge. Start vertices, axis, start
    // height h and a matrix come from the context under table entries 102, 106, 47 and 30; entry
    // 67 must also be present. Any missing value returns false.
    boolean result = false;
    
    if(vertexIndex == -1 || context == null)
    {
      return false;
    }
    
    
    final List<FloatPoint3> startVertices = (List<FloatPoint3>) context.get(strings[102]);
    
    if(startVertices == null || !hasBasePlane || startVertices.size() < 3)
    {
      return false;
    }
    
    
    final DoubleVector3 mgCameraViewDirection = (DoubleVector3) context.get(strings[106]);
    
    if(mgCameraViewDirection == null)
    {
      return false;
    }
    
    final FloatVector3 mgPreselectNormal = new FloatVector3(mgCameraViewDirection);
    
    final double h = context.getDouble(strings[47], 0.0);
    
    
    if((Matrix) context.get(strings[67]) == null)
    {
      return false;
    }
    
    
    final Matrix l = (Matrix) context.get(strings[30]);
    
    if(l == null)
    {
      return false;
    }
    
    
    final FloatPoint3 mgWorldNewEdge = new FloatPoint3(rayOrigin);
    
    l.transform(mgWorldNewEdge);
    
    final FloatVector3 newDir = new FloatVector3(rayDirection);
    
    l.transform(newDir);
    
    final FloatVector3 oldDir = new FloatVector3(previousDirection);
    
    l.transform(oldDir);
    
    
    final int sideCount = startVertices.size();
    
    final FloatVector3 edgeDirection;
    
    final FloatPoint3 topEdgeVertex;
    
    
    // Both caps move along the axis; the top cap's reference point is the first base vertex lifted
    // by h.
    if(vertexIndex == 0)
    {
      edgeDirection = mgPreselectNormal;
      
      topEdgeVertex = startVertices.get(0);
    }
    else
    if(vertexIndex == sideCount + 1)
    {
      edgeDirection = mgPreselectNormal;
      
      topEdgeVertex = VectorMath.offset(startVertices.get(0), mgPreselectNormal, h);
    }
    else
    {
      // A side face's direction is its normalised polygon normal, with its first corner as
      // reference; a degenerate side returns false.
      final List<FloatPoint3> sideFace = getFace(vertexIndex, true);
      
      final DoubleVector3 mgApproxNormal = MathUtils.normal(sideFace);
      
      if(mgApproxNormal == null)
      {
        return false;
      }
      
      edgeDirection = new FloatVector3(mgApproxNormal);
      edgeDirection.normalize();
      
      topEdgeVertex = sideFace.get(0);
    }
    
    
    final DoublePoint3 clipPoint = VectorMath.closestPoint(topEdgeVertex, edgeDirection, mgWorldNewEdge, oldDir);
    
    final DoublePoint3 clip2a = VectorMath.intersectLinesAt(mgWorldNewEdge, newDir, clipPoint, edgeDirection, false);
    
    if(clipPoint == null || clip2a == null)
    {
      return false;
    }
    
    // distance is the signed shift, measured along the move direction, between where the old and
    // the new mouse ray meet the line through the reference point.
    double distance = VectorMath.dotProduct(VectorMath.difference((Geometry2) clipPoint, (Geometry2) clip2a), edgeDirection);
    
    
    if(vertexIndex == 0)
    {
      // Moving the base by distance shortens the prism by the same amount, so the top stays put.
      // With h = 2 and distance 0.5 the base moves 0.5 and the height becomes 1.5; with distance
      // 2.5 the height clamps to MIN_LENGTH and distance drops to h - MIN_LENGTH, so the top still
      // does not move.
      double correctedHeight = h - distance;
      
      if(correctedHeight < Constants.MIN_LENGTH)
      {
        correctedHeight = Constants.MIN_LENGTH;
        
        distance = h - correctedHeight;
      }
      
      final List<FloatPoint3> resultVertices = new ArrayList<FloatPoint3>();
      
      for(int i = 0; i < sideCount; ++i)
      {
        resultVertices.add(VectorMath.offset(startVertices.get(i), mgPreselectNormal, distance));
      }
      
      extrude(resultVertices, getExclusions(true), null, correctedHeight, true);
      
      return true;
    }
    
    if(vertexIndex == sideCount + 1)
    {
      // The top cap only changes the height: h = 2 and distance 0.5 give 2.5, clamped from below
      // at MIN_LENGTH; the base is re-extruded unchanged.
      double correctedHeight2 = h + distance;
      
      if(correctedHeight2 < Constants.MIN_LENGTH)
      {
        correctedHeight2 = Constants.MIN_LENGTH;
      }
      
      extrude(startVertices, getExclusions(true), null, correctedHeight2, true);
      
      return true;
    }
    
    
    // Side faces are numbered from 1, so face k uses side k - 1, whose endpoints come from the
    // reversed order as in getSideQuad. With n = 4, face 1 moves base vertices 3 and 2.
    final int prevIndex = vertexIndex - 1;
    
    final List<Integer> windingOrder = reversedIndices(sideCount);
    
    final int e1 = windingOrder.get(prevIndex);
    final int e3 = windingOrder.get((prevIndex + 1) % sideCount);
    
    final FloatPoint3 edgeStart = startVertices.get(e1);
    final FloatPoint3 edgeEnd = startVertices.get(e3);
    
    final FloatPoint3 clipPoint1 = VectorMath.offset(edgeStart, edgeDirection, distance);
    
    final FloatPoint3 clipPoint2 = VectorMath.offset(edgeEnd, edgeDirection, distance);
    
    
    final List<FloatPoint3> newVertices = new ArrayList<FloatPoint3>();
    
    newVertices.addAll(startVertices);
    
    newVertices.set(e1, clipPoint1);
    newVertices.set(e3, clipPoint2);
    
    
    /*  Only apply the move if the polygon keeps its orientation.
     */
    
    final DoubleVector3 oldNormal = MathUtils.normal(startVertices);
    
    final DoubleVector3 newNormal = MathUtils.normal(newVertices);
    
    // As in moveFaceVertex, the shifted ring is kept only if its normal keeps its direction.
    if(oldNormal != null && newNormal != null && VectorMath.dot((Vector3) oldNormal, (Vector3) newNormal) > 0.0)
    {
      final VertexStore store = this.vertexStore;
      
      // The first endpoint uses the modifier keys at entries 126 and 88, the second the entries
      // 104 and 77 also used in moveFaceVertex.
      store.applyModifier(e1, strings[126], (FloatPoint3) null, (Matrix) null, (String) null);
      this.vertexStore.applyModifier(e1, strings[88], clipPoint1, null, null);
      
      this.vertexStore.applyModifier(e3, strings[104], (FloatPoint3) null, (Matrix) null, (String) null);
      this.vertexStore.applyModifier(e3, strings[77], clipPoint2, null, null);
      
      clearCaches();
      
      result = true;
    }
    
    
    return result;
  }
    
  
  
  
  @Override
  public PropertyMap
  getSettings()
  {
    // Extends the superclass settings with copies of both rings, the base normal and |height|
    // under table entries 49, 132, 124 and 28. With an empty ring the superclass table is returned
    // alone, without completeSettings.
    final PropertyMap table = super.getSettings();
    
    
    final List<FloatPoint3> bottomVertices = this.bottomVertices;
    
    final List<FloatPoint3> topVertices = this.topVertices;
    
    if(CollectionUtils.isEmpty(bottomVertices) || CollectionUtils.isEmpty(topVertices))
    {
      return table;
    }
    
    
    final DoubleVector3 normal = new DoubleVector3(basePlane.getNormal());
    

    final int size = bottomVertices.size();
    
    final List<FloatPoint3> bottomCopy = new ArrayList<FloatPoint3>();

    final List<FloatPoint3> topCopy = new ArrayList<FloatPoint3>();


    for(int i = 0; i < size; ++i)
    {
      bottomCopy.add(new FloatPoint3((Tuple3f) bottomVertices.get(i)));

      topCopy.add(new FloatPoint3((Tuple3f) topVertices.get(i)));
    }

    
    table.put(strings[49], bottomCopy);
    table.put(strings[132], topCopy);
    
    table.put(strings[124], normal);
    table.put(strings[28], Float.valueOf(Math.abs(height)));


    return completeSettings(table);
  }



  /**************************************************************************************************************************************
   * Element getters 
   */

  
  @Override
  public FloatPoint3[]
  getEdge(final int elementIndex,
          final boolean local)
  {
    // Edge indices: 0..n-1 vertical edge i (bottom i to top i), n..2n-1 bottom edge from vertex i
    // - n to the next, 2n and up top edge from vertex i - 2n to the next. With n = 4, index 5 is
    // bottom 1→2 and index 11 is top 3→0. Fresh points are returned, transformed by getTransform
    // unless local is set; -1, missing rings or an empty ring give null.
    if(elementIndex == -1)
    {
      return null;
    }


    if(bottomVertices == null || topVertices == null)
    {
      return null;
    }


    final int count = bottomVertices.size();

    if(count == 0)
    {
      return null;
    }


    final FloatPoint3[] edge = new FloatPoint3[2];

    edge[0] = new FloatPoint3();
    edge[1] = new FloatPoint3();


    /*  Generate vertical edge.  */

    if(elementIndex < count)
    {
      edge[0].set(bottomVertices.get(elementIndex));
      edge[1].set(topVertices.get(elementIndex));
    }


    /*  Generate bottom edge.  */

    else
    if(elementIndex < 2 * count)
    {
      edge[0].set(bottomVertices.get(elementIndex - count));
      edge[1].set(bottomVertices.get((elementIndex - count + 1) % count));
    }


    /*  Generate top edge.  */

    else
    {
      edge[0].set(topVertices.get(elementIndex - 2 * count));
      edge[1].set(topVertices.get((elementIndex - 2 * count + 1) % count));
    }


    if(! local)
    {
      final Matrix l = getTransform();
      
      l.transform(edge[0]);
      
      l.transform(edge[1]);
    }


    return edge;
  }


  @Override
  public List<FloatPoint3>
  getFace(final int elementIndex,
          final boolean local)
  {
    // Face indices: 0 bottom cap, 1..n side quads via getSideQuad(i - 1), n + 1 top cap. Outside
    // 0..n+1, without a base plane, or with fewer than three vertices per ring the result is null.
    // Cap points are copies moved to world space unless local is set; for sides, local is passed
    // as getSideQuad's raw flag.
    if(! hasBasePlane)
    {
      return null;
    }
    if(bottomVertices == null || bottomVertices.size() < 3)
    {
      return null;
    }
    if(topVertices == null || topVertices.size() < 3)
    {
      return null;
    }


    final int i = elementIndex;
    final int count = bottomVertices.size();

    if(i < 0 || i > count + 1)
    {
      return null;
    }


    final Matrix l = getLocalToWorld();


    /*  Generate prism side, if desired.  */

    if(i != 0 && i != count + 1)
    {
      return getSideQuad(i - 1, local);
    }


    final List<FloatPoint3> list = new ArrayList<FloatPoint3>();

    final List<FloatPoint3> positions = i == 0 ? bottomVertices : topVertices;

    for(final FloatPoint3 position : positions)
    {
      final FloatPoint3 conjProjPosition = new FloatPoint3(position);

      if(! local)
      {
        l.transform(conjProjPosition);
      }

      list.add(conjProjPosition);
    }


    return list;
  }



  /**************************************************************************************************************************************
   * 2D Graphics Rendering methods. 
   */

  @Override
  public void
  draw(final AppearanceProvider context,
       final Graphics2D graphics)
  {
    // Draws the 2D overlay from the view-space points cached by rebuild; without rings the
    // superclass draws instead. When the shape is selected in the render mode, handles are filled
    // with the shape colour and stroked with the resolved selected-vertex colour, otherwise white
    // with dark grey. Handles and guide lines appear only when handles are shown and there are at
    // least two vertices, and drawOverlay runs last.
    final List<FloatPoint3> bottomVertices = this.bottomVertices;
    final List<FloatPoint3> topVertices = this.topVertices;


    if(CollectionUtils.isEmpty(bottomVertices) || CollectionUtils.isEmpty(topVertices))
    {
      super.draw(context, graphics);
      
      return;
    }



    final AppContext5 app = AppContext5.getInstance();
    
    
    final boolean fillShape = isSelectedIn(context.getRenderMode(), false, true);
    
    
    final Color baseColor = AppearanceProvider.resolveColor(HandleState.SELECTED_VERTEX, "", getColor(), null, context);
    
    
    Color vertexStrokeColor = Color.DARK_GRAY;
    
    Color vertexFillColor = Color.WHITE;
    
    if(fillShape)
    {
      vertexFillColor = getColor();
      vertexStrokeColor = baseColor;
    }


    final int selectedVertex = getSelectedVertex();

    final int count = bottomVertices.size();


    DoublePoint3 point;


    new DoublePoint3();

    new DoublePoint3();

    final ManipulatorController mpc = ManipulatorController.getInstance();
    
    
    if(showsHandles() && getVertexCount() > 1)
    {
      /*  Draw grip points.  */

      if(! mpc.selectable)
      {
        // Handle i of the top ring is vertex i + n in selection numbering; the selected handle is
        // drawn at size 12 with the lighter composite, the others at 6. No handles are drawn while
        // the manipulator reports selectable.
        for(int i = 0; i < count; ++i)
        {
          point = bottomPoints.get(i);

          if(i != selectedVertex)
          {
            IconLoader2.drawVertex(point, 6, context, graphics, vertexFillColor, vertexStrokeColor, true, true, AppearanceCache.halfTransparentComposite);
          }
          else
          {
            IconLoader2.drawVertex(point, 12, context, graphics, vertexFillColor, vertexStrokeColor, true, true, AppearanceCache.lightTransparentComposite);
          }
        }

        for(int i = 0; i < count; ++i)
        {
          point = topPoints.get(i);

          if(i + count != selectedVertex)
          {
            IconLoader2.drawVertex(point, 6, context, graphics, vertexFillColor, vertexStrokeColor, true, true, AppearanceCache.halfTransparentComposite);
          }
          else
          {
            IconLoader2.drawVertex(point, 12, context, graphics, vertexFillColor, vertexStrokeColor, true, true, AppearanceCache.lightTransparentComposite);
          }
        }
      }

      if(rectangular)
      {
        /*  With four sides, draw lines from the bottom vertex nearest to the eye.*/

        if(count == 4)
        {
          // For a four-sided rectangular shape, the base corner nearest the cursor point in view
          // space gets its two adjoining base edges drawn, (ix+1) and (ix+3) mod 4 being its
          // neighbours, and the top corner nearest the cursor gets a vertical line down to the
          // base corner with the same index.
          final DoublePoint3 pickEyePos = new DoublePoint3(context.getCursorPoint(null));


          double mgMinSqDistance = Double.POSITIVE_INFINITY;

          int ix = -1;

          for(int idx = 0; idx < count; ++idx)
          {
            final double distance = VectorMath.squaredDistance(pickEyePos, (Coordinate) bottomPoints.get(idx));

            if(distance < mgMinSqDistance)
            {
              mgMinSqDistance = distance;

              ix = idx;
            }
          }

          final DoublePoint3 mgAP = bottomPoints.get(ix);

          IconLoader2.drawLine(mgAP, bottomPoints.get((ix + 1) % count), 0.01, Color.white, context, graphics);
          IconLoader2.drawLine(mgAP, bottomPoints.get((ix + 3) % count), 0.01, Color.white, context, graphics);


          double mgMinTopDistance = Double.POSITIVE_INFINITY;

          int ix2 = -1;

          for(int idx = 0; idx < count; ++idx)
          {
            final double distance = VectorMath.squaredDistance(pickEyePos, (Coordinate) topPoints.get(idx));

            if(distance < mgMinTopDistance)
            {
              mgMinTopDistance = distance;

              ix2 = idx;
            }
          }

          if(ix2 != -1)
          {
            IconLoader2.drawLine(bottomPoints.get(ix2), topPoints.get(ix2), 0.01, Color.cyan, context, graphics);
          }
        }
      }
      else
      {
        // Non-rectangular shapes get a white line from each base point i to the top point i + 1
        // for i below n - 1.
        for(int i = 0; i < count - 1; ++i)
        {
          IconLoader2.drawLine(bottomPoints.get(i), topPoints.get((i + 1) % count), 0.01, Color.white, context, graphics);
        }

        // When closed, the last base point is joined to the first.
        if(closed)
        {
          /*  Closing edge.*/

          IconLoader2.drawLine(bottomPoints.get(count - 1), bottomPoints.get(0), 0.01, Color.white, context, graphics);
        }
      }
      
      
      if(getSelectedVertex() != -1)
      {
        // The selected handle is drawn at the application's handle size in the selected role
        // colour.
        IconLoader2.drawLine(getHandlePoint(getSelectedVertex()), null, app.getHandleSize(), getRoleColor(HandleState.SELECTED), context, graphics);
      }
    }


    super.drawOverlay(context, graphics);
  }


  
  /**************************************************************************************************************************************
   * Drag handle placement methods 
   */

  @Override
  public int
  getDragMode()
  {
    // Returns one of three mode codes: -1 without a base plane, 11 for non-rectangular and 2 for
    // rectangular shapes.
    if(!hasBasePlane)
    {
      return -1;
    }
    
    
    if(!rectangular)
    {
      return 11;
    }
    
    
    return 2;
  }
  
  
  @Override
  public Matrix
  getDragFrame()
  {
    // Non-rectangular shapes drag in the object's transform; rectangular ones in a frame with the
    // base plane's orientation placed at the selection centre, or null when the selection has no
    // centre.
    if(!hasBasePlane)
    {
      return null;
    }
    
    
    if(!rectangular)
    {
      return getTransform();
    }
    
    
    final FittedPlane coordinateSystem = new FittedPlane();
    
    final DoublePoint3 position = getSelection().getCenter();
    
    if(position == null)
    {
      return null;
    }
    
    coordinateSystem.set(basePlane);
    coordinateSystem.setPosition((Tuple3d) position);
    
    return coordinateSystem.toMatrix();
  }



  /**************************************************************************************************************************************
   * Gets metadata
   */
  
  @Override
  public List<String>
  getInfoLines()
  {
    // Null without a base plane. Rectangular shapes yield one line of width, length and height in
    // world units times 1000, formatted with Locale.US so the decimal separator does not follow
    // the user's locale; other shapes reuse the parent group's lines, or an empty list without a
    // parent.
    if(!hasBasePlane)
    {
      return null;
    }
    
    
    List<String> list = new ArrayList<>();

    if(rectangular)
    {
      final double x = getWidth(false) * 1000.0f;
      final double y = getLength(false) * 1000.0f;
      final double z = getHeight(false) * 1000.0f;

      final String xString = String.format(Locale.US, strings[8], x);
      final String yString = String.format(Locale.US, strings[65], y);
      final String zString = String.format(Locale.US, strings[65], z);

      list.add(strings[125] + xString + strings[66] + yString + strings[64] + zString);
    }
    else
    {
      final ShapeGroup node = getParentGroup(false);

      if(node != null)
      {
        list = node.getInfoLines();
      }
    }


    return list;
  }
  
  
  
  /**************************************************************************************************************************************
   * Binary serialization. 
   */
  
  @Override
  public void write(final @ParamMemberTarget WriteContext output)
  {
    // After the superclass data, writes a true flag and then the raw height; readFrom reads them
    // in the same order. Errors are logged and not rethrown.
    super.write(output);

    try
    {
      output.getStream().writeBoolean(true);
      output.getStream().writeFloat(height);
    }
    catch(final Exception e)
    {
      Log.logger.error(Log.asString(e));
    }
  }  
  
  
  @Override
  public boolean readFrom(final DataInputStream dis, final String versionMarker, final String versionId)
  {
    // The superclass result is not checked. Height is reset to zero and read only when the flag is
    // set; rebuild then turns a zero height into MIN_LENGTH / scale. Any exception is logged at
    // debug level and returns false.
    super.readFrom(dis, versionMarker, versionId);

    try
    {
      height = 0.0f;

      final boolean hasHeight = dis.readBoolean();

      if(hasHeight)
      {
        height = dis.readFloat();
      }

      resetCache();

      rebuild();

      return true;
    }
    catch(final Exception e)
    {
      Log.logger.debug(Log.asString(e));
      return false;
    }
  }




  /**************************************************************************************************************************************
   * Mesh export.
   */

  @Override
  public MeshData createMeshData(final boolean local,
                                 final boolean uvCoordsOnly,
                                 final double handleValue,
                                 final int mgUvMode,
                                 final double mgUvScale,
                                 final boolean bInvertNormals,
                                 final boolean bCalculateUV)
  {
    // Exports local vertices with the local-to-world transform attached: indices 0..n-1 are the
    // base ring and n..2n-1 the top. Null when a ring has fewer than three points or there is no
    // base plane.
    final List<FloatPoint3> bottomVertices = this.bottomVertices;
    final List<FloatPoint3> topVertices = this.topVertices;
    
    
    if(bottomVertices == null || bottomVertices.size() < 3)
    {
      return null;
    }
    
    if(topVertices == null || topVertices.size() < 3)
    {
      return null;
    }
    
    
    if(basePlane == null)
    {
      return null;
    }
    

    final String materialId = getMaterial() != null ? getMaterial() : "";
    
    final List mgVertexFormat = EventBus.getFormats();
    
    final int count = bottomVertices.size();
    
    
    final MeshData mesh = new MeshData(null);
    
    mesh.vertices = new geometry.DoublePoint3[2 * count];

    int e = 0;

    if(local)
    {
      // Texture slots are reserved only for local export: 2n plus four per side, so n = 4 gives
      // 24.
      mesh.texCoords = new TexCoord2f[2 * count + count * 4];
    }
    
    
    final Matrix localToWorld = getLocalToWorld();
    mesh.setTransform(new Matrix4Buffer(localToWorld));
    
    
    for(int i = 0; i < count; ++i)
    {
      mesh.vertices[i] = new geometry.DoublePoint3((Tuple3f) bottomVertices.get(i));
      
      mesh.vertices[count + i] = new geometry.DoublePoint3((Tuple3f) topVertices.get(i));
    }
    
    
    for(int i = 0; i < count; ++i)
    {
      final List<FloatPoint3> p = new ArrayList<FloatPoint3>();
      
      p.add(bottomVertices.get(i));
      
      p.add(bottomVertices.get((i + 1) % count));
      
      p.add(topVertices.get((i + 1) % count));
      
      p.add(topVertices.get(i));
    }
    
    
    final MeshGroup group = new MeshGroup("");
    
    mesh.groups = new ArrayList<>();
    
    mesh.groups.add(group);
    
    
    /*  Side faces.  */
    
    for(int i = count - 1; i >= 0; --i)
    {
      // Sides are emitted from the last to the first; each quad is bottom i, bottom i+1, top i+1,
      // top i.
      final MeshFace side = new MeshFace();
      
      group.add(side);
      
      side.add(i);
      
      side.add((i + 1) % count);
      
      side.add(count + (i + 1) % count);
      
      side.add(count + i);
    }
    
    
    /*  Top cap.  */
    
    final MeshFace topCap = new MeshFace();
    
    // The top cap lists top indices in ring order.
    group.add(topCap);
    
    for(int i = 0; i < count; ++i)
    {
      topCap.add(count + i);
    }
    
    
    /*  Bottom cap.  */
    
    final MeshFace bottomCap = new MeshFace();
    
    // The bottom cap lists base indices in reverse, so its winding is opposite the top cap's.
    group.add(bottomCap);
    
    for(int i = 0; i < count; ++i)
    {
      bottomCap.add(count - 1 - i);
    }
    
    
    // Faces are handed to addFace only when uvCoordsOnly is set; e carries the running offset from
    // one call to the next, and each face gets an id from a table prefix plus Log.nextId.
    if(uvCoordsOnly)
    {
      for(final Object item : group.faces)
      {
        final MeshFace face = (MeshFace) item;
        
        final String faceId = strings[78] + String.valueOf(Log.nextId());
        
        e = mesh.addFace(face, getBundle(), materialId, faceId, e, mgVertexFormat, uvCoordsOnly, handleValue, mgUvScale, mgUvMode, false, null);
      }
    }
    
    
    mesh.finish();
    
    
    return mesh;
  }



  /**************************************************************************************************************************************
   * Feature flags
   */

  @Override
  public boolean supportsFaces()
  {
    return true;
  }
  
  
  @Override
  public boolean supportsEdges()
  {
    return true;
  }

  
  @Override
  public boolean supportsExport()
  {
    return true;
  }
  

  @Override
  public int
  getBinarySize()
  {
    final List<FloatPoint3> bottomVertices = this.bottomVertices;
    
    if(CollectionUtils.isEmpty(bottomVertices))
    {
      return 0;
    }


    final int count = bottomVertices.size();
    
    
    // Size in bytes: 1 + 2 × (17 + 7n) + 45n, so n = 4 gives 1 + 90 + 180 = 271; an empty base
    // gives 0.
    int b = 1 + 2 * (17 + 7 * count) + count * 45;
    
    return b;
  }
  
  
  @Override
  public boolean writeBinary(final ByteBuffer byteBuffer)
  {
    final List<FloatPoint3> vertices = this.bottomVertices;
    
    final int count = vertices.size();
    

    // Writes nothing and returns false when the base ring fails the collector's validity check.
    if(!new ShapeCollector(vertices, false).isValid())
    {
      return false;
    }


    final float localHeight = Math.abs(height);

    // Layout: |height| as a float, then the base ring, the top ring, and n raw side quads in
    // getSideQuad order.
    byteBuffer.putFloat(localHeight);


    ShapeCollector.write(byteBuffer, vertices);
    
    ShapeCollector.write(byteBuffer, topVertices);

    for(int i = 0; i < count; ++i)
    {
      ShapeCollector.write(byteBuffer, getSideQuad(i, true));
    }

    return true;
  }
  
  
  public static String getHelpText()
  {
    // Joins getHelpTextLines and further table entries, with empty strings as blank lines,
    // separated by newlines.
    final List<String> help = new ArrayList<String>();
    
    
    help.addAll(getHelpTextLines());
    
    
    help.add(strings[40]);

    help.add("");
    
    help.add(strings[0]);
    help.add(strings[146]);
    help.add(strings[113]);
    help.add(strings[36]);
    
    help.add(strings[19]);
    help.add(strings[25]);
    help.add(strings[92]);
    help.add(strings[144]);

    help.add("");
    help.add("");
    help.add("");


    return String.join("\n", help);
  }
  
  
  public static List<String> getHelpTextLines()
  {
    // Help text is a fixed sequence of table entries and empty strings; some entries appear more
    // than once.
    final List<String> help = new ArrayList<>();

    help.add(strings[99]);
    help.add("");

    help.add(strings[69]);
    help.add(strings[37]);
    help.add(strings[41]);
    help.add(strings[70]);
    help.add(strings[116]);
    help.add(strings[135]);
    help.add(strings[31]);
    help.add(strings[9]);

    help.add(strings[2]);

    help.add(strings[82]);
    help.add(strings[87]);
    help.add(strings[6]);
    help.add(strings[131]);
    help.add(strings[57]);
    help.add(strings[129]);
    help.add(strings[83]);
    help.add(strings[138]);

    help.add(strings[96]);

    help.add(strings[118]);
    help.add(strings[55]);
    help.add(strings[122]);
    help.add(strings[73]);
    help.add(strings[148]);

    help.add(strings[136]);

    help.add(strings[24]);
    help.add(strings[43]);
    help.add(strings[55]);
    help.add(strings[44]);
    help.add(strings[127]);
    help.add(strings[142]);
    help.add(strings[108]);
    help.add(strings[145]);
    help.add(strings[141]);

    help.add(strings[105]);

    help.add(strings[123]);
    help.add(strings[17]);
    help.add(strings[117]);
    help.add(strings[51]);
    help.add(strings[1]);
    help.add(strings[119]);
    help.add(strings[38]);

    help.add(strings[100]);

    help.add(strings[33]);
    help.add(strings[98]);
    help.add(strings[86]);
    help.add(strings[45]);
    help.add(strings[85]);
    help.add(strings[84]);
    help.add(strings[74]);
    help.add(strings[39]);

    help.add(strings[52]);

    help.add(strings[79]);
    help.add(strings[4]);
    help.add(strings[22]);
    help.add(strings[11]);
    help.add(strings[93]);
    help.add(strings[112]);
    help.add(strings[61]);

    help.add(strings[76]);

    help.add(strings[12]);
    help.add(strings[149]);
    help.add(strings[42]);
    help.add(strings[81]);
    help.add(strings[32]);

    help.add(strings[147]);

    help.add(strings[58]);
    help.add(strings[81]);

    help.add(strings[101]);
    help.add("");

    return help;
  }
  
  
  public static List<String> getAboutLines()
  {
    // About text, again a fixed sequence of table entries with empty separators.
    final List<String> lines = new ArrayList<>();

    lines.add(strings[21]);
    lines.add("");
    lines.add(strings[130]);
    lines.add(strings[109]);
    lines.add(strings[120]);
    lines.add(strings[133]);
    lines.add(strings[10]);
    lines.add(strings[139]);
    lines.add(strings[26]);
    lines.add(strings[134]);
    lines.add(strings[111]);
    lines.add(strings[115]);
    lines.add(strings[91]);
    lines.add(strings[7]);
    lines.add(strings[121]);
    lines.add(strings[72]);
    lines.add(strings[75]);
    lines.add(strings[14]);
    lines.add(strings[89]);
    lines.add(strings[147]);
    lines.add(strings[90]);
    lines.add(strings[56]);
    lines.add(strings[5]);
    lines.add(strings[42]);
    lines.add(strings[81]);
    lines.add(strings[137]);
    lines.add(strings[48]);
    lines.add(strings[143]);
    lines.add(strings[147]);
    lines.add(strings[46]);
    lines.add(strings[34]);
    lines.add(strings[56]);
    lines.add(strings[107]);
    lines.add(strings[59]);
    lines.add(strings[54]);
    lines.add(strings[35]);
    lines.add(strings[42]);
    lines.add(strings[53]);
    lines.add(strings[94]);
    lines.add(strings[81]);
    lines.add(strings[68]);
    lines.add("");

    return lines;
  }
  
  
  
  
  @Override
  public Matrix
  getRotation()
  {
    // Returns the rotation field itself, so changes made by the caller affect this object.
    return rotation;
  }
  
  
  @Override
  public void
  setRotation(final Matrix m)
  {
    // Copies m into rotation, recomputes the inverse and sets the transform to rotation ×
    // baseRotation; the three matrices are the ones set by rebuild's computeRotation.
    rotation.set(m);
    
    inverseRotation.set(rotation);
    inverseRotation.invert();

    final Matrix plm = new Matrix(rotation);

    plm.mul(baseRotation);

    setTransform(plm);
  }
  
  
  @Override
  public boolean isGroupable()
  {
    return false;
  }
  
  
  /**
   * XORs each char with key ^ mask, where mask depends on the position modulo 7 and positions 6,
   * 13, ... use the default case. The result is interned, so equal decoded strings share one
   * String instance.
   */
  private static String decode(final String chunk, final int key)
  {
    final char[] chars = chunk.toCharArray();
    
    int index = 0;
    
    do
    {
      int mask;
      
      switch(index % 7)
      {
        case 0:
          mask = 121;
        break;
        
        case 1:
          mask = 72;
        break;
        
        case 2:
          mask = 78;
        break;
        
        case 3:
          mask = 6;
        break;
        
        case 4:
          mask = 110;
        break;
        
        case 5:
          mask = 18;
        break;
        
        default:
          mask = 110;
        break;
      }
      
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      
      index++;
    }
    while(index < chars.length);
    
    return new String(chars).intern();
  }
  
  
}
