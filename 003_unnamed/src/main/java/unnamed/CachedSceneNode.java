package unnamed;

public class CachedSceneNode {
}
