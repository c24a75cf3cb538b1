package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

// asks for a name; the check given is run on each try and closes the dialog once the name will do
public class NameDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField field = new JTextField(24);
	private final JLabel messageLabel = new JLabel(" ");
	private final Consumer<NameDialog> check;
	private boolean accepted;

	public NameDialog(String title, String label, Consumer<NameDialog> check) {
		this.check = check;
		setTitle(title);
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JPanel content = new JPanel(new BorderLayout(5, 5));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JLabel(label), BorderLayout.NORTH);
		content.add(field, BorderLayout.CENTER);

		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> tryAccept());
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		JPanel south = new JPanel(new BorderLayout());
		south.add(messageLabel, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		content.add(south, BorderLayout.SOUTH);

		field.addActionListener(e -> tryAccept());
		setContentPane(content);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	// the dialog over the owner with the name field filled in; any name will do (GUESS: the value and the sizes are not read)
	public NameDialog(Component owner, Object value, String title, int width, int height, String initialText, int columns,
			int fieldWidth, int rowHeight, boolean modal) {
		this(title, "", NameDialog::dispose);
		field.setText(initialText);
		setLocationRelativeTo(owner);
	}

	public String getInput() {
		return field.getText().trim();
	}

	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	// the name entered once the check let it pass; empty when the dialog was left without one
	public String showDialog(Component parent) {
		accepted = false;
		setLocationRelativeTo(parent);
		setVisible(true);
		return accepted ? getInput() : "";
	}

	private void tryAccept() {
		check.accept(this);
		if (!isDisplayable()) {
			accepted = true;
		}
	}
}
