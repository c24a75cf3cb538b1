package unnamed;

public class AttributeFactory {
}
