package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps each watched binding's last-modified time and, every two seconds on a daemon timer thread,
 * tells every listener about each binding whose time has changed since the last check.
 */
public class FilePoll {
	private static final long INTERVAL = 2000L;

	private final List<BindingListener> listeners = new CopyOnWriteArrayList<>();
	private final Map<DocumentBinding, Long> watched = new HashMap<>();
	private Timer timer;

	public void addListener(BindingListener listener) {
		listeners.add(listener);
		// The timer starts with the first listener and later calls find it set; the lock stops two
		// first listeners from starting two timers.
		synchronized (this) {
			if (timer == null) {
				timer = new Timer(getClass().getSimpleName(), true);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						poll();
					}
				}, INTERVAL, INTERVAL);
			}
		}
	}

	public synchronized void watch(DocumentBinding binding) {
		watched.put(binding, lastModified(binding));
	}

	public void poll() {
		final List<DocumentBinding> changed = new ArrayList<>();
		synchronized (this) {
			for (Map.Entry<DocumentBinding, Long> entry : watched.entrySet()) {
				final long modified = lastModified(entry.getKey());
				// A missing file or a binding without a path reads as 0, so deleting or
				// re-creating a file also counts as a change.
				if (modified != entry.getValue()) {
					entry.setValue(modified);
					changed.add(entry.getKey());
				}
			}
		}
		// Listeners are told after the lock is released, so they run without blocking watch and
		// findBindings on other threads.
		for (DocumentBinding binding : changed) {
			for (BindingListener listener : listeners) {
				listener.bindingChanged(binding);
			}
		}
	}

	public synchronized List<DocumentBinding> findBindings(InstallInfo install, boolean includeDisposed, boolean includeSubfolders) {
		final List<DocumentBinding> result = new ArrayList<>();
		final Path folder = install.getPath();
		if (folder == null) return result;
		for (DocumentBinding binding : watched.keySet()) {
			if (!includeDisposed && binding.isDisposed()) continue;
			final Path path = binding.getPath();
			if (path == null) continue;
			final Path parent = path.getParent();
			// A binding matches when it sits directly in the folder, or anywhere below it when
			// subfolders are asked for.
			if (folder.equals(parent) || (includeSubfolders && path.startsWith(folder))) {
				result.add(binding);
			}
		}
		return result;
	}

	private static long lastModified(DocumentBinding binding) {
		final Path path = binding.getPath();
		if (path == null) return 0L;
		final File file = path.toFile();
		return file.exists() ? file.lastModified() : 0L;
	}
}
