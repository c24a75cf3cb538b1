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

public class OptionsDialog4 extends javax.swing.JDialog {
	private final JPanel mainPanel = new JPanel();
	private JCheckBox chckbxSetupUsers;
	private JCheckBox chckbxBrandTypes;
	private JCheckBox chckbxPriceTypes;
	private JCheckBox chckbxCurrencies;
	private JRadioButton rdbtnAscending;
	private JRadioButton rdbtnDescending;
	private int result = JOptionPane.CANCEL_OPTION;
	private final ButtonGroup buttonGroup = new ButtonGroup(); 
	private static final String[] STRINGS;

	static {
		// decode the packed string table
		String[] decoded = new String[35];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 12;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0: mask = 31; break;
				case 1: mask = 92; break;
				case 2: mask = 102; break;
				case 3: mask = 11; break;
				case 4: mask = 99; break;
				case 5: mask = 55; break;
				default: mask = 58; break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!secondPart) {
				data = "";
				dataLength = data.length();
				chunkLength = '+';
				pos = -1;
				key = 39;
				secondPart = true;
			} else {
				break;
			}
		}
		STRINGS = decoded;
	}

	
	public static void main(String[] args) {
		try {
			OptionsDialog4 dialog = new OptionsDialog4(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}
	
	public boolean isOptionSelected(String str) {
		// dispatch on the hash first, then confirm with equals
		switch (str.hashCode()) {
		case -1846435544:
			if (str.equals(STRINGS[29])) return chckbxBrandTypes.isSelected();
			break;
		case -1103457724:
			if (str.equals(STRINGS[32])) return chckbxPriceTypes.isSelected();
			break;
		case 2104238:
			if (str.equals(STRINGS[5])) return chckbxCurrencies.isSelected();
			break;
		case 93087508:
			if (str.equals(STRINGS[26])) return chckbxSetupUsers.isSelected();
			break;
		default:
			break;
		}
		return false;
	}
	
	public List<String> getSelectedOptions() {
		List<String> opciones = new ArrayList<>();
		if(isOptionSelected(STRINGS[19])) opciones.add(STRINGS[26]);
		if(isOptionSelected(STRINGS[31])) opciones.add(STRINGS[29]);
		if(isOptionSelected(STRINGS[8])) opciones.add(STRINGS[32]);
		if(isOptionSelected(STRINGS[0])) opciones.add(STRINGS[5]);
		return opciones;
	}
	
	public boolean isFirstRadioSelected() {
		return rdbtnAscending.isSelected();
	}
	
	public OptionsDialog4(Window owner) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(owner);
		setTitle(Messages.format(STRINGS[6]));
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, STRINGS[27]);
		mainPanel.setLayout(new MigLayout("", STRINGS[22], STRINGS[23]));
		{
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(null, new Messages(STRINGS[20]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			mainPanel.add(panel, STRINGS[15]);
			panel.setLayout(new MigLayout("", STRINGS[28], STRINGS[1]));
			{
				chckbxSetupUsers = new JCheckBox(new Messages(STRINGS[14]).toString());
				panel.add(chckbxSetupUsers, STRINGS[12]);
			}
			{
				chckbxBrandTypes = new JCheckBox(new Messages(STRINGS[21]).toString());
				panel.add(chckbxBrandTypes, STRINGS[7]);
			}
			{
				chckbxPriceTypes = new JCheckBox(new Messages(STRINGS[9]).toString());
				panel.add(chckbxPriceTypes, STRINGS[10]);
			}
			{
				chckbxCurrencies = new JCheckBox(new Messages(STRINGS[17]).toString());
				panel.add(chckbxCurrencies, STRINGS[10]);
			}
			
		}
		{
			JPanel panel = new JPanel();
			mainPanel.add(panel, STRINGS[2]);
			panel.setLayout(new MigLayout("", STRINGS[11], STRINGS[18]));
			{
				rdbtnAscending = new JRadioButton(new Messages(STRINGS[33]).toString());
				buttonGroup.add(rdbtnAscending);
				panel.add(rdbtnAscending, STRINGS[34]);
			}
			{
				rdbtnDescending = new JRadioButton(new Messages(STRINGS[3]).toString());
				buttonGroup.add(rdbtnDescending);
				panel.add(rdbtnDescending, STRINGS[13]);
			}
			rdbtnAscending.setSelected(true);
		}
		{
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(panel, STRINGS[30]);
			{
				JButton okButton = new JButton(STRINGS[24]);
				okButton.addActionListener(e -> accept());
				okButton.setActionCommand(STRINGS[4]);
				panel.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(STRINGS[16]);
				cancelButton.addActionListener(e -> cancel());
				cancelButton.setActionCommand(STRINGS[25]);
				panel.add(cancelButton);
			}
		}
		this.pack();
	}

	public int showDialog(Component parent) {
		this.setLocationRelativeTo(parent);
		this.setVisible(true); 
		return result;
	}

	public void accept() {
		result = JOptionPane.YES_OPTION;
		this.setVisible(false);
	}

	public void cancel() {
		result = JOptionPane.CANCEL_OPTION;
		this.setVisible(false);
	}
	
}
