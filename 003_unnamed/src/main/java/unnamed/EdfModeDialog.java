package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class EdfModeDialog extends JDialog {
	final JRadioButton standardRadio = new JRadioButton(ActivationStatus2.EDFSTANDARD.name());
	final JRadioButton advancedRadio = new JRadioButton(ActivationStatus2.EDFAVANCEE.name());
	private final JLabel modeLabel = new JLabel();
	private int result = 1;

	public EdfModeDialog(Window owner, ActivationStatus2 status) {
		super(owner, ModalityType.APPLICATION_MODAL);
		ButtonGroup group = new ButtonGroup();
		group.add(standardRadio);
		group.add(advancedRadio);
		standardRadio.addActionListener(e -> refreshLog());
		advancedRadio.addActionListener(e -> refreshLog());

		JPanel choices = new JPanel(new GridLayout(0, 1));
		choices.add(standardRadio);
		choices.add(advancedRadio);
		choices.add(modeLabel);

		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> {
			result = 0;
			dispose();
		});
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> cancel());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(choices, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new OptionsWindowListener(this, status));
		pack();
		setLocationRelativeTo(owner);
	}

	public int getResult() {
		return result;
	}

	public ActivationStatus2 getMode() {
		return advancedRadio.isSelected() ? ActivationStatus2.EDFAVANCEE : ActivationStatus2.EDFSTANDARD;
	}

	void refreshLog() {
		modeLabel.setText(getMode().name());
	}

	void cancel() {
		result = 1;
		dispose();
	}
}
