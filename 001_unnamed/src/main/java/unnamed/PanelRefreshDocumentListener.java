/*
 * Revalidates the frame's input whenever the watched document changes. Insertions, removals and
 * attribute changes all go through refresh, so each edit calls validateInput.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class PanelRefreshDocumentListener implements DocumentListener {
	final MainFrame3 panel;

	PanelRefreshDocumentListener(MainFrame3 panel) {
		this.panel = panel;
	}

    @Override
    public void changedUpdate(DocumentEvent documentevent) { refresh(); }

    @Override
    public void removeUpdate(DocumentEvent documentevent) { refresh(); }

    @Override
    public void insertUpdate(DocumentEvent documentevent) { refresh(); }

    public void refresh() {
    	panel.validateInput();
    }
}
