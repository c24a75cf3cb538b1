package unnamed;

import geometry.Point32;

// where two wires meet at a crossing: the wires, their nearest ends and the points projected onto them
class CrossingRecord {
	/**
	 * Plain fields that stay null or zero until the crossing code fills them.
	 */
	WireCrossing owner;
	Cylinder wireA;
	Cylinder wireB;
	String sideA;
	String sideB;
	int indexA;
	int indexB;
	Point32 pointA;
	Point32 pointB;
	Point32 projA;
	Point32 projB;
	Point32 apex;
	double distance;
	double gapA;
	double gapB;
}
