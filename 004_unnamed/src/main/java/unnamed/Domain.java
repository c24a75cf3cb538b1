package unnamed;

import geometry.DoublePoint3;

import java.util.ArrayList;
import java.util.List;

// the extent a selection's contours are drawn over: its widths either side and its outline
public class Domain {
	/**
	 * Widths on either side of the outline. The points list starts empty, and segments starts
	 * null.
	 */
	public double leftWidth;
	public double rightWidth;
	public List<DoublePoint3> points = new ArrayList<>();
	public Object segments;
}
