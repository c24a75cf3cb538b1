package unnamed;

public class ElementTypeOptions {
}
