package unnamed;

public class Geometry3 {
}
