package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

// the page browser's window: closing it saves the browser's file and ends the program
class PageBrowserFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	PageBrowserFrame(PageBrowser session, String title) {
		setTitle(title);
		// Closing must not dispose the window by itself: saveAndExit is the only way out, so the
		// browser's file is saved first.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				session.saveAndExit();
			}
		});
	}
}
