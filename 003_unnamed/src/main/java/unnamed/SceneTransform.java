package unnamed;

/**
 * Has no methods; it only tags the classes that implement it.
 */
public interface SceneTransform {
}
