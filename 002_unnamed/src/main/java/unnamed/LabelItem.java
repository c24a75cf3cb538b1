package unnamed;

// a text label of an imported page: its position and size, and the kind of label it was read as
class LabelItem extends Segment {
	double valueA;
	double valueB;
	double valueC;
	double valueD;
	String label;
}
