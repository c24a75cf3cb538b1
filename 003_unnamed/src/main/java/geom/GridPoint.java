package geom;

public class GridPoint {
}
