package unnamed;

public interface FloatProperty {
	void setValue(float value);

	// sets the value when one is given; null leaves the property as it is
	default void update(Float value) {
		if (value != null)
			setValue(value.floatValue());
	}
}
