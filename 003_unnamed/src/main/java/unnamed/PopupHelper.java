package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.Timer;

// shows a popup model as a context menu at a point of its invoker; its message, if any, comes last
final class PopupHelper {

	// how long a popup that hides by itself stays up
	private static final int AUTO_HIDE_MILLIS = 4000;

	private PopupHelper() {
	}

	static void show(PopupModel model, Component invoker, int x, int y) {
		ContextPopupMenu menu = new DefaultContextPopupMenu();
		menu.setModel(model);
		// The message is added after the model's entries, so it always comes last.
		if (model.getMessage() != null) {
			menu.add(new JLabel(model.getMessage().toString()));
		}
		menu.show(invoker, x, y);
		if (model.isAutoHide()) {
			// A Swing Timer fires on the event thread, so hiding the menu from it is allowed.
			// setRepeats(false) makes it fire once.
			Timer timer = new Timer(AUTO_HIDE_MILLIS, e -> menu.setVisible(false));
			timer.setRepeats(false);
			timer.start();
		}
	}
}
