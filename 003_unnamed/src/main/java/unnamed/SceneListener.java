package unnamed;

public interface SceneListener {
}
