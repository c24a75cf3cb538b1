package unnamed;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// the panel of a prompt: its text field gets the focus as soon as the prompt is shown
public class FieldPanel extends JPanel {
	private final JTextField field;

	public FieldPanel(JTextField field) {
		this.field = field;
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Focus is requested later because a request made before the window is visible is not
		// granted.
		SwingUtilities.invokeLater(field::requestFocusInWindow);
	}
}
