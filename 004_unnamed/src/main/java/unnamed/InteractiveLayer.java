package unnamed;

public interface InteractiveLayer {
}
