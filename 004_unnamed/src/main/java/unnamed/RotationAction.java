package unnamed;

import geometry.DoubleVector3;
import geometry.Scratch;

// an interaction that picks two points and hands on the axis through them
public class RotationAction extends PointAction {
	@Override
	public Object produceValue() {
		// Anything other than a DoubleVector3, including null, gives null.
		Object direction = super.produceValue();
		return direction instanceof DoubleVector3 vector ? new Scratch(vector) : null;
	}
}
