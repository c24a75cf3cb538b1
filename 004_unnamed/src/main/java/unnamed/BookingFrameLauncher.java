package unnamed;

// Opens the booking frame of the main frame's selected route writer (as the context menu's openViewer does for the
// clicked one, and only under the same licensed feature), the main frame built first where there is none; run on the
// event thread.
class BookingFrameLauncher implements Runnable {
	@Override
	public void run() {
		try {
			MainFrame owner = MainFrame.getInstance();
			// With no main frame yet, one is built on the shared context where there is one, else
			// on a new context.
			if (owner == null) {
				AppContext4 context = AppContext4.getInstance();
				owner = new MainFrame(context != null ? context : new AppContext4(), new PropertyMap());
			}
			RouteWriter record = owner.getSession().getSelectedItem();
			// Nothing opens without a selected writer, or while the licensed feature is off.
			if (record == null || !DeviceType.MY4D_EXTENDED.isEnabled()) {
				return;
			}
			ContextMenuActions.openViewer(owner, record);
		} catch (Exception e) {
			// Any failure is only logged at debug level, so the event thread carries on.
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
