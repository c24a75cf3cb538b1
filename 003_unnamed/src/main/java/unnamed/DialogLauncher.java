/*
 * Runnable that sets the system look and feel, then builds a dialog holding a SettingsPanel placed
 * by an unpacked layout constraint, attaches an ExitOnCloseListener3 given this launcher, and
 * shows the dialog centred. Any exception during setup is only printed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/** Shows the settings dialog */
class DialogLauncher implements Runnable
{
	private static final String layoutConstraint;
	static
	{
		// Each character is XORed with a key chosen by its index modulo 7, and the result is
		// interned.
		char[] ca = "".toCharArray();
		int i = 0;
		do
		{
			switch (i % 7)
			{
			case 0:
				ca[i] ^= 56 ^ 73;
				break;
			case 1:
				ca[i] ^= 56 ^ 104;
				break;
			case 2:
				ca[i] ^= 56 ^ 25;
				break;
			case 3:
				ca[i] ^= 56 ^ 64;
				break;
			case 4:
				ca[i] ^= 56 ^ 35;
				break;
			case 5:
				ca[i] ^= 56 ^ 67;
				break;
			default:
				ca[i] ^= 56 ^ 20;
				break;
			}
			i++;
		} while (i < ca.length);
		layoutConstraint = new String(ca).intern();
	}

	public void run()
	{
		try
		{
			UIManager.setLookAndFeel(UIManager
				.getSystemLookAndFeelClassName());
			JDialog dlg = new JDialog();
			Container con = dlg.getContentPane();

			con.setLayout(new BorderLayout());
			con.add(new SettingsPanel(), layoutConstraint);
			dlg.addWindowListener(new ExitOnCloseListener3(this));
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.pack();
			dlg.setLocationRelativeTo(null);
			dlg.setVisible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
