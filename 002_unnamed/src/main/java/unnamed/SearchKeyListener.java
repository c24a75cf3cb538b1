package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Enter in the search field runs the search
class SearchKeyListener extends KeyAdapter {
	final FilterSearchPanel panel;

	SearchKeyListener(FilterSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyPressed(KeyEvent event) {
		// Only Enter runs the search; other keys just edit the text.
		if (event.getKeyCode() == KeyEvent.VK_ENTER) {
			panel.search();
		}
	}
}
