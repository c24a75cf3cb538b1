package unnamed;

public class GeometryContext {
}
