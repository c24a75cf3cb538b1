package unnamed;

import javax.swing.DefaultListCellRenderer;

// the selection list's cells: the default label, selected rows highlighted by the list's selection colours
public class HighlightListCellRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = 1L;
}
