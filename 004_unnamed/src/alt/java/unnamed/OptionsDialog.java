package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JCheckBox firstOptionBox;
	private JCheckBox secondOptionBox;
	private JCheckBox thirdOptionBox;
	private JCheckBox fourthOptionBox;
	private JRadioButton primaryRadio;
	private JRadioButton secondaryRadio;
	private int result = JOptionPane.CANCEL_OPTION;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private static final String[] STRINGS;

	// Decodes the packed text table
	static {
		String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000f';
		int position = -1;
		int key = 63;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 89; break;
					case 1: mask = 50; break;
					case 2: mask = 83; break;
					case 3: mask = 10; break;
					case 4: mask = 62; break;
					case 5: mask = 12; break;
					default: mask = 36; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
			} else if (!lastPart) {
				packed = "";
				packedLength = "".length();
				chunkLength = '\u0005';
				position = -1;
				key = 118;
				lastPart = true;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}
	
	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
	
	public boolean isOptionSelected(String option) {
		if (option.equals(STRINGS[10])) {
			return secondOptionBox.isSelected();
		}
		if (option.equals(STRINGS[23])) {
			return thirdOptionBox.isSelected();
		}
		if (option.equals(STRINGS[2])) {
			return fourthOptionBox.isSelected();
		}
		if (option.equals(STRINGS[4])) {
			return firstOptionBox.isSelected();
		}
		return false;
	}
	
	public List<String> getSelectedOptions() {
		List<String> selectedOptions = new ArrayList<>();
		if (isOptionSelected(STRINGS[0])) {
			selectedOptions.add(STRINGS[4]);
		}
		if (isOptionSelected(STRINGS[21])) {
			selectedOptions.add(STRINGS[10]);
		}
		if (isOptionSelected(STRINGS[17])) {
			selectedOptions.add(STRINGS[23]);
		}
		if (isOptionSelected(STRINGS[16])) {
			selectedOptions.add(STRINGS[2]);
		}
		return selectedOptions;
	}
	
	public boolean isPrimarySelected() {
		return primaryRadio.isSelected();
	}

	public OptionsDialog(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(owner);
		setTitle(Messages.format(STRINGS[34], new Object[0]));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[20]);
		contentPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[22]));
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, new Messages(STRINGS[27]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(panel, STRINGS[12]);
		panel.setLayout(new MigLayout("", STRINGS[6], STRINGS[9]));
		
		firstOptionBox = new JCheckBox(new Messages(STRINGS[26]).toString());
		panel.add(firstOptionBox, STRINGS[5]);

		secondOptionBox = new JCheckBox(new Messages(STRINGS[29]).toString());
		panel.add(secondOptionBox, STRINGS[28]);
		
		thirdOptionBox = new JCheckBox(new Messages(STRINGS[18]).toString());
		panel.add(thirdOptionBox, STRINGS[24]);
		
		fourthOptionBox = new JCheckBox(new Messages(STRINGS[11]).toString());
		panel.add(fourthOptionBox, STRINGS[24]);
		
		JPanel panel_1 = new JPanel();
		contentPanel.add(panel_1, STRINGS[1]);
		panel_1.setLayout(new MigLayout("", STRINGS[3], STRINGS[7]));
		
		primaryRadio = new JRadioButton(new Messages(STRINGS[31]).toString());
		radioGroup.add(primaryRadio);
		panel_1.add(primaryRadio, STRINGS[14]);
		
		secondaryRadio = new JRadioButton(new Messages(STRINGS[25]).toString());
		radioGroup.add(secondaryRadio);
		panel_1.add(secondaryRadio, STRINGS[30]);
		
		primaryRadio.setSelected(true);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, STRINGS[33]);
		
		JButton okButton = new JButton(STRINGS[13]);
		okButton.addActionListener(e -> confirm());
		okButton.setActionCommand(STRINGS[19]);
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);
		
		JButton cancelButton = new JButton(STRINGS[32]);
		cancelButton.addActionListener(e -> cancel());
		cancelButton.setActionCommand(STRINGS[15]);
		buttonPane.add(cancelButton);
		pack();
	}
	
	public int showDialog(Component parent) {
		setLocationRelativeTo(parent);
		setVisible(true);		
		return result;
	}
	
	public void confirm() {
		result = JOptionPane.OK_OPTION;
		setVisible(false);
	}
	
	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}

}
