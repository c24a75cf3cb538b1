package unnamed;

public class BoundingCube {
}
