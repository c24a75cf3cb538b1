package geometry;

public class GridIndex {
}
