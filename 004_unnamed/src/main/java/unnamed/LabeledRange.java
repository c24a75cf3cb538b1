/*
 * Groups a name, a Scratch, min and max DoublePoint3 values and a scale, unchecked.
 */
package unnamed;

import geometry.DoublePoint3;
import geometry.Scratch;

public record LabeledRange(String name, Scratch file, 
	DoublePoint3 min, DoublePoint3 max, double scale)
{
}
