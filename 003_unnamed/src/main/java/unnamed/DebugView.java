package unnamed;

import app.Session;

// the debug view the project panel adds to its layout when the debug mode is on: the session it shows
public class DebugView {
	private final Session session;

	/**
	 * Keeps the session as given, with no copy and no null check.
	 */
	public DebugView(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}
}
