package geom;

public class Coord {
}
