package unnamed;

public class AttributeRegistry {
}
