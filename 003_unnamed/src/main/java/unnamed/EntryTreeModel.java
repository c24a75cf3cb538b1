package unnamed;

public class EntryTreeModel {
}
