package unnamed;

// one mesh of ShapeBuilder's cache of the old file format (the gizmo only tests whether that cache is there)
public class Mesh4 {
}
