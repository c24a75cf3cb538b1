package unnamed;

public class AttributeField {
}
