/*
 * Handles clicks on the enabled playlist list: a right-click on a non-empty list shows the
 * playlist menu and selects the row under the pointer.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

class ListRightClickListener extends MouseAdapter {

	final TableContext owner;
	private final ListSelectionListener sl;
	ListRightClickListener(final TableContext owner, final ListSelectionListener sl) {
		this.owner = owner;
		this.sl = sl;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Can't select something disabled...
		if(!owner.playlistList.isEnabled()) {
			return;
		}
		// sl is detached so that selecting the clicked row does not notify it; every path past the
		// enabled check adds it back at the end.
		owner.playlistList.removeListSelectionListener(sl);
		
		if (owner.playlistList.getModel().getSize() > 0) {
			
			if(SwingUtilities.isRightMouseButton(e)) {
			
				owner.getPlaylistMenu().show(e.getComponent(), e.getX(), e.getY());
				
				int index = owner.playlistList.locationToIndex(e.getPoint());

				// Skips -1, the value locationToIndex gives when it finds no row.
				if (index >= 0) {
					owner.playlistList.setSelectedIndex(index);		
				}
				
			}

		}
		
		owner.playlistList.addListSelectionListener(sl);

	}
}
