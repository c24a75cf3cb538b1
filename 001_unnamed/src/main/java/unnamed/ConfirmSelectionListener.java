/*
 * Links the frame's account to the account named in the task combo, in both directions, and then
 * hides the frame. If the name is missing from taskMap, the listener only hides the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmSelectionListener implements ActionListener {
	final MainFrame4 frame;

	ConfirmSelectionListener(MainFrame4 frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String item = (String) frame.taskCombo.getSelectedItem();
		Account account = frame.taskMap.get(item);
		if (account != null) {
			frame.account.setAccount(account);
			account.getLinkedItems().add(frame.account);
		}
		frame.setVisible(false);
	}
}
