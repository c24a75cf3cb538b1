package unnamed;

import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// the state the tool bars show: busy, viewer mode and which tool is active
public class ApplicationContext {
	public static int[] flags;
	public Rectangle frameBounds;
	private boolean busy;
	private boolean viewerMode;
	private boolean fitActive;
	private boolean zoomActive;
	private boolean gridActive;
	private boolean moveActive;
	private boolean moveLocked;
	/**
	 * Copy-on-write, so a listener may remove itself while it is being run.
	 */
	private final List<Runnable> busyListeners = new CopyOnWriteArrayList<>();
	private final Notifier busyNotifier = new Notifier() {
		@Override
		public void addListener(Runnable runnable) {
			busyListeners.add(runnable);
		}

		@Override
		public void removeListener(Runnable runnable) {
			busyListeners.remove(runnable);
		}
	};

	public static int[] getFlags() {
		return flags;
	}

	public void setFrameBounds(Rectangle bounds) {
		// The rectangle is copied, so later changes to the caller's rectangle don't move the
		// stored bounds. A null argument throws NullPointerException.
		this.frameBounds = new Rectangle(bounds);
	}

	// the tool state is shown once the frame has been laid out
	public boolean isInitialized() {
		return frameBounds != null;
	}

	public Notifier getBusyNotifier() {
		return busyNotifier;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * Listeners run on every call, even when the value is unchanged, and on the caller's thread.
	 * They read isBusy() for the new value.
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
		for (Runnable listener : busyListeners)
			listener.run();
	}

	public boolean isViewerMode() {
		return viewerMode;
	}

	public boolean isFitActive() {
		return fitActive;
	}

	public boolean isZoomActive() {
		return zoomActive;
	}

	public boolean isGridActive() {
		return gridActive;
	}

	public boolean isMoveActive() {
		return moveActive;
	}

	public void setMoveEnabled(boolean enabled) {
		this.moveActive = enabled;
	}

	public boolean isMoveLocked() {
		return moveLocked;
	}
}
