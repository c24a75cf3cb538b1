package unnamed;

public class AttributeBuilder {
	public Object build() {
		return null;
	}
}
