package unnamed;

public class GeometryLists {
}
