/*
 * Runnable that MainApp queues on the event thread: it sets the system look and feel, builds the
 * titled main frame around a MainPanel for the owner's session, stores it in owner.frame and shows
 * it centred. A failed look-and-feel change is only logged, so the frame still appears.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/** Builds and shows the main application frame */
class FrameLauncher implements Runnable
{
	final MainApp owner;

	FrameLauncher(MainApp mainApp)
	{
		this.owner = mainApp;
	}

	private static final String title;
	static
	{
		// Each title character is XORed with a key chosen by its index modulo 7.
		char[] ca = "".toCharArray();
		int i = 0;
		do
		{
			switch (i % 7)
			{
			case 0:
				ca[i] ^= 9 ^ 64;
				break;
			case 1:
				ca[i] ^= 9 ^ 87;
				break;
			case 2:
				ca[i] ^= 9 ^ 25;
				break;
			case 3:
				ca[i] ^= 9 ^ 65;
				break;
			case 4:
				ca[i] ^= 9 ^ 35;
				break;
			case 5:
				ca[i] ^= 9 ^ 23;
				break;
			default:
				ca[i] ^= 9 ^ 105;
				break;
			}
			i++;
		} while (i < ca.length);
		title = new String(ca).intern();
	}

	@Override
	public void run()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager
				.getSystemLookAndFeelClassName());
		}
		catch (Exception exception)
		{
			Log.logger.debug(Log.describe(exception));
		}
		JFrame frame = new JFrame(title);
		owner.frame = frame;

		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.getContentPane().add(new MainPanel(owner.getSession()));
		frame.setSize(500, 300);
		frame.setMinimumSize(frame.getSize());
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
