package unnamed;

import java.util.EventListener;

// told of the changes of the scene its host holds
public interface HostListener extends EventListener {
	void onChange(ChangeEvent5 event);
}
