package unnamed;

import javax.swing.JPanel;

// the left band of the main panel (MainPanel), as its RightPanel; it keeps the session it shows
public class LeftPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private SubscriptionSession session;

	public LeftPanel(SubscriptionSession session) {
		this.session = session;
	}

	public SubscriptionSession getSession() {
		return session;
	}

	public void setSession(SubscriptionSession session) {
		// Only stores the session. Nothing here repaints or rebuilds the panel.
		this.session = session;
	}
}
