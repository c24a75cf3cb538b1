package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

// shows the side panel when the left divider button is pressed: the compact toggle is pressed and only the right divider button stays
public class LeftDividerActionListener implements ActionListener {
	/**
	 * The toolbar whose compact toggle and divider buttons this listener changes.
	 */
	public MainToolbar mainToolbar;
	public Object value;
	public String text;
	public JButton jButton;
	public LeftDividerActionListener(MainToolbar mainToolbar, Object value, String text, JButton jButton) {
		this.mainToolbar = mainToolbar;
		this.value = value;
		this.text = text;
		this.jButton = jButton;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		mainToolbar.compactToggle.setSelected(true);
		// The two divider buttons swap, so exactly one is visible after the click.
		mainToolbar.leftDividerButton.setVisible(false);
		mainToolbar.rightDividerButton.setVisible(true);
	}
}
