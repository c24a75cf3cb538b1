/*
 * Confirms an account choice for one table row. It looks up the name selected in the main frame's
 * step combo in taskMap, links the row's task to that account, writes the account name into column
 * 2 of that row, and then hides the chooser frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class ChooseItemListener implements ActionListener {
	final TableRowMouseListener parent;
	private final Child task;
	private final int row;
	private final JFrame frame;

	ChooseItemListener(TableRowMouseListener parent, Child task, int row, JFrame frame) {
		this.parent = parent;
		this.task = task;
		this.row = row;
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		event.getSource();
		String item = (String) TableRowMouseListener.getFrame(parent).stepCombo.getSelectedItem();
		Account account = TableRowMouseListener.getFrame(parent).taskMap.get(item);
		
		task.account = account;
		TableRowMouseListener.getFrame(parent).tableModel.setValueAt(task.account.getName(), row, 2);
		frame.setVisible(false);
	}
	
}
