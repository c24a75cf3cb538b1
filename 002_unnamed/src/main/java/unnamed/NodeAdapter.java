package unnamed;

public class NodeAdapter {
}
