package unnamed;

public class AxisSet {
}
