package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

public class EditHelper {
	/**
	 * Always returns 0 and reads none of its arguments.
	 */
	public static double dragRatio(DoubleVector3 doubleVector3, Object value, int n, int n2, AppearanceProvider appearanceOptions, DoublePoint3 doublePoint3, DoublePoint3 doublePoint32, Project2 project2) {
		return 0;
	}

	/**
	 * Creates a new bag on each call and fills it from the text through load.
	 */
	public static PropertyBag parseProperties(String text) {
		PropertyBag bag = new PropertyBag();
		bag.load(text);
		return bag;
	}
}
