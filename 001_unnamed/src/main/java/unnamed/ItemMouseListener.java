package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.JList;

// the mouse on a picker dialog's item list: a double click applies the selected item, the popup trigger selects the
// item under the pointer and opens the dialog's context menu (as TableMouseListener does for ItemBrowserDialog)
class ItemMouseListener extends MouseAdapter {
	private final Runnable applySelection;
	private final Predicate<MouseEvent> contextMenu;

	ItemMouseListener(ItemPickerDialog3 owner) {
		this(owner::applySelection, owner::showContextMenu);
	}

	ItemMouseListener(SelectionDialog owner) {
		this(owner::applySelection, owner::showContextMenu);
	}

	ItemMouseListener(ListDialog2 owner) {
		this(owner::applySelection, owner::showContextMenu);
	}

	ItemMouseListener(ItemTablePanel owner) {
		this(owner::toggleSelectedItem, e -> false);
	}

	private ItemMouseListener(Runnable applySelection, Predicate<MouseEvent> contextMenu) {
		this.applySelection = applySelection;
		this.contextMenu = contextMenu;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2)
			applySelection.run();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			e.consume();
			if (e.getSource() instanceof JList<?> list)
				list.setSelectedIndex(list.locationToIndex(e.getPoint()));
			contextMenu.test(e);
		}
	}
}
