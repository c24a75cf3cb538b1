package unnamed;

public class LineStyle {
}
