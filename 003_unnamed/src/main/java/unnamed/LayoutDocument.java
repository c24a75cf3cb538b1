package unnamed;

public class LayoutDocument {
}
