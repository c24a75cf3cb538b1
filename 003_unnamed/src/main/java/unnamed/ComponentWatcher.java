package unnamed;

public class ComponentWatcher {
}
