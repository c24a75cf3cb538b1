package unnamed;

public class DataNode {
}
