package unnamed;

import java.util.EventListener;

public interface QuantityListener extends EventListener {

	void quantityChanged(ChangeEvent3 event);
}
