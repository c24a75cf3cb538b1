package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

// the placeholder text leaves the search field while it has the focus, and comes back when the field is left empty
class SearchFocusListener extends FocusAdapter {
	final FilterSearchPanel panel;

	SearchFocusListener(FilterSearchPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		// Only the exact placeholder is cleared, so text the user typed stays.
		if (panel.searchField.getText().equals(panel.defaultText)) {
			panel.searchField.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		// Whitespace-only text counts as empty.
		if (panel.searchField.getText().isBlank()) {
			panel.reset();
		}
	}
}
