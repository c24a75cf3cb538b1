package unnamed;

import javax.swing.JDialog;

/**
 * a packs the dialog, centres it on its owner and shows it. g hides the dialog and then disposes
 * it.
 */
public class ListOwner extends JDialog {
	public void a() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public void g() {
		setVisible(false);
		dispose();
	}

	public void refresh() {
		getContentPane().revalidate();
		repaint();
	}
}
