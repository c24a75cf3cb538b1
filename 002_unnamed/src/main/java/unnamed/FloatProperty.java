package unnamed;

public interface FloatProperty {
	void setValue(float value);
}
