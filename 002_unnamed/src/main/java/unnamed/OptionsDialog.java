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
	private JCheckBox firstOption, secondOption, thirdOption, fourthOption;
	private JRadioButton firstChoice, secondChoice;
	private int result = JOptionPane.CANCEL_OPTION;

	private final ButtonGroup choiceGroup = new ButtonGroup();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			OptionsDialog dialog = new OptionsDialog(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.describe(e));
		}
	}

	public boolean isOptionChecked(String option) {
		if (option.equals(strings[0])) {
			return firstOption.isSelected();
		}
		if (option.equals(strings[18])) {
			return secondOption.isSelected();
		}
		if (option.equals(strings[9])) {
			return thirdOption.isSelected();
		}
		if (option.equals(strings[7])) {
			return fourthOption.isSelected();
		}
		return false;
	}

	public List<String> getSelectedOptions() {
		List<String> options = new ArrayList<>();
		if (isOptionChecked(strings[10])) {
			options.add(strings[0]);
		}
		if (isOptionChecked(strings[15])) {
			options.add(strings[18]);
		}
		if (isOptionChecked(strings[31])) {
			options.add(strings[9]);
		}
		if (isOptionChecked(strings[16])) {
			options.add(strings[7]);
		}
		return options;
	}

	public boolean isFirstChoiceSelected() {
		return firstChoice.isSelected();
	}

	/**
	 * Create the dialog.
	 */
	public OptionsDialog(Window parent) {
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(parent);
		setTitle(Messages.format(strings[5]));
		// BorderLayout
		getContentPane().setLayout(new BorderLayout());
		// Content Panel
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[12]);
		contentPanel.setLayout(new MigLayout(
				/* Layout */
				"",
				/* Columns */
				strings[2],
				/* Rows */
				strings[14]
		));
		{
			// Options Panel
			JPanel optionsPanel = new JPanel();
			optionsPanel.setBorder(new TitledBorder(
							null,
							new Messages(strings[28]).toString(),
							TitledBorder.LEADING,
							TitledBorder.TOP,
							null,
							null
					)
			);
			contentPanel.add(optionsPanel, strings[8]);
			optionsPanel.setLayout(new MigLayout(
					/* Layout */
					"",
					/* Columns */
					strings[11],
					/* Rows */
					strings[27]
			));
			// Options
			// Option1
			firstOption = new JCheckBox(new Messages(strings[32]).toString());
			optionsPanel.add(firstOption, strings[1]);
			// Option2
			secondOption = new JCheckBox(new Messages(strings[33]).toString());
			optionsPanel.add(secondOption, strings[19]);
			// Option3
			thirdOption = new JCheckBox(new Messages(strings[30]).toString());
			optionsPanel.add(thirdOption, strings[4]);
			// Option4
			fourthOption = new JCheckBox(new Messages(strings[23]).toString());
			optionsPanel.add(fourthOption, strings[4]);
		}
		// Choice Panel
		{
			JPanel choicePanel = new JPanel();
			contentPanel.add(choicePanel, strings[3]);
			choicePanel.setLayout(new MigLayout(
					/* Layout */
					"",
					/* Columns */
					strings[26],
					/* Rows */
					strings[25]
			));
			// FirstChoice
			firstChoice = new JRadioButton(new Messages(strings[34]).toString());
			choiceGroup.add(firstChoice);
			choicePanel.add(firstChoice, strings[17]);
			// SecondChoice
			secondChoice = new JRadioButton(new Messages(strings[20]).toString());
			choiceGroup.add(secondChoice);
			choicePanel.add(secondChoice, strings[24]);
			// Choices
			firstChoice.setSelected(true);
		}
		{
			// ButtonPanel
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPanel, strings[29]);
			{
				// OK Button
				JButton okButton = new JButton(strings[6]);
				okButton.addActionListener(event ->
						confirm()
				);
				okButton.setActionCommand(strings[22]);
				buttonPanel.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
			{
				// Cancel Button
				JButton cancelButton = new JButton(strings[13]);
				cancelButton.addActionListener(event ->
						cancel()
				);
				cancelButton.setActionCommand(strings[21]);
				buttonPanel.add(cancelButton);
			}
		}
		pack();
	}

	// opens the options dialog over the frame and answers how it was closed (GUESS: the dialog reads the application's
	// options itself, the context is not kept)
	public static int showDialog(javax.swing.JFrame owner, AppContext3 options) {
		return new OptionsDialog(owner).showDialog(owner);
	}

	public int showDialog(Component c) {
		setLocationRelativeTo(c);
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

	private static final String[] strings;

	static {
		//CHECKSTYLE:OFF
		// the table is decoded in two passes, each with its own data and key
		String[] _tmpStrings = new String[35];
		int _tmpStringsInit = 0;
		String _tmpStringsCache = "";
		int _tmpStringsCacheLength = _tmpStringsCache.length();
		char _tmpStringsChunkLength = '\u000f';
		int _tmpStringsValue = -1;
		int _tmpStringsKey = 22;
		boolean initialized = false;
		while (true) {
			char[] _tmpStringsChars = _tmpStringsCache
					.substring(++_tmpStringsValue, _tmpStringsValue + _tmpStringsChunkLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 -> mask = 38;
					case 1 -> mask = 98;
					case 2 -> mask = 14;
					case 3 -> mask = 98;
					case 4 -> mask = 35;
					case 5 -> mask = 109;
					default -> mask = 42;
				}
				_tmpStringsChars[index] = (char) (_tmpStringsChars[index] ^ (_tmpStringsKey ^ mask));
				index++;
			} while (index < _tmpStringsChars.length);
			_tmpStrings[_tmpStringsInit++] = new String(_tmpStringsChars).intern();
			if ((_tmpStringsValue += _tmpStringsChunkLength) < _tmpStringsCacheLength) {
				_tmpStringsChunkLength = _tmpStringsCache.charAt(_tmpStringsValue);
			} else if (initialized) {
				strings = _tmpStrings;
				break;
			} else {
				_tmpStringsCache = "";
				_tmpStringsCacheLength = _tmpStringsCache.length();
				_tmpStringsChunkLength = '(';
				_tmpStringsValue = -1;
				_tmpStringsKey = 94;
				initialized = true;
			}
		}
		//CHECKSTYLE:ON
	}
}
