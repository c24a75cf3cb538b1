package unnamed;

import javax.swing.JTable;

// the scene table the session hands to the scene viewer: a table the viewer sorts, filters and scrolls
public class DropTreeView extends JTable {
}
