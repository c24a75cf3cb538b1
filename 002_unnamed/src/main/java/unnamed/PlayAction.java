package unnamed;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;

// processes the selected item again, up to date or not (GUESS: the toolbar's play button; its effect is not shown)
class PlayAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	final MainWindow13 owner;

	PlayAction(MainWindow13 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing happens without a selection; only the selected item is passed on.
		TreeItem item = owner.findSelectedItem();
		if (item != null)
			owner.prepareItems(Collections.singletonList(item), false, false);
	}
}
