package unnamed;

public class AttributeList {
}
