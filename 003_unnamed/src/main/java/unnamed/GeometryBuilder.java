package unnamed;

public class GeometryBuilder {
}
