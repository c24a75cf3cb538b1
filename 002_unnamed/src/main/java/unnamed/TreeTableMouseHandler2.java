/*
 * Handles mouse presses on a tree table that lists calendar items. It reads the table's selected
 * row and column, then ignores the press if no row is selected or the row has no item. A left
 * press in column 1 flips the row's check mark and runs an action through ParentFrame that adds or
 * removes the item in the Segment and refreshes it. A right press opens a context menu for the
 * item at the press point.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.jdesktop.swingx.JXTreeTable;


class TreeTableMouseHandler2 implements MouseListener {
final TimeTreePanel owner;
	private final JXTreeTable treeTable;
	private final Segment model;
	private final Project controller;
	private final ParentFrame actions;
	
	TreeTableMouseHandler2(final TimeTreePanel owner, JXTreeTable treeTable, Segment model, Project controller, ParentFrame actions) {
		this.owner = owner;
		this.treeTable = treeTable;
		this.model = model;
		this.controller = controller;
		this.actions = actions;
	}
	
  @Override
  public void mouseReleased(MouseEvent e)
  {
    
  }
  

  @Override
  public void mousePressed(MouseEvent e)
  {
    final Point2 point = new Point2(e.getX(), e.getY());
    
    // Row and column come from the table selection, not from the point under the cursor.
    final int row = treeTable.getSelectedRow();
    
    final int col = treeTable.getSelectedColumn();
    if (row < 0) { return;
    }
    final TreeNode2 target = (TreeNode2)treeTable.getPathForRow(row).getLastPathComponent();
    final CalendarItem item = (CalendarItem)target.getItem();
    
    if (item == null) { return;
    }
    switch (e.getButton()) {
    case MouseEvent.BUTTON1: 
      if (col == 1) {
        // Column 1 must hold a Boolean; checked is the state before the flip, so an unchecked row
        // is added and attached, and a checked one is removed and detached.
        final boolean checked = ((Boolean)treeTable.getValueAt(row, col)).booleanValue();
        target.setChecked(!checked);
        

        // The Segment is changed inside runAction, and refreshItem runs only after the add or
        // remove.
        actions.runAction(() -> {
          if (!checked) {
            model.addItem(item);
            item.attach(model, true);
          }
          else {
            model.removeItem(item);
            item.detach(model, true);
          }
          controller.refreshItem(item);
        });
      }
      
      break;
    case MouseEvent.BUTTON3: 
      // The menu opens at the press coordinates, which are relative to the component that received
      // the event.
      ClickContext menu = new ClickContext(e.getComponent(), item, (int)point.x, (int)point.y);
      menu.show();
    }
  }
  
  @Override
  public void mouseExited(MouseEvent arg0) {}
  
  @Override
  public void mouseEntered(MouseEvent arg0) {}
  
  @Override
  public void mouseClicked(MouseEvent arg0) {}
}
