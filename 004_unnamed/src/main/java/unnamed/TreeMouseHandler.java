/*
 * Handles mouse input on a tree table whose rows carry Attendee values, and only button presses do
 * anything. A right press opens a ClickContext for the attendee's target at the press point. A
 * left press in column 1 flips the row's expanded flag right away, then registers an action with
 * the dialog through addOkAction. When that action runs, it adds or removes the attendee on
 * rowNode and reports it to the controller.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTreeTable;

import geometry.Point23;

class TreeMouseHandler implements MouseListener {
    final EventTreeTable owner;
        private final JXTreeTable table;
        private final ScheduledTask rowNode;
        private final Session controller;
		private final TreeTableDialog dispatcher;
        TreeMouseHandler(EventTreeTable owner, JXTreeTable table, ScheduledTask rowNode, Session controller, TreeTableDialog dialog) {
			this.owner = owner;
            this.table = table;
            this.rowNode = rowNode;
			this.controller = controller;
			this.dispatcher = dialog;
        }

        @Override
        public void mouseReleased(final MouseEvent event) {
            return;
        }

        @Override
        public void mousePressed(final MouseEvent event) {
                    Point23 t = new Point23(event.getX(), event.getY());
                    // The row comes from the press point, but the column comes from the table's
                    // current selection, not from where the press landed.
                    int row = table.rowAtPoint(event.getPoint());
                    int col = table.getSelectedColumn();
                    var path = table.getPathForRow(row);
                    // A press below the last row yields no path, so the handler returns.
                    if (path == null) return;
                    var node = (TreeNode2)path.getLastPathComponent();
                    var p = (Attendee)node.getValue();
                    if (p == null) return;
                    
                    switch (event.getButton()) {
                        case MouseEvent.BUTTON3:
                            var combo = new ClickContext(event.getComponent(),
									p.getTarget(),
									(int)t.x, (int)t.y);
                            combo.show();
                            break;
                        case MouseEvent.BUTTON1:
                            ArrayList<Attendee> copyWith = new ArrayList<Attendee>();
                            TreeNode2 selectedNode = null;
                            var checked = false;
                            
                            if (col == 1) {
                                // The cell's boolean is read before anything changes. Expansion is
                                // set to its opposite now, while the membership change is only
                                // queued.
                                var added = (boolean)table.getValueAt(row, col);
                                node.setExpanded(!added);
                                boolean f = added;
                                var is = rowNode;
                                var c = controller;
                                // If the cell was false, the attendee is added to rowNode and
                                // attached; if true, it is removed and detached.
                                // controller.update(p) runs in both cases. Nothing changes on
                                // rowNode until the dialog runs this action.
                                Runnable action = () -> {
									if (!f) {
										is.addItem(p);
										p.attach(is, true);
									} else {
			                            is.removeItem(p);
										p.detach(is, true); }
								
                                	c.update(p); };
                                dispatcher.addOkAction(action); } }
            return;
        }

        @Override
        public void mouseExited(final MouseEvent event) {
            return;
        }

        @Override
        public void mouseEntered(final MouseEvent event) {
            return;
        }

        @Override
        public void mouseClicked(final MouseEvent event) {
            return;
        }
    }
