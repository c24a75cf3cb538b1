package unnamed;

public class GeometryBinder {
}
