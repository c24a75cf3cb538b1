package unnamed;

import geom.Direction3f;
import geom.Point32;

public interface ShapeBuilder {
   int getPointCount();

   void addSegment(int index, Point32 point, Direction3f direction, ValueHolder<Float> value);
}
