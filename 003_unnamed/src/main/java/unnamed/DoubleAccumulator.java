package unnamed;

public class DoubleAccumulator {
}
