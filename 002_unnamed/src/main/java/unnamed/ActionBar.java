package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// the middle panel of a settings frame, which the frame fills with its table (SettingsFrame.buildTablePanel);
// GUESS: the owner and the panel code (as SettingsFrame's own byte) are not kept, nothing reads them
public class ActionBar extends JPanel {
	private static final long serialVersionUID = 1L;

	public ActionBar(SettingsFrame owner, byte kind) {
		// Only the layout is set; the panel starts empty.
		super(new MigLayout());
	}
}
