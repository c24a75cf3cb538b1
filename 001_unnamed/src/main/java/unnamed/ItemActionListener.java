package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles item action events triggered by UI components.
 */
class ItemActionListener implements ActionListener {

	final MainWindow9 window;
	private final DispatchEvent item;

	/**
	 * Initializes the action listener with the main window and target item.
	 */
	ItemActionListener(MainWindow9 w, DispatchEvent dispatchEvent) {
		window = w;
		item = dispatchEvent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.showEvent(item);
	}
}
