package unnamed;

public class ItemListCellRenderer {

}
