package unnamed;

public interface Buildable {
}
