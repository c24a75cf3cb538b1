package unnamed;

import geom.Point33;

import java.util.List;

public class BaseShape extends BaseObject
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
}
