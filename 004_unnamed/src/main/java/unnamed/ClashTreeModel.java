package unnamed;

public class ClashTreeModel {
}
