package unnamed;

class CircleItem extends Segment {
	double valueA;
	double valueB;
	double valueC;
}
