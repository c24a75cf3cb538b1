package unnamed;

public interface SharedState {
}
