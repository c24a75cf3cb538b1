/*
 * Creates a ColumnExportFrame, centres it on screen and shows it when run.
 */
package unnamed;

import javax.swing.JFrame;

class MainWindowLauncher2 implements Runnable {
	@Override
	public void run() {
		JFrame frame = new ColumnExportFrame();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
