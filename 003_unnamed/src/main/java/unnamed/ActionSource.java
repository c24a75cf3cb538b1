package unnamed;

public interface ActionSource {
}
