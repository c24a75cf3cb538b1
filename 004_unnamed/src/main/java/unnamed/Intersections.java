package unnamed;

public class Intersections {
}
