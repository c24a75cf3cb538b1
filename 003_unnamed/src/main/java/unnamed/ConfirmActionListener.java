/*
 * Links the item chosen in the form's name combo with the form's store in both directions, then
 * hides the form; a name with no item skips the link.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
	final SettingsPanel2 form;

	ConfirmActionListener(SettingsPanel2 form) {
		this.form = form;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		String selectedName = (String) form.nameCombo.getSelectedItem();
		Item5 dataItem = form.itemsByName.get(selectedName);
		if (dataItem != null) {
			form.store.setDataItem(dataItem);
			dataItem.getStores().add(form.store);
		}
		form.setVisible(false);
	}
}
