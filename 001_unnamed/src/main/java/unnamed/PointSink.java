package unnamed;

import geometry2.DoublePoint3;

// receives the new position of a point, by its index in the point list
interface PointSink {
	void accept(int index, DoublePoint3 point);
}
