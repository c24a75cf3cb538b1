package unnamed;

public class NodeEventType {
}
