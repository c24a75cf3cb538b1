package unnamed;

import geom.Direction3f;
import geom.Point32;
import geometry.Point3f;

import java.util.List;

public interface ShapeBuilder {
   // the builders' guard tables stay unset: their users take their first pass unchecked
   ControlFlag[] CONTROL_FLAGS = null;
   FlowMarker[] FLOW_MARKERS = null;
   Mesh4[] MESH_CACHE = null;

   static ControlFlag[] getControlFlags() {
      return CONTROL_FLAGS;
   }

   static FlowMarker[] getFlowMarkers() {
      return FLOW_MARKERS;
   }

   static Mesh4[] getMeshCache() {
      return MESH_CACHE;
   }

   // the corners of a rectangle's point list, in the order it was made
   static Point3f firstPoint(List<Point3f> corners) {
      return corners.get(0);
   }

   static Point3f secondPoint(List<Point3f> corners) {
      return corners.get(1);
   }

   static Point3f thirdPoint(List<Point3f> corners) {
      return corners.get(2);
   }

   static Point3f fourthPoint(List<Point3f> corners) {
      return corners.get(3);
   }

   int getPointCount();

   void addSegment(int index, Point32 point, Direction3f direction, ValueHolder<Float> value);
}
