package unnamed;

public class AttributeResolver {
}
