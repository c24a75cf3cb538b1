package unnamed;

public class HierarchicalItem {
}
