/*
 * Creates the export frame, centres it on the screen and shows it.
 */
package unnamed;

import javax.swing.JFrame;

class MainWindowLauncher implements Runnable
{
	@Override
	public void run()
	{
		final JFrame frame = new ExportFrame();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
