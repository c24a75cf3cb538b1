package unnamed;

public interface KeyObject {
}
