package unnamed;

import org.jogamp.vecmath.Tuple2i;

public interface FloatProperty {
	void setValue(float value);

	// a two-number value (a pixel offset); a property bound to one number takes the first coordinate (GUESS)
	default void setValue(Tuple2i value) {
		// The cast is exact up to 2^24, and larger coordinates may round. The y coordinate is
		// dropped.
		setValue((float) value.x);
	}

	// sets the value when one is given; null leaves the property as it is
	default void update(Float value) {
		if (value != null)
			setValue(value.floatValue());
	}

	default void update(Tuple2i value) {
		if (value != null)
			setValue(value);
	}
}
