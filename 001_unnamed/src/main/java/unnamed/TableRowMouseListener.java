package unnamed;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Listens for mouse presses on the entry table. Depending on the
 * selected column, the entry is removed after confirmation (0), linked
 * to an account chosen in a small frame (2), has its values passed to
 * the main frame (3), is opened in an edit dialog (4), or gets a new
 * start (7) or end (8) date.
 */
class TableRowMouseListener implements MouseListener {
	final MainFrame4 mainFrame; 

	TableRowMouseListener(MainFrame4 mainFrame1) {
		mainFrame = mainFrame1;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		new Point2(event.getX(), event.getY());
		Settings3[] reg = LedgerFrame.getGuards();
		switch (event.getButton()) {
		case MouseEvent.BUTTON1:
			if (reg != null) {
				return;
			}
			break;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		int row = mainFrame.table.getSelectedRow();
		int column = mainFrame.table.getSelectedColumn();
		
		String name = (String) mainFrame.tableModel.getValueAt(row, 0);
		
		Child task = mainFrame.account.findChild(name);
		if (column == 0) {
			if (task == null) {
				return;
			}
			String message = strings[5];
			int code = 
					JOptionPane.showConfirmDialog(mainFrame, message, strings[13], 
							JOptionPane.YES_NO_OPTION);
			if (code != JOptionPane.YES_OPTION) {
				return;
			}
			mainFrame.tableModel.removeRow(row);
			mainFrame.account.getChildren().remove(task);
		}
		if (column == 2) {
			mainFrame.stepCombo.
			addActionListener(
					new StepComboListener(this));
			if (task.account != null) {
				mainFrame.stepCombo.setSelectedItem(task.account.getName());
			}

			
			String title = strings[11];
			final JFrame frame = new JFrame(title);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.getContentPane().
			setLayout(new MigLayout("", strings[6], strings[9]));
			frame.getContentPane().
			add(mainFrame.stepCombo, strings[7]);
			frame.setVisible(true);
			
			JButton confirmButton = new JButton(strings[0]);
			confirmButton.addActionListener(
					new ChooseItemListener(this, task, row, frame));
			
			frame.getContentPane().add(confirmButton, strings[4]);
			JButton cancelButton = new JButton(strings[12]);
			cancelButton.addActionListener(new CloseFrameListener(this, frame));
			
			frame.getContentPane().add(cancelButton, strings[8]);
			frame.pack();
		}
		if (column == 3) {
			TaskValues values = task.getValues();
			mainFrame.createPanel(values.first.value, values.second.value, values.third.value, values.fourth.value, values.fifth.value, values.sixth.value);
		}
		if (column == 4) {
			String title = strings[2];
			LedgerFrame dialog = new EditDialog(this, title, mainFrame.session, mainFrame.account);
			TitledBorder border = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[3],
					TitledBorder.CENTER, TitledBorder.TOP, null, null);
			dialog.entryPanel.setBorder(border);
			dialog.sectionsPanel.remove(dialog.tablePanel);
			dialog.build();
			dialog.setVisible(true);
	
		}
		if (column == 7) {
			mainFrame.startPicker.getDate().setTime(task.getStart());
			mainFrame.startPicker.setVisible(true);
			task.setStart(mainFrame.startPicker.getDate().getTime());
			mainFrame.tableModel.setValueAt(FormUtils.formatDuration(task.getDuration()), row, 6);
			mainFrame.tableModel.setValueAt(DateUtil.formatDateWith(new Date(task.getStart()), strings[1]), row, 7);
			mainFrame.tableModel.setValueAt(DateUtil.formatDateWith(new Date(task.getEnd()), strings[10]), row, 8);
		}
		if (column == 8) {
			mainFrame.endPicker.getDate().setTime(task.getEnd());
			mainFrame.endPicker.setVisible(true);
			task.setEnd(mainFrame.endPicker.getDate().getTime());
			mainFrame.tableModel.setValueAt(FormUtils.formatDuration(task.getDuration()), row, 6);
			mainFrame.tableModel.setValueAt(DateUtil.formatDateWith(new Date(task.getStart()), strings[10]), row, 7);
			mainFrame.tableModel.setValueAt(DateUtil.formatDateWith(new Date(task.getEnd()), strings[10]), row, 8);
			
		}
	}
	@Override
	public void mouseClicked(MouseEvent e) {
	}
	@Override
	public void mouseEntered(MouseEvent e) {
	}
	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	private static final String strings[];
	static {
		String[] arr = new String[14];
		int count = 0;
		String buffer = "";
		int length = buffer.length();
		char segmentLength = '\u0007';
		int index = -1;
		// the first part is decoded with 86, the second part with 66
		int state = 86;
		boolean secondPart = false;
		while (true) {
			char[] work = buffer.substring(++index, index + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0:
					mask = 108;
					break;
				case 1:
					mask = 81;
					break;
				case 2:
					mask = 117;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 22;
					break;
				}
				work[k] = (char) (work[k] ^ (state ^ mask));
				k++;
			} while (k < work.length);
			arr[count++] = new String(work).intern();
			if ((index = index + segmentLength) < length) {
				segmentLength = buffer.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			buffer = "";
			length = "".length();
			segmentLength = '\u0007';
			index = -1;
			state = 66;
			secondPart = true;
		}
        strings = arr;
	}

    static MainFrame4 getFrame(TableRowMouseListener that) {
		return that.mainFrame;
	}
}
