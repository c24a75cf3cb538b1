package unnamed;

public class GraphicsContext3D {
}
