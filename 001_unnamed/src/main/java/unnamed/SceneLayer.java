package unnamed;

public interface SceneLayer {
}
