package unnamed;

public class Frustum {
}
