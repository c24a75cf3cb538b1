package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleMatrix4;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

import org.jogamp.java3d.Group;
import org.jogamp.java3d.Shape3D;

/**
 * A box spanned by the two points of a drag selection, with its edges along
 * the axes of the selection's projection.
 */
public class SelectionBox {
   
   /** The first corner of the box. */
   public DoublePoint3 nearCorner;
   /** The diagonally opposite corner of the box. */
   public DoublePoint3 farCorner;
   
   /** Endpoint of the near-corner X axis edge. */
   public DoublePoint3 nearXAxis;
   /** Endpoint of the near-corner Y axis edge. */
   public DoublePoint3 nearYAxis;
   /** Endpoint of the near-corner Z axis edge. */
   public DoublePoint3 nearZAxis;
   /** Endpoint of the far-corner X axis edge. */
   public DoublePoint3 farXAxis;
   /** Endpoint of the far-corner Y axis edge. */
   public DoublePoint3 farYAxis;
   /** Endpoint of the far-corner Z axis edge. */
   public DoublePoint3 farZAxis;
   
   /** True if the box has been successfully initialized. */
   public boolean ready = false;
   /** The projection of the selection's context. */
   public Projection projection;

   private static final String[] lookupStrings;

   static {
      String[] decoded = new String[6];
      int count = unpack("", 6, 91, decoded, 0);
      unpack("", 11, 87, decoded, count);
      lookupStrings = decoded;
   }

   /**
    * Splits a packed string into its length-prefixed parts, unmasks each part
    * and stores it in {@code out} from {@code count} on.
    *
    * @return the number of parts stored in {@code out} so far
    */
   private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
      int length = firstLength;
      int start = 0;
      while (true) {
         char[] chars = packed.substring(start, start + length).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            index++;
         } while (index < chars.length);
         out[count++] = new String(chars).intern();
         start += length;
         if (start >= packed.length()) {
            return count;
         }
         length = packed.charAt(start);
         start++;
      }
   }

   private static int mask(int index) {
      switch (index % 7) {
         case 0:
            return 115;
         case 1:
            return 49;
         case 2:
            return 103;
         case 3:
            return 112;
         case 4:
            return 119;
         case 5:
            return 63;
         default:
            return 4;
      }
   }

   /**
    * Creates the box from a drag selection.
    * The two corners are taken from the selection's points and the edges
    * follow the axes of the selection's projection.
    *
    * @param drag a selection of type 2
    */
   public SelectionBox(Label drag) {
      if (drag.isComplete() && drag.getType() == 2) {
         projection = AppContext3.projectionOf((ClashContext)drag.getContext());
         DoubleVector3 viewportXAxis = new DoubleVector3(projection.getXAxis());
         DoubleVector3 viewportYAxis = new DoubleVector3(projection.getYAxis());
         DoubleVector3 viewvectorZAxis = new DoubleVector3(projection.getZAxis());
         
         DoubleMatrix4 pvMat4 = new DoubleMatrix4(drag.getTransform());
         pvMat4.transform(viewportXAxis);
         pvMat4.transform(viewportYAxis);
         pvMat4.transform(viewvectorZAxis);
         
         List<FloatPoint3>bounds = drag.getOutline().findPoints(lookupStrings[2], (Matrix2) null);
         
         FloatPoint3 nearPt = bounds.get(0);
         FloatPoint3 farPt  = bounds.get(1);
         
         // Order the two points by their value along the y axis
         if (VectorMath.project(nearPt, viewportYAxis) < VectorMath.project(farPt, viewportYAxis)) {
            nearPt = bounds.get(1);
            farPt = bounds.get(0);
         }
             
         nearCorner = new DoublePoint3(nearPt);
         farCorner = new DoublePoint3(farPt);
         
         final DoubleVector3 diagonalVector = VectorMath.between(nearCorner, farCorner);
         
         double X = VectorMath.dot(diagonalVector, viewportXAxis);
         double Y = VectorMath.dot(diagonalVector, viewportYAxis);
         double Z = VectorMath.dot(diagonalVector, viewvectorZAxis);

         nearXAxis = VectorMath.offset(nearCorner, viewportXAxis,  X);
         nearYAxis = VectorMath.offset(nearCorner, viewportYAxis,  Y);
         nearZAxis = VectorMath.offset(nearCorner, viewvectorZAxis, Z);

         farXAxis  = VectorMath.offset(farCorner , viewportXAxis, -X);
         farYAxis  = VectorMath.offset(farCorner , viewportYAxis, -Y);
         farZAxis  = VectorMath.offset(farCorner , viewvectorZAxis, -Z);
         
         ready = true;
      }
   }

   /**
    * Adds the edges of the box and its diagonal to a group.
    * Does nothing if the box is not ready.
    * 
    * @param group the group to which the edges are added
    * @param options the appearance options passed to the shapes
    * @param trackingId the identifier passed to the shapes
    * @param axesColor the {@link Color} of the edges
    */
   public void addToGroup(Group group, AppearanceProvider options, String trackingId, Color axesColor, 
      boolean isPickingEnabled, boolean applyGlass, boolean isDayTimeEnabled) {
      if (!ready) {
         return;
      }
      Shape3D boxPlane;

      boxPlane = LineRenderer.createEdge(nearCorner, nearXAxis, axesColor, lookupStrings[1],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(nearCorner, nearYAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(nearCorner, nearZAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(nearYAxis, farXAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(nearZAxis, farXAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);

      boxPlane = LineRenderer.createEdge(farCorner, farXAxis, axesColor, lookupStrings[4],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(farCorner, farYAxis, axesColor, lookupStrings[5],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(farCorner, farZAxis, axesColor, lookupStrings[3],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(farYAxis, nearXAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(farZAxis, nearXAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(nearZAxis, farYAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
      boxPlane = LineRenderer.createEdge(nearYAxis, farZAxis, axesColor, lookupStrings[0],
          false, 0f, true, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);

      boxPlane = LineRenderer.createEdge(nearCorner, farCorner, axesColor, "",
          true, 0f, false, options, isPickingEnabled, applyGlass, isDayTimeEnabled, trackingId);
      if (boxPlane != null)
         group.addChild(boxPlane);
   }
   
   /**
    * Draws the axes of the far corner and the diagonal of the box to a Java2D
    * graphics context.
    * Does nothing if the box is not ready.
    *
    * @param options the appearance options used for drawing
    * @param g2      the 2D graphics context to use for drawing
    * @param matrix optional matrix applied to the points, or null
    */
   public void drawAxes(AppearanceProvider options, Graphics2D g2, DoubleMatrix4 matrix) {
      if (!ready) {
         return;
      }
      DoublePoint3 near = new DoublePoint3(nearCorner);
      if (matrix != null) {
         matrix.transform(near);
      }
      DoublePoint3 far = new DoublePoint3(farCorner);
      if (matrix != null) {
         matrix.transform(far);
      }
      DoublePoint3 farX = new DoublePoint3(farXAxis);
      if (matrix != null) {
         matrix.transform(farX);
      }
      DoublePoint3 farY = new DoublePoint3(farYAxis);
      if (matrix != null) {
         matrix.transform(farY);
      }
      DoublePoint3 farZ = new DoublePoint3(farZAxis);
      if (matrix != null) {
         matrix.transform(farZ);
      }

      IconLoader2.drawLine(far, farX, 0.01d, Color.RED, options, g2, null);
      IconLoader2.drawLine(far, farY, 0.01d, Color.BLUE, options, g2, null);
      IconLoader2.drawLine(far, farZ, 0.01d, Color.GREEN, options, g2, null);
      
      IconLoader2.drawLine(near, far, 0.01d, Color.white, options, g2);
   }

   /**
    * Measures the extent of the bounding box.
    * 
    * @param matrix optional matrix applied to the points, or null
    * @return a vector with the edge lengths of the box, or a zero vector if it
    * isn't ready
    */
   public DoubleVector3 measureExtent(DoubleMatrix4 matrix) {
      DoubleVector3 result = new DoubleVector3();
      if (ready) {
         DoublePoint3 near = new DoublePoint3(nearCorner);
         if (matrix != null) {
            matrix.transform(near);
         }
         DoublePoint3 far = new DoublePoint3(farCorner);
         if (matrix != null) {
            matrix.transform(far);
         }
         DoublePoint3 farX = new DoublePoint3(farXAxis);
         if (matrix != null) {
            matrix.transform(farX);
         }
         DoublePoint3 farY = new DoublePoint3(farYAxis);
         if (matrix != null) {
            matrix.transform(farY);
         }
         DoublePoint3 farZ = new DoublePoint3(farZAxis);
         if (matrix != null) {
            matrix.transform(farZ);
         }
         result.x = VectorMath.distance(far, farX);
         result.z = VectorMath.distance(far, farY);
         result.y = VectorMath.distance(far, farZ);
      }
      return result;
   }    

}
