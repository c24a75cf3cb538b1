package unnamed;

import app.fetch.AbstractPage;
import geom.Point32;
import geom.Point33;
import geom.Transform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

public abstract class BaseShape extends BaseObject
{
   // the frame the shape is placed in, and the frame fitted to the user's points
   protected Plane plane;
   protected Plane fittedPlane;

   // the corner points the user picked, in world coordinates
   protected List<Point33> userPoints;

   protected double depth;
   protected double offset;

   // whether the shape was moved onto the user's points
   protected boolean adjusted;

   // the snapping distance, scaled to the shape's size
   protected float scaleFactor;

   // the shape's titles, the first is the one shown
   protected List<String> titles = new ArrayList<>();

   // the modification count, and the count when the shape was last fitted
   protected int surfaceState;
   protected int savedState;

   public BaseShape()
   {
   }

   public BaseShape( EventBus bus, AppContext4 context )
   {
      super( bus, context );
   }

   // a buffer carries nothing of its own yet: the shape is restored from the values it holds
   public void restore( Buffer buffer )
   {
      if( parameters == null )
      {
         parameters = new Settings2();
      }
   }

   // the bounding radius: the farthest user point from their centre
   public void recomputeBounds()
   {
      boundingRadius = 0.0F;
      if( ( userPoints == null ) || userPoints.isEmpty() )
      {
         return;
      }

      double cx = 0.0, cy = 0.0, cz = 0.0;
      for( Point33 p : userPoints )
      {
         cx += p.x;
         cy += p.y;
         cz += p.z;
      }
      cx /= userPoints.size();
      cy /= userPoints.size();
      cz /= userPoints.size();
      double max = 0.0;
      for( Point33 p : userPoints )
      {
         double dx = p.x - cx, dy = p.y - cy, dz = p.z - cz;
         max = Math.max( max, Math.sqrt( dx * dx + dy * dy + dz * dz ) );
      }
      boundingRadius = (float)max;
      invalidate();
   }

   public List<String> getRelatedNames()
   {
      return new ArrayList<>( titles );
   }

   // the shape's attribute lines, "key=value" each, kept as its values
   public void configure( List<String> list, Account account )
   {
      onLoaded( list, account );
   }

   public Settings2 fillSettings( String s, Settings2 settings )
   {
      return exportTo( s, settings );
   }

   public Settings2 collectVertices()
   {
      return serialize();
   }

   // the values as a count and key/value pairs; readFrom reads them back
   public void writeTo( WriterOptions options )
   {
      DataOutputStream out = options.getOutput();
      if( out == null )
      {
         return;
      }
      try
      {
         Settings2 values = ( parameters != null ) ? parameters : new Settings2();
         out.writeInt( values.size() );
         for( Map.Entry<Object, Object> entry : values.entrySet() )
         {
            out.writeUTF( String.valueOf( entry.getKey() ) );
            out.writeUTF( String.valueOf( entry.getValue() ) );
         }
      }
      catch( IOException e )
      {
         Log.logger.error( e.getMessage(), e );
      }
   }

   public boolean readFrom( DataInputStream stream, String name, String kind )
   {
      return read( stream, name, kind );
   }

   // a change of the shape: counted, and every view of it hears of it
   public void notifyListeners()
   {
      surfaceState++;
      setDirty( true );
      notifyChange( ChangeType.ITEM_MODIFIED, true );
   }

   public void applyTitle( String title, boolean notify )
   {
      if( titles.isEmpty() )
      {
         titles.add( title );
      }
      else
      {
         titles.set( 0, title );
      }
      if( notify )
      {
         notifyListeners();
      }
   }

   public boolean isFixed()
   {
      return isLocked();
   }

   // the number of points the user picked
   public int getSelectionCount()
   {
      return ( userPoints == null ) ? 0 : userPoints.size();
   }

   public Point33 getVertexAt( int index )
   {
      return ( ( userPoints == null ) || ( index < 0 ) || ( index >= userPoints.size() ) ) ? null : userPoints.get( index );
   }

   // the picked point of that index as the views take it; none for an index without one
   public Point32 getPoint( int index )
   {
      Point33 p = getVertexAt( index );
      return ( p == null ) ? null : new Point32( p );
   }

   // the points as the views take them
   public List<Point32> resolveVertices( List<Point33> list )
   {
      List<Point32> result = new ArrayList<>();
      if( list != null )
      {
         for( Point33 p : list )
         {
            result.add( new Point32( p ) );
         }
      }
      return result;
   }

   // 1 is the frame the shape is placed in, 2 the frame fitted to the user's points
   public Plane getPlaneAt( int index )
   {
      return ( index == 1 ) ? plane : ( index == 2 ) ? fittedPlane : null;
   }

   public double getTargetWidth()
   {
      return width;
   }

   public double getTargetHeight()
   {
      return height;
   }

   // the value kept under the key, null where none is
   public String getValueOf( String key )
   {
      Object value = ( parameters != null ) ? parameters.get( key ) : null;
      return ( value != null ) ? String.valueOf( value ) : null;
   }

   public String resolveText( String key )
   {
      return getParameter( key );
   }

   public String getLabelValue()
   {
      return ( label != null ) ? label : "";
   }

   // the labels and the appearance are part of the drawn geometry, rebuilt when it is drawn next
   public void rebuildLabels()
   {
      invalidate();
   }

   public void refreshAppearance()
   {
      invalidate();
   }

   public void drawLineSegment( Point33 from, Point33 to, Plane frame, AppearanceProvider options, Graphics2D graphics, Color color )
   {
      if( ( from == null ) || ( to == null ) || ( options == null ) || ( graphics == null ) )
      {
         return;
      }
      IconLoader2.drawLine( new Point32( from ), new Point32( to ), 0.01, color, options, graphics );
   }

   // the outline through the picked points, closed, in the shape's colour
   public void drawBase( AppearanceProvider options, Graphics2D graphics )
   {
      if( ( userPoints == null ) || ( userPoints.size() < 2 ) )
      {
         return;
      }
      for( int i = 0; i < userPoints.size(); i++ )
      {
         drawLineSegment( userPoints.get( i ), userPoints.get( ( i + 1 ) % userPoints.size() ), plane, options, graphics, getColor() );
      }
   }

   // the nodes the shape adds beside its geometry: its labels
   public void attachNodes( BranchGroup group, AppearanceProvider options )
   {
      addLabels( group, options );
   }

   // the picked point follows the drag from the first view point to the second, kept in the frame when one is given; false
   // when no point is picked (GUESS: the snap flag and the manager's constraints are not read)
   public boolean applyConstraint( ConstraintManager manager, Plane frame, Point32 to, Point32 from, boolean snapped )
   {
      int index = getSelectedVertex();
      Point33 vertex = getVertexAt( index );
      if( ( vertex == null ) || ( to == null ) || ( from == null ) )
      {
         return false;
      }
      Point33 moved = new Point33( vertex );
      moved.x += (float) ( to.x - from.x );
      moved.y += (float) ( to.y - from.y );
      moved.z += (float) ( to.z - from.z );
      userPoints.set( index, ( frame != null ) ? frame.project( moved ) : moved );
      return true;
   }

   // the picked point the shape is based on: the selected one (GUESS)
   public int getBaseIndex()
   {
      return getSelectedVertex();
   }

   // the shape's values as a template, as writeAttributes writes them, the base point's index as the index (GUESS)
   public void addProperties( Settings2 settings, int index, int baseIndex, Plane base, double width, double height, Plane end, AppContext4 context )
   {
      writeAttributes( settings, baseIndex, getLabel(), base, width, height, end, context );
   }

   // the image the area was drawn over, its extent and its views: the first layer's (GUESS, as the contour views keep them)
   public boolean hasSourceImage()
   {
      return ( getPrimaryPage( 0 ) != null ) && getPrimaryPage( 0 ).hasImage();
   }

   public SavePaths getSourceRange()
   {
      return getSavePaths( 0 );
   }

   public AbstractPage getSourceView( int layer )
   {
      return getPrimaryPage( layer );
   }

   // the shape's title at the origin of its frame
   public void drawOverlay( AppearanceProvider options, Graphics2D graphics )
   {
      String title = getDisplayTitle();
      if( ( plane == null ) || ( options == null ) || ( graphics == null ) || ( title == null ) || title.isEmpty() )
      {
         return;
      }
      IconLoader2.drawLabel( plane.getOrigin(), title, false, false, null, Color.white, 0, 0, 0, null, options, graphics, true );
   }

   // selected: the session's selection holds the shape
   public boolean isSelected()
   {
      return Session2.getInstance().getSelection().contains( this );
   }

   // shown highlighted: the shape is selected (001 DesignObject.isHighlighted where no pick state is given)
   public boolean isHighlighted()
   {
      return isSelected();
   }

   // the palette the shape is drawn with: selected (1) or plain (2); a shape has no parent to inherit one from
   public int getPaletteType( boolean inherit )
   {
      return isSelected() ? 1 : 2;
   }

   public abstract Settings2 getPropertyBag();

   public abstract void fitTo( Plane p, double targetWidth, double targetHeight );

   public abstract List<Point33> getVertices();

   public abstract List<Point33> getAdjustedVertices();

   public abstract boolean canEdit( ConstraintManager manager, AppearanceProvider options );

   public abstract boolean handleDrag( ConstraintManager manager, AppearanceProvider options, MouseEvent2 event, int x, int y, Point32 point, boolean flag, Locator locator );

   public abstract void addNodes( BranchGroup group, AppearanceProvider options, Tool2 tool );

   public abstract void paintOverlay( AppearanceProvider options, Graphics2D graphics );

   public abstract BoundingBox getSelectionBounds();

   public abstract List<Point32> getSnapPoints( Point32 point );

   public abstract boolean intersects( BoundingBox box );

   public abstract Containment classify( BoundingBox box );

   public abstract String getDisplayTitle();

   public abstract boolean fitToSelection();

   public abstract int hitTestVertex( int x, int y, AppearanceProvider options, Point32 point, double tolerance );

   public abstract int hitTestSegment( int x, int y, AppearanceProvider options, Point32 point, double tolerance );

   public abstract void applyTransform( DrawContext context, Transform transform );

   public abstract List<Pair<String, String>> getSummaryPairs( String s );

   public abstract boolean applyImageFit();
}
