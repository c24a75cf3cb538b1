package unnamed;

public class ComplexCoordinateHelper {
}
