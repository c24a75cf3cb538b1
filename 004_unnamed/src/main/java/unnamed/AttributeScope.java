package unnamed;

public class AttributeScope {
}
