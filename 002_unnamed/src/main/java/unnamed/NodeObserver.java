package unnamed;

public class NodeObserver {
}
