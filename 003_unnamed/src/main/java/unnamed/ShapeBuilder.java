package unnamed;

import geom.Direction3f;
import geom.Point32;

public interface ShapeBuilder {
   // the builders' guard tables stay unset: their users take their first pass unchecked
   ControlFlag[] CONTROL_FLAGS = null;
   FlowMarker[] FLOW_MARKERS = null;

   static ControlFlag[] getControlFlags() {
      return CONTROL_FLAGS;
   }

   static FlowMarker[] getFlowMarkers() {
      return FLOW_MARKERS;
   }

   int getPointCount();

   void addSegment(int index, Point32 point, Direction3f direction, ValueHolder<Float> value);
}
