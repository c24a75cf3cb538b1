package unnamed;

// opens the waypoint editor on the main frame's session, for its current route; the main frame is built first where
// there is none
class WaypointEditorLauncher implements Runnable {
	@Override
	public void run() {
		try {
			MainFrame frame = MainFrame.getInstance();
			if (frame == null) {
				AppContext4 context = AppContext4.getInstance();
				// A new context is made only when no shared one exists.
				frame = new MainFrame(context != null ? context : new AppContext4(), new PropertyMap());
			}
			WaypointEditor editor = new WaypointEditor(frame.getSession(), null);
			editor.setVisible(true);
			editor.pack();
		} catch (Exception e) {
			// Any failure, including building the frame, is only logged at debug level, and no
			// editor is shown.
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
