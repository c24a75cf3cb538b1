/*
 * On a mouse press, copies the selected playlist's items into a new playlist and appends it to the
 * list model.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.DefaultListModel;

class HistoryAddListener extends MouseAdapter {

	final TableContext owner;
	HistoryAddListener(final TableContext owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final Playlist pl = owner.playlistList.getSelectedValue();
		// One Date supplies both the label's timestamp and the new playlist's date, so the two
		// always match.
		final Date date = new Date();
		final Playlist list = new Playlist(TableContext.copyLabel + " " + owner.dateFormat.format(date), date, pl.getItems());
		((DefaultListModel<Playlist>) owner.playlistList.getModel()).addElement(list);
	}
}
