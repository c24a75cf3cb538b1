/*
 * Builds a closed diamond with its corners at the edge midpoints of a width-by-height box; width
 * 10 and height 4 give (0,2), (5,0), (10,2), (5,4).
 */
package unnamed;

import java.awt.geom.Path2D;

public class DiamondPath extends Path2D.Double {
	final Cell2 owner;

	public DiamondPath (Cell2 cell, double width, double height) {
		owner = cell;

		moveTo(0, height / 2);
		lineTo(width / 2, 0);
		lineTo(width, height / 2);
		lineTo(width / 2, height);
		closePath();
	}
}
