package unnamed;

public class DoubleCounter {
}
