/*
 * On mouse press, appends to the owner's list a copy of the selected feed, named with the shared
 * prefix and the current time.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.DefaultListModel;

class HistoryEntryAdder extends MouseAdapter {
	final Editor2 owner;

	HistoryEntryAdder(Editor2 owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A list entry must be selected here; the copy keeps that entry's items.
		Feed copy = owner.list.getSelectedValue();
		Date now = new Date();
		copy = new Feed(Editor2.prefix + " " + owner.dateFormat.format(now), now, copy.getItems());
		((DefaultListModel) owner.list.getModel()).addElement(copy);
	}
}
