package unnamed;

import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicBoolean;

public interface ActionFactory2 {
	AtomicBoolean QUIET = new AtomicBoolean(false);
	AtomicBoolean VERBOSE = new AtomicBoolean(Boolean.getBoolean("app.verbose"));

	static boolean isQuietMode() {
		return QUIET.get();
	}

	static void setQuietMode(boolean quiet) {
		QUIET.set(quiet);
	}

	static boolean isVerbose() {
		return VERBOSE.get() && !QUIET.get();
	}

	void dispatch(DispatchEvent event);

	void release(DispatchEvent event);

	void close(DispatchEvent event);

	ActionListener createButtonListener(DispatchEvent event);

	void onChanged();
}
