package unnamed;

import javax.swing.DefaultListCellRenderer;

// the item combo's cells: the default label of each item
public class ItemListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
}
