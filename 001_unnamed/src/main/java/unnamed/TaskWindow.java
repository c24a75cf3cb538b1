/*
 * A frame whose content pane is a SplitEditorPanel, and which passes page exports on to that
 * panel. submit delegates to the panel, and only retitles and shows the window while the returned
 * future is still pending. The new title is the fixed prefix followed by the page name.
 */
package unnamed;

import java.awt.Dimension;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class TaskWindow extends JFrame implements TaskSubmitter {

	private final SplitEditorPanel panel;
	private static final String titlePrefix;
	static {
		// Each character is xored with a fixed key combined with a position-dependent mask
		char[] s = "".toCharArray();
		int s3 = 0;
		do {
			int mask;
			switch (s3 % 7) {
			case 0:
				mask = 35;
				break;
			case 1:
				mask = 27;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 2;
				break;
			case 4:
				mask = 101;
				break;
			case 5:
				mask = 47;
				break;
			default:
				mask = 61;
				break;
			}
			s[s3] = (char) (s[s3] ^ (75 ^ mask));
			s3++;
		} while (s3 < s.length);
		titlePrefix = new String(s).intern();
	}
	
	TaskWindow(final String title) {
		super(title);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		panel = new SplitEditorPanel();
		setContentPane(panel);
		setMinimumSize(new Dimension(800, 600));
		// pack sizes the frame to its content's preferred size, while the minimum set above keeps
		// it at least 800 by 600.
		pack();
	}

	@Override
	public Future<Boolean> submit(final PageExporter exporter) {
		final Future<Boolean> result = panel.submit(exporter);
		// A result already done on return leaves the title and visibility unchanged.
		if (!result.isDone()) {
			final String name = exporter.getPage().getName();
			setTitle(titlePrefix + name);
			setVisible(true);
		}
		return result;
	}

}
