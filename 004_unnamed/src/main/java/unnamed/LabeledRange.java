package unnamed;

import geometry.DoublePoint3;
import geometry.Scratch;

public record LabeledRange(String file, Scratch locator, 
	DoublePoint3 snapDistance, DoublePoint3 angle, double scale)
{
}
