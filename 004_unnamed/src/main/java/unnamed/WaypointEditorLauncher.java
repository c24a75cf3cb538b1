package unnamed;

// opens the waypoint editor on the main frame's session, for its current route
class WaypointEditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			MainFrame frame = MainFrame.getInstance();
			if (frame == null || frame.getSession() == null) {
				return;
			}
			WaypointEditor editor = new WaypointEditor(frame.getSession(), null);
			editor.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
