package unnamed;

public class LayoutResult {
}
