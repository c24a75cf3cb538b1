package unnamed;

import geometry2.DoublePoint3;

// the frame positions are shown to the user in: the scene's axes (y up) turned to the display's (z up)
public class DirectoryKey {

	// display: the point in the display's axes, else as the scene has it
	public DoublePoint3 toPoint(double x, double y, double z, boolean display) {
		// With display false the coordinates pass through unchanged into a new point.
		return display ? Coords.toDisplay(x, y, z) : new DoublePoint3(x, y, z);
	}
}
