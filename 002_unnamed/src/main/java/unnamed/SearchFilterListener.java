/*
 * Refilters a search dialog's item list on every document event from the search field. Each
 * insert, remove or attribute change rebuilds a fresh list model from the dialog's items, keeping
 * those whose lowercase text contains the field's trimmed lowercase text, installs it on the
 * result list and updates the dialog's apply button.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchFilterListener implements DocumentListener {
	final private JTextField searchField;
	final private JList resultList;
	final SearchDialog dialog;
	SearchFilterListener(SearchDialog dialog, JTextField textField, JList resultList) {
		this.dialog = dialog;
		searchField = textField;
		this.resultList = resultList;
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		filterList();
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		filterList();
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
		filterList();
	}
	
	private void filterList() {
		int[] flags = Flags.get();
		DefaultListModel filteredModel = new DefaultListModel<String>();
		// when flags are set, the first entry is read before the size is checked
		boolean skipCheck = flags != null;
		for (int i = 0; skipCheck || i < dialog.items.getSize(); i++) {
			skipCheck = false;
			String item = dialog.items.getElementAt(i);
			
			if (item.toLowerCase().contains(searchField.getText().toLowerCase().trim())) {
				filteredModel.addElement(item);
			}
		}
		resultList.setModel(filteredModel);
		// The apply button is enabled only when at least one item matched and the dialog's static
		// filter field is not empty; for example, the text "ab" against items "Tab" and "cd" keeps
		// only "Tab".
		dialog.applyButton.setEnabled(!filteredModel.isEmpty() && !SearchDialog.filterField.getText().isEmpty());
	}
}
