package unnamed;

/**
 * A Segment with four more numbers, valueA to valueD, zero until set.
 */
class BoxItem extends Segment {
	double valueA;
	double valueB;
	double valueC;
	double valueD;
}
