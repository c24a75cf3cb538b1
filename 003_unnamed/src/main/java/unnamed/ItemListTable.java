package unnamed;

public class ItemListTable {
}
