package unnamed;

public class FloatAttribute {
}
