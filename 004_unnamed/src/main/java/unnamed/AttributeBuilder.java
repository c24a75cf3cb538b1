package unnamed;

public class AttributeBuilder {
}
