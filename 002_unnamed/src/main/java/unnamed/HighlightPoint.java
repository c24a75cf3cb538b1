package unnamed;

public class HighlightPoint {
}
