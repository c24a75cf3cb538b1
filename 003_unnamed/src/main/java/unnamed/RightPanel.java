package unnamed;

import javax.swing.JPanel;

// the right band of the main panel (MainPanel), as 002's BottomPanel in MainPanel2; it keeps the session it shows
public class RightPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private SubscriptionSession session;

	public RightPanel(SubscriptionSession session) {
		this.session = session;
	}

	public SubscriptionSession getSession() {
		return session;
	}

	/**
	 * Storing a session does not redraw the panel.
	 */
	public void setSession(SubscriptionSession session) {
		this.session = session;
	}
}
