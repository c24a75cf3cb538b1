package unnamed;

public class NodeProperty {
}
