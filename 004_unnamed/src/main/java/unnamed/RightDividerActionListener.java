package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// hides the side panel when the right divider button is pressed: the compact toggle is released and only the left divider button stays
public class RightDividerActionListener implements ActionListener {
	/**
	 * The value, text and button given here are stored, but a press only changes the toolbar's
	 * controls.
	 */
	public MainToolbar mainToolbar;
	public Object value;
	public String text;
	public JButton jButton;
	public RightDividerActionListener(MainToolbar mainToolbar, Object value, String text, JButton jButton) {
		this.mainToolbar = mainToolbar;
		this.value = value;
		this.text = text;
		this.jButton = jButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// After a press the compact toggle is off and exactly one divider button, the left one, is
		// visible.
		mainToolbar.compactToggle.setSelected(false);
		mainToolbar.leftDividerButton.setVisible(true);
		mainToolbar.rightDividerButton.setVisible(false);
	}
}
