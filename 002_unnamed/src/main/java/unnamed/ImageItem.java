package unnamed;

// an image of an imported page: its position and size
class ImageItem extends Segment {
	/**
	 * All four are 0.0 until assigned.
	 */
	double valueA;
	double valueB;
	double valueC;
	double valueD;
}
