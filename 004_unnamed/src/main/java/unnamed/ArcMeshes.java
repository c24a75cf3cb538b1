package unnamed;

public class ArcMeshes {
}
