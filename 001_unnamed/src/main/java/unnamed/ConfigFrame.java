/*
 * Builds a titled frame for a ProjectManager, creates a KeyShortcutInstaller from those settings,
 * and leaves window closing to an ExitOnCloseListener because the default close action is
 * disabled.
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class ConfigFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	
	ProjectManager settings = null;
	private KeyShortcutInstaller installer;
	
	public ConfigFrame(ProjectManager settings, String title) {
		setTitle(title);
		this.settings = settings;
		initialize();
		
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	}
	
	private void initialize() {
		this.installer = new KeyShortcutInstaller(this.settings);
		addWindowListener(new ExitOnCloseListener(this));
	}
	
}
