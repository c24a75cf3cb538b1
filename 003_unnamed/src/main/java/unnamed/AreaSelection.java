package unnamed;

import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;
import geom.Vector5;
import geom.VectorMath;

import annotations.Experimental;
import annotations.NotNull;

import app.image.TemplateMethod;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.java3d.BranchGroup;

/**
 * A rectangular area on a plane, with a notched eight-point outline. Edited user points refit it
 * onto a second frame, fittedPlane, whose outline takes over for hit tests and bounds.
 */
public class AreaSelection extends BaseShape
{
   public static final int TYPE_ID = 3505;

   /**
    * Fraction of the fitted points' largest local extent that becomes scaleFactor.
    */
   private static final float SNAP_TOLERANCE = 0.15F;
   /**
    * Margin passed when building the base rectangle. It is also added to the height that
    * getPropertyBag measures. Other calls pass the same 0.04 as a literal.
    */
   private static final double EPSILON = 0.04;

   private List<Point33> baseVertices = null;
   private List<Point33> vertices = null;
   private Field2 surface;

   protected List<Integer> surfaceIndices = null;

   private List<Point33> adjustedVertices = null;
   private Field2 adjustedSurface;

   protected List<Integer> adjustedIndices = null;

   private String name = null;
   private Field2 clipSurface;

   private static final String[] lookupTable;
   // Decodes the lookup table.
   static {
      // Holds 62 entries. Every use in this class reads them only by index, so the order in which
      // they are produced fixes the meaning of each index used below.
      String[] table = new String[62];
      int tableIndex = 0;
      String encoded = "".intern();
      int encodedLength = 0;
      // Each chunk's length is read from the character just before it. The first pass starts with
      // this length and seed 27; the second pass starts with length 6 and seed 121.
      char step = 9;
      int pos = -1;
      l1: while (true) {
      	int seed = 27;
      	pos++;
      	String chunk = encoded.substring(pos, pos + step);
      	int phase = -1;
      	while (true) {
      		int phaseKind = phase;
      		int phaseCopy = phase;
      		char[] chunkChars = chunk.toCharArray();
      		int chunkLength = chunkChars.length;
      		int k = 0;
      		int chunkEnd = chunkLength;
      		char[] chars = chunkChars;
      		int seedCopy = seed;
      		int loop;
      		if (chunkLength <= 1) {
      			loop = 0;
      		} else {
      			loop = 1;
      		}
      		while (true) {
      			if (loop != 0) {
      				int chunkEnd2 = chunkEnd;
      				char[] chars2 = chars;
      				int k2 = seedCopy;
      				chunkEnd = chunkEnd2;
      				if ((chunkEnd2) <= k) {
      					String s2 = new String(chars).intern();
      					int chunkEndCopy = chunkEnd;
      					switch (phaseKind) {
      					case 0:
      						table[tableIndex++] = s2;
      						if ((pos += step) < encodedLength) {
      							step = encoded.charAt(pos);
      							break;
      						} else {
      							break l1;
      						}
      					default:
      						table[tableIndex++] = s2;
      						if ((pos += step) < encodedLength) {
      							step = encoded.charAt(pos);
      							continue l1;
      						} else {
      							encoded = "".intern();
      							encodedLength = 0;
      							step = 6;
      							pos = -1;
      						}
      					}
      					seed = 121;
      					pos++;
      					chunk = encoded.substring(pos, pos + step);
      					phase = 0;
      					break;
      				}
      				loop = 0;
      				continue;
      			}
      			int chunkEnd3 = seedCopy;
      			char[] chars3 = chars;
      			int k3 = k;
      			while(true) {
      				char[] chars4 = chars3;
      				int index2 = k3;
      				int seedValue = chunkEnd3;
      				char ch = chars3[k3];
      				int mask;
      				switch (k % 7) {
      				case 0:
      					mask = 126;
      					break;
      				case 1:
      					mask = 70;
      					break;
      				case 2:
      					mask = 77;
      					break;
      				case 3:
      					mask = 96;
      					break;
      				case 4:
      					mask = 108;
      					break;
      				case 5:
      					mask = 17;
      					break;
      				default:
      					mask = 61;
      					break;
      				}
   				// Each character is XORed with the pass seed combined with one of seven masks,
   				// picked by its position modulo 7.
   				chars4[index2] = (char) (ch ^ (seedValue ^ mask));
   				k++;
      				if (seedCopy != 0) {
      					loop = 1;
      					break;
      				} else {
      					chunkEnd3 = seedCopy;
      					chars3 = chars;
      					k3 = seedCopy;
      				}
      			}
      		}
      	}
      }
      lookupTable = table;
   }

   public AreaSelection()
   {
   }

   public AreaSelection( EventBus bus, AppContext4 context )
   {
      super( bus, context );
   }

   @Override
   public void restore( Buffer buffer )
   {
      super.restore( buffer );
      // Geometry is rebuilt only when both parameters and plane exist. Otherwise the previous
      // vertices and surface are kept.
      if( ( parameters != null ) && ( plane != null ) )
      {
         String s = (String)parameters.get( lookupTable[54] );
         // A title that is already set is kept, and the stored name only fills in an empty one.
         if( ( getDisplayTitle() == null ) || ( getDisplayTitle() == "" ) )
         {
            applyTitle( s, false );
         }

         name = s;
         baseVertices = ShapeBuilder2.makeRectanglePoints( plane, width, height, EPSILON );
         vertices = buildVertices( plane, width, height, EPSILON, offset, false );
         surface = new ShapeCollector( vertices, false );
         surfaceIndices = surface.computeIndices( true );
      }
   }

   @Override
   public String getLabel()
   {
      return getTypeName();
   }

   /**
    * Returns eight points in order: corner1, left notch edge, left intersection, right
    * intersection, right notch edge, corner2, corner3, corner4. Returns null when the left
    * intersection does not exist. With a null plane the points stay in the rectangle's own frame.
    */
   private static List<Point33> buildVertices( Plane plane, double width, double height, double margin, double offset, boolean expanded )
   {
      Direction3f first = VectorMath.firstDirection();
      Direction3f second = VectorMath.secondDirection();
      List list = ShapeBuilder2.makeRectanglePoints( null, width, height, margin );
      Point33 corner1 = ShapeBuilder2.firstPoint( list );
      Point33 corner2 = ShapeBuilder2.secondPoint( list );
      Point33 corner3 = ShapeBuilder2.thirdPoint( list );
      Point33 corner4 = ShapeBuilder2.fourthPoint( list );
      // For offset 1.0: inset is 0.3, and the expanded span is 1.0 - 0.6 = 0.4; the plain span is
      // 1.0.
      double inset = 0.3 * offset;
      if( expanded )
      {
         // The expanded form raises the top corners by a fifth of the height and widens all four
         // corners by the inset. It builds the clip surface used by applyImageFit.
         corner1.y = (float)( corner1.y + ( 0.2 * height ) );
         corner2.y = (float)( corner2.y + ( 0.2 * height ) );
         corner4.y = (float)( corner4.y + inset );
         corner3.y = (float)( corner3.y + inset );
         corner1.x = (float)( corner1.x - inset );
         corner2.x = (float)( corner2.x + inset );
         corner4.x = (float)( corner4.x - inset );
         corner3.x = (float)( corner3.x + inset );
      }

      double span = expanded ? ( offset - ( 2.0 * inset ) ) : offset;
      Point33 leftEdge = VectorMath.offsetAlong( corner1, first, -span );
      Point33 rightEdge = VectorMath.offsetAlong( corner2, first, span );
      Point33 topEdge = VectorMath.offsetAlong( corner4, second, span );
      Point32 leftHitPoint = VectorMath.intersect( leftEdge, second, topEdge, first, false );
      if( leftHitPoint == null )
      {
         return null;
      }
      Point33 leftHit = new Point33( leftHitPoint );
      Point32 rightHitPoint = VectorMath.intersect( rightEdge, second, topEdge, first, false );
      Point33 rightHit = new Point33( rightHitPoint );
      List result = new ArrayList();
      result.add( plane != null ? plane.project( corner1 ) : corner1 );
      result.add( plane != null ? plane.project( leftEdge ) : leftEdge );
      result.add( plane != null ? plane.project( leftHit ) : leftHit );
      result.add( plane != null ? plane.project( rightHit ) : rightHit );
      result.add( plane != null ? plane.project( rightEdge ) : rightEdge );
      result.add( plane != null ? plane.project( corner2 ) : corner2 );
      result.add( plane != null ? plane.project( corner3 ) : corner3 );
      result.add( plane != null ? plane.project( corner4 ) : corner4 );
      return result;
   }

   @Override
   public Settings2 getPropertyBag()
   {
      Settings2 settings = new Settings2();
      addProperties( settings, -1, getBaseIndex(), plane, width, height, fittedPlane, getContext() );
      if( fittedPlane != null )
      {
         // The condition is always true, so the measured height always includes EPSILON.
         double extendedHeight = true ? height + EPSILON : height;
         Vector3 widthVector = fittedPlane.toVector( width, 0.0, 0.0 );
         Vector3 heightVector = fittedPlane.toVector( 0.0, extendedHeight, 0.0 );
         // Signed distances of the fitted frame's width and height vectors from the base plane.
         double widthDistance = plane.signedDistance( widthVector.x, widthVector.y, widthVector.z );
         double heightDistance = plane.signedDistance( heightVector.x, heightVector.y, heightVector.z );
         String[] lookupTable = AreaSelection.lookupTable;
         settings.put( EntryDescriptor.buildKey( lookupTable[49], -1, -1, false, false, false, false, false ), Double.valueOf( widthDistance ) );
         settings.put( EntryDescriptor.buildKey( lookupTable[32], -1, -1, false, false, false, false, false ), Double.valueOf( heightDistance ) );
      }

      return settings;
   }

   @Override
   public void fitTo( Plane p, double targetWidth, double targetHeight )
   {
      if( ( plane != null ) && ( p != null ) )
      {
         Plane copy = new Plane( p );
         // The target normal is flipped to face the same side as the base plane, so the refitted
         // rectangle is not mirrored.
         if( VectorMath.dotProduct( (Vector5)plane.getNormal(), (Vector5)copy.getNormal() ) < 0.0 )
         {
            copy.flip();
         }

         userPoints = ShapeBuilder2.makeRectanglePoints( copy, targetWidth, targetHeight, 0.04 );
         // savedState is taken only after recomputeBounds, so it captures the state of the refit
         // surface.
         recomputeBounds();
         savedState = surfaceState;
         adjusted = true;
         setDirty( true );
      }
   }

   @Override
   public List<Point33> getVertices()
   {
      return vertices;
   }

   @Override
   public List<Point33> getAdjustedVertices()
   {
      return adjustedVertices;
   }

   @Override
   public boolean canEdit( ConstraintManager manager, AppearanceProvider options )
   {
      // Editing is refused only for fixed shapes.
      if( isFixed() )
      {
         return false;
      }

      return true;
   }

   @Override
   public boolean handleDrag( ConstraintManager manager, AppearanceProvider options, MouseEvent2 event, int x, int y, Point32 point, boolean flag, Locator locator )
   {
      int[] keyTable = ShapeBuilder2.getKeyTable();
      boolean result = false;
      int[] activeKeyTable = keyTable;

      OrientationHelper helper = new OrientationHelper( options );
      int axis = helper.axisX;
      // Without orientation details the drag works in the fitted frame. That frame is null when
      // there are fewer than four user points.
      Plane plane = helper.hasDetails() ? helper.orientationOf( this ) : fittedPlane;
      ViewPair views = new ViewPair( options, new Point3( x, y ), new Point3( event.mouseX, event.mouseY ), getContext() );
      Point32 secondView = views.getSecondView();
      Point32 firstView = views.getFirstView();
      // Returns false without a manager or a constraint cache.
      Object constraintCache = ( manager != null ) ? manager.getConstraintCache() : null;
      if( constraintCache == null )
      {
         return result;
      }

      boolean applied;
      switch( axis )
      {
      case 2:
         // On axis 2 with a key table, the second call's result replaces the first call's result.
         // Only the first call ignores hover snapping.
         applied = applyConstraint( manager, plane, secondView, firstView, false );
         if( activeKeyTable != null )
         {
            applied = applyConstraint( manager, plane, secondView, firstView, ( manager.getHoverConstraint() != null ) && manager.getHoverConstraint().isSnapped() );
         }
         break;
      default:
         applied = applyConstraint( manager, plane, secondView, firstView, ( manager.getHoverConstraint() != null ) && manager.getHoverConstraint().isSnapped() );
         break;
      }

      if( applied )
      {
         // Runs only after a constraint changed the shape, so listeners see the new state and
         // bounds are rebuilt.
         invalidate();
         notifyListeners();
         recomputeBounds();
      }

      return applied;
   }

   @Override
   public void recomputeBounds()
   {
      super.recomputeBounds();
      int[] keyTable = ShapeBuilder2.getKeyTable();
      // All derived fitted state is cleared first, so with four or fewer user points nothing from
      // an earlier fit survives.
      fittedPlane = null;
      adjustedVertices = null;
      adjustedSurface = null;
      adjustedIndices = null;
      int[] activeKeyTable = keyTable;
      clipSurface = null;
      if( ( userPoints == null ) || ( userPoints.size() <= 3 ) )
      {
         return;
      }

      fittedPlane = ShapeBuilder2.buildFrameFromPoints( userPoints, 0.04 );
      // restore is called here because the flip test below reads the base plane's normal.
      if( plane == null )
      {
         restore( (Buffer)null );
      }

      if( VectorMath.dotProduct( (Vector5)plane.getNormal(), (Vector5)fittedPlane.getNormal() ) < 0.0 )
      {
         fittedPlane.flip();
      }

      double minX = Double.POSITIVE_INFINITY;
      double minY = Double.POSITIVE_INFINITY;
      double minZ = Double.POSITIVE_INFINITY;
      double maxX = Double.NEGATIVE_INFINITY;
      double maxY = Double.NEGATIVE_INFINITY;
      double maxZ = Double.NEGATIVE_INFINITY;
      Iterator iterator = userPoints.iterator();
      // Walks every user point, widening the bounding box in the fitted frame's local coordinates.
      int i = ( activeKeyTable != null ) ? 0 : 1;

      while( true )
      {
         if( i != 0 )
         {
            if( !iterator.hasNext() )
            {
               adjustedVertices = buildVertices( fittedPlane, width, height, 0.04, offset, false );
               adjustedSurface = new ShapeCollector( adjustedVertices, false );
               adjustedIndices = surface.computeIndices( true );
               List list = buildVertices( fittedPlane, width, height, 0.04, offset, true );
               clipSurface = new ShapeCollector( list, false );
               // For local extents of 2, 1 and 0, the largest is 2, so scaleFactor is 0.15 * 2 =
               // 0.3.
               scaleFactor = SNAP_TOLERANCE * (float)Math.max( maxX - minX, Math.max( maxY - minY, maxZ - minZ ) );
               rebuildLabels();
               return;
            }

            i = 0;
         }
         else
         {
            Point33 vertex = (Point33)iterator.next();
            Point33 local = new Point33( fittedPlane.toLocal( new Point32( vertex ) ) );
            if( local.x < minX )
            {
               minX = local.x;
            }
            if( local.y < minY )
            {
               minY = local.y;
            }
            if( local.z < minZ )
            {
               minZ = local.z;
            }
            if( local.x > maxX )
            {
               maxX = local.x;
            }
            if( local.y > maxY )
            {
               maxY = local.y;
            }
            if( local.z > maxZ )
            {
               maxZ = local.z;
               i = 1;
            }
            else
            {
               i = 1;
            }
         }
      }
   }

   @Override
   public void addNodes( BranchGroup group, AppearanceProvider options, Tool2 tool )
   {
      // The fitted outline is passed before the base outline. The name renderWidth is kept as it
      // stands in the code.
      int renderWidth = getPaletteType( true );
      ShapeBuilder2.drawPolygonShapes( group, getAdjustedVertices(), getVertices(), plane, options, Settings4.showEdges, false, false, true, !isLocked(), "", true, isSelected(), isHighlighted(), renderWidth, getHighlightColor(), -1 );
      attachNodes( group, options );
   }

   @Override
   public void paintOverlay( AppearanceProvider options, Graphics2D graphics )
   {
      Session2 session = Session2.current();
      Color color = AppearanceProvider.resolveColor( HandleState.SELECTED_VERTEX, "", getHighlightColor(), null, options );
      int[] keyTable = ShapeBuilder2.getKeyTable();
      ConstraintManager manager = ConstraintManager.getInstance();
      List list = resolveVertices( userPoints );
      int[] activeKeyTable = keyTable;
      drawBase( options, graphics );
      if( ( !CollectionUtil.isEmpty( list ) ) && ( plane != null ) )
      {
         OrientationHelper helper = new OrientationHelper( options );
         int axis = helper.axisX;
         if( helper.hasDetails() )
         {
            int index = 0;
            int state = ( activeKeyTable != null ) ? 0 : 1;

            while( true )
            {
               if( state != 0 )
               {
                  if( index >= list.size() )
                  {
                     break;
                  }

                  state = 0;
               }
               else
               {
                  // The selected vertex gets a 12-pixel marker with light alpha; every other
                  // vertex gets 6 pixels with medium alpha.
                  int markerSize = ( index != getSelectedVertex() ) ? 6 : 12;
                  Composite composite = ( index != getSelectedVertex() ) ? AppearanceFactory.mediumAlpha : AppearanceFactory.lightAlpha;
                  IconLoader2.drawVertex( (Point32)list.get( index ), markerSize, options, graphics, getHighlightColor(), color, true, true, composite );
                  index++;
                  state = 1;
               }
            }

            switch( axis )
            {
            case 1:
               if( !manager.enabled )
               {
                  int edgeIndex = 0;
                  int edgeState = ( activeKeyTable != null ) ? 0 : 1;

                  while( true )
                  {
                     if( edgeState != 0 )
                     {
                        if( edgeIndex >= list.size() )
                        {
                           break;
                        }

                        edgeState = 0;
                     }
                     else
                     {
                        // Each edge joins a point to the next one, wrapping by the user point
                        // count. The closing edge from the last point back to the first is drawn
                        // only when there are exactly four points.
                        if( ( edgeIndex < list.size() - 1 ) || ( list.size() == 4 ) )
                        {
                           IconLoader2.drawEdge( (Point32)list.get( edgeIndex ), (Point32)list.get( ( edgeIndex + 1 ) % userPoints.size() ), 0.01, Color.white, options, graphics );
                        }

                        edgeIndex++;
                        edgeState = 1;
                     }
                  }

                  if( getSelectedVertex() != -1 )
                  {
                     Painter.drawMarker( getPoint( getSelectedVertex() ), null, session.getStyle(), colorFor( HandleState.SELECTED ), options, graphics );
                  }

                  if( ( plane != null ) && Settings4.showEdges )
                  {
                     int guideIndex = 0;
                     int guideState = ( activeKeyTable != null ) ? 0 : 1;

                     while( true )
                     {
                        if( guideState != 0 )
                        {
                           if( guideIndex >= userPoints.size() )
                           {
                              break;
                           }

                           guideState = 0;
                        }
                        else
                        {
                           // baseVertices must hold at least as many points as userPoints, since
                           // they are paired by index.
                           Point33 userPoint = userPoints.get( guideIndex );
                           Point33 basePoint = baseVertices.get( guideIndex );
                           Point33 local = new Point33( plane.toLocal( new Point32( userPoint ) ) );
                           // Setting local z to 0 drops the user point onto the base plane before
                           // it is joined to its base vertex.
                           Point33 projected = plane.fromLocal( local.x, local.y, 0.0F );
                           drawLineSegment( new Point33( projected ), basePoint, plane, options, graphics, Color.cyan );
                           guideIndex++;
                           guideState = 1;
                        }
                     }

                     if( ( baseVertices != null ) && adjusted && ( userPoints.size() > 2 ) )
                     {
                        // Points 0 and 2 are opposite corners, so their midpoint is the
                        // rectangle's center.
                        Point33 userCenter = new Point33(VectorMath.midpoint( userPoints.get( 0 ), userPoints.get( 2 ) ));
                        Point33 baseCenter = new Point33(VectorMath.midpoint( baseVertices.get( 0 ), baseVertices.get( 2 ) ));
                        Point32 localCenter = plane.toLocal( new Point32( userCenter ) );
                        Point32 projectedCenter = plane.toWorld( localCenter.x, localCenter.y, 0.0 );
                        drawLineSegment( new Point33( projectedCenter ), baseCenter, plane, options, graphics, Color.cyan );
                     }
                  }
               }

               drawOverlay( options, graphics );
               return;

            case 2:
               if( !manager.enabled && ( plane != null ) && Settings4.showEdges )
               {
                  // Draws the four edges of the box that run along its local z extent, one at each
                  // x/y corner.
                  BoundingBox box = BoundingBox.build( fittedPlane, plane, width, height );
                  if( BoundingBox.isValid( box ) )
                  {
                     double minX = box.getMin().x;
                     double minY = box.getMin().y;
                     double minZ = box.getMin().z;
                     double maxX = box.getMax().x;
                     double maxY = box.getMax().y;
                     double maxZ = box.getMax().z;
                     Point32 corner1 = plane.toWorld( minX, minY, minZ );
                     Point32 corner2 = plane.toWorld( minX, minY, maxZ );
                     drawLineSegment( new Point33( corner1 ), new Point33( corner2 ), plane, options, graphics, Color.cyan );
                     Point32 corner3 = plane.toWorld( minX, maxY, minZ );
                     Point32 corner4 = plane.toWorld( minX, maxY, maxZ );
                     drawLineSegment( new Point33( corner3 ), new Point33( corner4 ), plane, options, graphics, Color.cyan );
                     Point32 corner5 = plane.toWorld( maxX, maxY, minZ );
                     Point32 corner6 = plane.toWorld( maxX, maxY, maxZ );
                     drawLineSegment( new Point33( corner5 ), new Point33( corner6 ), plane, options, graphics, Color.cyan );
                     Point32 corner7 = plane.toWorld( maxX, minY, minZ );
                     Point32 corner8 = plane.toWorld( maxX, minY, maxZ );
                     drawLineSegment( new Point33( corner7 ), new Point33( corner8 ), plane, options, graphics, Color.cyan );
                  }
               }

               drawOverlay( options, graphics );
               return;
            default:
               // With a key table, an unknown axis falls through to the multi-selection drawing
               // below.
               if( activeKeyTable != null )
               {
                  break;
               }

               drawOverlay( options, graphics );
               return;
            }
         }

         // Vertices and edges are drawn here only when this shape is part of a multi-selection.
         if( isSelected() && ( getSelectionCount() > 1 ) )
         {
            int index = 0;
            int state = ( activeKeyTable != null ) ? 0 : 1;

            while( true )
            {
               if( state != 0 )
               {
                  if( index >= list.size() )
                  {
                     break;
                  }

                  state = 0;
               }
               else
               {
                  int markerSize = ( index != getSelectedVertex() ) ? 6 : 12;
                  Composite composite = ( index != getSelectedVertex() ) ? AppearanceFactory.mediumAlpha : AppearanceFactory.lightAlpha;
                  IconLoader2.drawVertex( (Point32)list.get( index ), markerSize, options, graphics, getHighlightColor(), color, true, true, composite );
                  if( ( !manager.enabled ) && ( ( index < list.size() - 1 ) || ( list.size() == 4 ) ) )
                  {
                     IconLoader2.drawEdge( (Point32)list.get( index ), (Point32)list.get( ( index + 1 ) % userPoints.size() ), 0.01, Color.white, options, graphics );
                  }

                  index++;
                  state = 1;
               }
            }

            if( !manager.enabled && ( getSelectedVertex() != -1 ) )
            {
               Painter.drawMarker( getPoint( getSelectedVertex() ), null, session.getStyle(), colorFor( HandleState.SELECTED ), options, graphics );
            }
         }

         drawOverlay( options, graphics );
         return;
      }

      drawOverlay( options, graphics );
   }

   @Override
   public List<String> getRelatedNames()
   {
      return super.getRelatedNames();
   }

   @Override
   public void configure( List<String> list, Account account )
   {
      super.configure( list, account );
      // restore and recomputeBounds must run in this order, since the fit reads the plane and
      // vertices that restore builds.
      restore( (Buffer)null );
      recomputeBounds();
      refreshAppearance();
   }

   @Override
   public int getTypeId()
   {
      return TYPE_ID;
   }

   @Override
   public double distanceTo( double x, double y, double z )
   {
      // The fitted surface is preferred. With no surface at all the distance is infinite, so this
      // shape never wins a nearest-shape pick.
      Field2 projection = ( adjustedSurface != null ) ? adjustedSurface : surface;
      return projection != null ? projection.distance( x, y, z ) : Double.POSITIVE_INFINITY;
   }

   @Override
   public BoundingBox getSelectionBounds()
   {
      // Uses the fitted outline only when adjusted and non-empty, otherwise the base vertices.
      if( ( adjusted ) && ( !CollectionUtil.isEmpty( adjustedVertices ) ) )
      {
         return BoundsBuilder.fromPoints( adjustedVertices );
      }

      return BoundsBuilder.fromPoints( vertices );
   }

   @Override
   public List<Point32> getSnapPoints( Point32 point )
   {
      int[] keyTable = ShapeBuilder2.getKeyTable();
      // Returns null, not an empty list, when neither outline has vertices. Otherwise returns one
      // new point per vertex.
      List source = !CollectionUtil.isEmpty( adjustedVertices ) ? adjustedVertices : vertices;
      if( CollectionUtil.isEmpty( source ) )
      {
         return null;
      }

      List result = new ArrayList();
      Iterator iterator = source.iterator();
      int i = ( keyTable != null ) ? 0 : 1;

      while( true )
      {
         if( i != 0 )
         {
            if( !iterator.hasNext() )
            {
               break;
            }

            i = 0;
         }
         else
         {
            Point33 vertex = (Point33)iterator.next();
            result.add( new Point32( vertex ) );
            i = 1;
         }
      }

      return result;
   }

   @Override
   public boolean intersects( BoundingBox box )
   {
      Containment relation = classify( box );
      // True only for INCLUDED or PARTIALLY results from classify.
      if( ( relation != Containment.INCLUDED ) && ( relation != Containment.PARTIALLY ) )
      {
         return false;
      }

      return true;
   }

   @Override
   public Containment classify( BoundingBox box )
   {
      int[] keyTable = ShapeBuilder2.getKeyTable();
      Field2 activeSurface;
      List activeIndices;
      // With a key table present, the base surface is used even when a fitted surface exists.
      if( this.adjustedSurface != null )
      {
         activeSurface = this.adjustedSurface;
         activeIndices = this.adjustedIndices;
         if( keyTable != null )
         {
            activeSurface = surface;
            activeIndices = surfaceIndices;
         }
      }
      else
      {
         activeSurface = surface;
         activeIndices = surfaceIndices;
      }

      if( ( activeSurface != null ) && activeSurface.isValid() )
      {
         Containment relation = box.relateTo( activeSurface, activeIndices, null );
         // Any overlap is reported as PARTIALLY, so this method never returns INCLUDED.
         if( ( relation != Containment.INCLUDED ) && ( relation != Containment.PARTIALLY ) )
         {
            return Containment.EXCLUDED;
         }
         else
         {
            return Containment.PARTIALLY;
         }
      }
      else
      {
         return Containment.EXCLUDED;
      }
   }

   @Override
   public String getDisplayTitle()
   {
      // The first title wins, then the stored name, then an empty string. The result is never
      // null.
      return CollectionUtil.isEmpty( titles ) ? ( ( name != null ) ? name : "" ) : titles.get( 0 );
   }

   @Override
   public int getPriority()
   {
      // Returns the first of six prefix scores, in this fixed order, that differs from 1. Returns
      // 1 when all six are 1.
      int first = scoreOf( EntryDescriptor.withPrefix( lookupTable[26] ) );
      if( first != 1 )
      {
         return first;
      }
      int second = scoreOf( EntryDescriptor.withPrefix( lookupTable[3] ) );
      if( second != 1 )
      {
         return second;
      }
      int third = scoreOf( EntryDescriptor.withPrefix( lookupTable[23] ) );
      if( third != 1 )
      {
         return third;
      }
      int fourth = scoreOf( EntryDescriptor.withPrefix( lookupTable[5] ) );
      if( fourth != 1 )
      {
         return fourth;
      }
      int fifth = scoreOf( EntryDescriptor.withPrefix( lookupTable[29] ) );
      if( fifth != 1 )
      {
         return fifth;
      }
      int sixth = scoreOf( EntryDescriptor.withPrefix( lookupTable[19] ) );
      if( sixth != 1 )
      {
         return sixth;
      }
      return 1;
   }

   @Override
   @Experimental
   public String getTypeName()
   {
      return lookupTable[41];
   }

   @Override
   @Experimental
   public String getDescription()
   {
      return Messages.format( lookupTable[27], new Object[] {} );
   }

   @Override
   public Settings2 fillSettings( String s, Settings2 settings )
   {
      Settings2 result = super.fillSettings( s, settings );
      // Assumes the parent's result holds a StyleSettings under this key.
      StyleSettings style = (StyleSettings)result.get( lookupTable[18] );
      style.setLeftInset( Settings4.leftInset );
      style.setRightInset( Settings4.rightInset );
      style.setTopInset( Settings4.topInset );
      style.setBottomInset( Settings4.bottomInset );
      style.elevation = 0.0;
      style.showFrame = true;
      style.showGrid = true;
      style.lineWidth = 3;
      style.renderMode = TemplateMethod.STANDARD;
      // Text is bold only while the shape is selected.
      style.bold = isSelected() ? Settings4.defaultBold : false;
      style.fontSize = Settings4.defaultFontSize;
      style.borderWidth = Settings4.defaultBorder;
      style.padding = Settings4.defaultPadding;
      return result;
   }

   @Override
   public boolean fitToSelection()
   {
      // Refuses unless the base outline has exactly four points. A null base outline is not
      // checked here.
      if( baseVertices.size() != 4 )
      {
         return false;
      }

      Plane referencePlane = getReferencePlane();
      if( referencePlane == null )
      {
         return false;
      }

      Plane copy = new Plane( referencePlane );
      if( VectorMath.dotProduct( (Vector5)plane.getNormal(), (Vector5)copy.getNormal() ) < 0.0 )
      {
         copy.flip();
      }

      userPoints = ShapeBuilder2.makeRectanglePoints( copy, getTargetWidth(), getTargetHeight(), 0.04 );
      adjusted = true;
      recomputeBounds();
      savedState = surfaceState;
      setDirty( true );
      return true;
   }

   @Override
   public int hitTestVertex( int x, int y, AppearanceProvider options, Point32 point, double tolerance )
   {
      // Returns -1 when there are no user points.
      if( CollectionUtil.isEmpty( userPoints ) )
      {
         return -1;
      }

      return DistanceCalc.nearestVertex( x, y, resolveVertices( userPoints ), null, true, options, tolerance );
   }

   @Override
   public int hitTestSegment( int x, int y, AppearanceProvider options, Point32 point, double tolerance )
   {
      if( CollectionUtil.isEmpty( userPoints ) )
      {
         return -1;
      }

      return DistanceCalc.nearestEdge( x, y, resolveVertices( userPoints ), null, options, tolerance );
   }

   @Override
   public Settings2 collectVertices()
   {
      int[] keyTable = ShapeBuilder2.getKeyTable();
      Settings2 settings = super.collectVertices();
      int[] activeKeyTable = keyTable;
      if( userPoints == null )
      {
         return settings;
      }
      else
      {
         List list = new ArrayList();
         int index = 0;
         int i = ( activeKeyTable != null ) ? 0 : 1;

         while( true )
         {
            if( i != 0 )
            {
               if( index >= userPoints.size() )
               {
                  break;
               }

               i = 0;
            }
            else
            {
               // Copies each vertex as a new point, so later edits to the list do not reach the
               // shape.
               list.add( new Point33( getVertexAt( index ) ) );
               index++;
               i = 1;
            }
         }

         settings.put( lookupTable[13], list );
         return settings;
      }
   }

   @Override
   public void applyTransform( DrawContext context, Transform transform )
   {
      List transformed = ShapeBuilder2.transformPoints( (List)context.getLegacyValue( lookupTable[8] ), transform );
      // A null transform result leaves the user points and all derived state unchanged.
      if( transformed == null )
      {
         return;
      }
      else
      {
         userPoints = transformed;
         notifyListeners();
         recomputeBounds();
         invalidate();
      }
   }

   @Override
   public void writeTo( @NotNull WriterOptions options )
   {
      super.writeTo( options );
   }

   @Override
   public boolean readFrom( DataInputStream stream, String name, String kind )
   {
      return super.readFrom( stream, name, kind );
   }

   @Override
   public Map<PropertyKey, String> getPropertyLabels()
   {
      Map map = super.getPropertyLabels();
      CenterKey centerX = CenterKey.CENTER_X;
      String[] lookupTable = AreaSelection.lookupTable;
      map.put( centerX, lookupTable[14] );
      map.put( CenterKey.CENTER_Y, lookupTable[46] );
      map.put( CenterKey.CENTER_Z, lookupTable[40] );
      map.put( BoxProperty.DIR_X_X, lookupTable[15] );
      map.put( BoxProperty.DIR_X_Y, lookupTable[56] );
      map.put( BoxProperty.DIR_X_Z, lookupTable[25] );
      map.put( BoxProperty.DIR_Y_X, lookupTable[60] );
      map.put( BoxProperty.DIR_Y_Y, lookupTable[43] );
      map.put( BoxProperty.DIR_Y_Z, lookupTable[28] );
      map.put( BoxProperty.DIR_Z_X, lookupTable[44] );
      map.put( BoxProperty.DIR_Z_Y, lookupTable[7] );
      map.put( BoxProperty.DIR_Z_Z, lookupTable[53] );
      map.put( BoxProperty.WIDTH, lookupTable[1] );
      map.put( BoxProperty.DEPTH, lookupTable[59] );
      map.put( BoxProperty.HEIGHT, lookupTable[38] );
      return map;
   }

   @Override
   public Map<PropertyKey, String> getPropertyValues()
   {
      Map map = super.getPropertyValues();
      // Reports the frame at index 1. When it is null, only the parent's values are returned.
      Plane frame = getPlaneAt( 1 );
      if( frame != null )
      {
         Point33 origin = new Point33( frame.getOrigin() );
         Point32 center = getContext().project( origin, true );
         Direction3f xAxis = frame.getXAxis();
         Direction3f yAxis = frame.getYAxis();
         Direction3f zAxis = frame.getNormal();
         Vector3 xDir = getContext().project( xAxis, true );
         Vector3 yDir = getContext().project( yAxis, true );
         Vector3 zDir = getContext().project( zAxis, true );
         ReportFiles.putFormatted( CenterKey.CENTER_X, Double.valueOf( center.x ), map );
         ReportFiles.putFormatted( CenterKey.CENTER_Y, Double.valueOf( center.y ), map );
         ReportFiles.putFormatted( CenterKey.CENTER_Z, Double.valueOf( center.z ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_X_X, Double.valueOf( xDir.x ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_X_Y, Double.valueOf( xDir.y ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_X_Z, Double.valueOf( xDir.z ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_Y_X, Double.valueOf( yDir.x ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_Y_Y, Double.valueOf( yDir.y ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_Y_Z, Double.valueOf( yDir.z ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_Z_X, Double.valueOf( zDir.x ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_Z_Y, Double.valueOf( zDir.y ), map );
         ReportFiles.putFormatted( BoxProperty.DIR_Z_Z, Double.valueOf( zDir.z ), map );
         ReportFiles.putFormatted( BoxProperty.WIDTH, Double.valueOf( width ), map );
         ReportFiles.putFormatted( BoxProperty.HEIGHT, Double.valueOf( height ), map );
         ReportFiles.putFormatted( BoxProperty.DEPTH, Double.valueOf( depth ), map );
      }

      return map;
   }

   @Override
   public Stream<PropertyKey> streamKeys()
   {
      return Stream.concat( super.streamKeys(), Stream.of( BoxProperty.values() ) );
   }

   @Override
   public Object getProperty( PropertyKey key )
   {
      // Every BoxProperty key is logged as an error and yields null. Those values are exposed only
      // through getPropertyValues.
      BoxProperty property = key.asType( BoxProperty.class );
      if( property == null )
      {
         return super.getProperty( key );
      }

      switch( property )
      {
      default:
         Logger logger = Log.logger;
         String simpleName = this.getClass().getSimpleName();
         String keyText = String.valueOf( key );
         logger.error( lookupTable[51] + simpleName + lookupTable[50] + keyText + "" );
         return null;
      }
   }

   @Override
   public boolean setProperty( PropertyKey key, Object value, boolean report )
   {
      // Every BoxProperty key is logged and rejected with false. Other keys go to the parent
      // class.
      BoxProperty property = key.asType( BoxProperty.class );
      if( property == null )
      {
         return super.setProperty( key, value, report );
      }

      switch( property )
      {
      default:
         Logger logger = Log.logger;
         String simpleName = this.getClass().getSimpleName();
         String keyText = String.valueOf( key );
         logger.error( lookupTable[61] + simpleName + lookupTable[20] + keyText + "" );
         return false;
      }
   }

   // the rectangle's outline length and its surface, as the summary lists them (GUESS: the selection's width by its height)
   private String getOutlineValue()
   {
      // Locale.ROOT keeps the decimal point a dot. For width 2 and height 1 this gives "6.000".
      return String.format( java.util.Locale.ROOT, "%.3f", 2.0 * ( width + height ) );
   }

   private String getSurfaceValue()
   {
      // For width 2 and height 1 this gives "2.000".
      return String.format( java.util.Locale.ROOT, "%.3f", width * height );
   }

   @Override
   public List<Pair<String, String>> getSummaryPairs( String s )
   {
      List list = new ArrayList();
      int[] keyTable = ShapeBuilder2.getKeyTable();
      String[] lookupTable = AreaSelection.lookupTable;
      list.add( new Pair( lookupTable[58], getLabelValue() ) );
      List names = new ArrayList();
      int[] activeKeyTable = keyTable;
      names.add( lookupTable[6] );
      names.add( lookupTable[22] );
      Iterator iterator = names.iterator();
      // Adds one pair per name, using an empty string when there is no value.
      int i = ( activeKeyTable != null ) ? 0 : 1;

      while( true )
      {
         if( i != 0 )
         {
            if( !iterator.hasNext() )
            {
               break;
            }

            i = 0;
         }
         else
         {
            String key = (String)iterator.next();
            String value = getValueOf( key );
            list.add( new Pair( key, ( value != null ) ? value : "" ) );
            i = 1;
         }
      }

      list.add( new Pair( lookupTable[57], getOutlineValue() ) );
      list.add( new Pair( lookupTable[36], getSurfaceValue() ) );
      // Each side is scaled by 1000 and truncated, then joined with no separator. Width 1.2345 and
      // height 0.5 give "1234500".
      String dimensions = (int)( 1000.0 * width ) + "" + (int)( 1000.0 * height );
      list.add( new Pair( lookupTable[16], dimensions ) );
      list.add( new Pair( lookupTable[17], resolveText( lookupTable[21] ) ) );
      list.add( new Pair( lookupTable[11], resolveText( lookupTable[30] ) ) );
      list.add( new Pair( lookupTable[0], resolveText( lookupTable[39] ) ) );
      list.add( new Pair( lookupTable[52], resolveText( lookupTable[10] ) ) );
      list.add( new Pair( lookupTable[42], resolveText( lookupTable[9] ) ) );
      list.add( new Pair( lookupTable[35], resolveText( lookupTable[45] ) ) );
      list.add( new Pair( lookupTable[12], resolveText( lookupTable[55] ) ) );
      // Each of these three pairs appears only when the setting has a value for this shape.
      if( Settings4.hasValueFor( lookupTable[33], this ) )
      {
         list.add( new Pair( lookupTable[31], resolveText( lookupTable[2] ) ) );
      }

      if( Settings4.hasValueFor( lookupTable[24], this ) )
      {
         list.add( new Pair( lookupTable[4], resolveText( lookupTable[34] ) ) );
      }

      if( Settings4.hasValueFor( lookupTable[37], this ) )
      {
         list.add( new Pair( lookupTable[47], resolveText( lookupTable[48] ) ) );
      }

      return list;
   }

   @Override
   public boolean applyImageFit()
   {
      // Each missing prerequisite returns false before anything changes: source image, fitted
      // frame, clip surface, source range, or image.
      if( !hasSourceImage() )
      {
         return false;
      }
      else if( fittedPlane == null )
      {
         return false;
      }
      else if( clipSurface == null )
      {
         return false;
      }
      else
      {
         SavePaths range = getSourceRange();
         if( range == null )
         {
            return false;
         }
         else
         {
            Plane referencePlane = getReferencePlane();
            BufferedImage image = getSourceView( 0 ).getImage();
            if( image == null )
            {
               return false;
            }
            else
            {
               int imageWidth = image.getWidth();
               // For a minValue of 2.0 and a 1000-pixel-wide image, the scale is 0.002 per pixel.
               double scale = range.minValue / imageWidth;
               ListUtil clipPlane = clipSurface.getPlane();
               Predicate predicate = ( Predicate<Point32> )( p ->
               {
                  // Accepts only points within the pick tolerance of the clip plane that also lie
                  // inside the clip surface.
                  if( Math.abs( clipPlane.distance( p.x, p.y, p.z ) ) > Settings4.pickTolerance )
                  {
                     return false;
                  }
                  else
                  {
                     return clipSurface.contains( p.x, p.y, p.z );
                  }
               } );
               if( !ShapeBuilder2.fitImageWithPredicate( image, scale, referencePlane, fittedPlane, userPoints, width, height, 0.04, predicate ) )
               {
                  return false;
               }
               else
               {
                  // As in fitTo, savedState is taken after the bounds are rebuilt.
                  recomputeBounds();
                  savedState = surfaceState;
                  adjusted = true;
                  setDirty( true );
                  notifyListeners();
                  return true;
               }
            }
         }
      }
   }
}
