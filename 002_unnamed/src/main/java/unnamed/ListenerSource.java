package unnamed;

public interface ListenerSource {
}
