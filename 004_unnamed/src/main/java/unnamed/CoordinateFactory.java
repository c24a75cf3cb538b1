package unnamed;

public class CoordinateFactory {
}
