package unnamed;

public class MeshFactory {
}
