package unnamed;

public class CoordinateType {
}
