package geom;

public class ComplexCoordinate {
}
