package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session2 {

	private final ChangeNotifier notifier = new ChangeNotifier(this);
	private final List<Object> selection = new ArrayList<>();

	Session2(SingletonHolder holder) {
	}

	public static Session2 getInstance() {
		return SingletonHolder.instance;
	}

	public static Session2 get() {
		return getInstance();
	}

	public static Session2 instance() {
		return getInstance();
	}

	public static Session2 current() {
		return getInstance();
	}

	public synchronized List<Object> getSelection() {
		return Collections.unmodifiableList(new ArrayList<>(selection));
	}

	public void select(List<?> rows, boolean replace, Object source) {
		synchronized (this) {
			if (replace) {
				selection.clear();
			}
			for (Object row : rows) {
				if (!selection.contains(row)) {
					selection.add(row);
				}
			}
		}
		notifier.notifyChange(null);
	}

	public void refresh() {
		notifier.notifyChange(null);
	}
}
