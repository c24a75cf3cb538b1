package unnamed;

public class AttributeSet {
}
