/*
 * Handles mouse presses on a JXTreeTable of CheckedTreeNode rows. A left press in column 1 toggles
 * the row's check mark, then hands the menu's runLater a task that adds or removes the row's
 * CacheEntry on the node and refreshes it through the Project. A right press opens a MouseContext
 * popup at the click point. The other mouse callbacks do nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geom.Point4;

import org.jdesktop.swingx.JXTreeTable;

class TreeMouseAdapter implements MouseListener {

	private final Cell2 node;
	private final JXTreeTable table;
	final BookmarkTable owner;
	private final Project controller;
	private final ContextMenu2 menu;

	TreeMouseAdapter(BookmarkTable owner, JXTreeTable table, Cell2 node, Project c,
			ContextMenu2 menu) {
		this.owner = owner;
		this.table = table;
		this.node = node;
		this.controller = c;
		this.menu = menu;
		}

	@Override
	public void mouseClicked(MouseEvent e) {
		}

	@Override
	public void mouseEntered(MouseEvent e) {
		}

	@Override
	public void mouseExited(MouseEvent e) {
		}

	@Override
	public void mousePressed(MouseEvent e) {
		
		Point4 clickedAt = new Point4(e.getX(), e.getY());
		int _row = table.rowAtPoint(e.getPoint());
		// The column comes from the table's current selection, not from the pointer position.
		int _col = table.getSelectedColumn();
		TreePath _tp = table.getPathForRow(_row);
		// A press that yields no tree path is ignored.
		if (_tp == null) return;
		final CheckedTreeNode _mn = (CheckedTreeNode)_tp.getLastPathComponent();
		final CacheEntry entry = (CacheEntry) _mn.getEntry();
		
		if (entry == null) return;
		
		switch (e.getButton()) {
		case MouseEvent.BUTTON1: 
			ArrayList<String> options = new ArrayList<String>();
			String mode = null;
			String command = null;
			int index = 0;
			
			if (_col==1) {
				// The value is read before toggling, so true means the row was checked and the
				// deferred task removes the entry.
				final boolean selectedValue = (Boolean) table.getValueAt(_row, _col);
				_mn.setChecked(!selectedValue);
				final Cell2 t = node;
				final Project r = controller;
	
				Runnable re = () -> {
						if (!selectedValue) {
							t.addEntry(entry);
							entry.attach(t, true);
							} else {
								t.removeEntry(entry);
								entry.detach(t,true);
								}
						r.refreshEntry(entry);
					};
					
				menu.runLater(re);
				}
			break;
							
		case MouseEvent.BUTTON3: 
			MouseContext context = new MouseContext(e.getComponent(),entry,
					(int)clickedAt.x,(int)clickedAt.y);
			context.show();
			break;
		
		}
		
		
		
		
		}

	@Override
	public void mouseReleased(MouseEvent e) {
		}

	}
