package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class OptionAction implements ActionListener {
	private final JFrame owner;
	private final String title;

	public OptionAction(JFrame owner, String title) {
		this.owner = owner;
		this.title = title;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// the option button carries its help text as tooltip: show it on click
		if (e.getSource() instanceof JComponent c && c.getToolTipText() != null) {
			// A source that is not a JComponent, or has no tooltip, shows nothing; the message
			// dialog is modal and blocks until closed.
			JOptionPane.showMessageDialog(owner, c.getToolTipText(), title, JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
