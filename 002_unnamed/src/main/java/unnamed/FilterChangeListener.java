package unnamed;

import java.util.EventListener;

public interface FilterChangeListener extends EventListener {

	void filterChanged(SelectionEvent e);

	void filterCleared(SelectionEvent e);
}
