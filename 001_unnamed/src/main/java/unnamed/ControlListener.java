/*
 * Declares seven callbacks, one per control event, each receiving a ControlEvent that carries its
 * PropertyMap.
 */
package unnamed;

import java.util.EventListener;

public interface ControlListener extends EventListener {

	void onOpen(ControlEvent e);

	void onClose(ControlEvent e);

	void onSave(ControlEvent e);

	void onReset(ControlEvent premReset);

	void onStart(ControlEvent e);

	void onStop(ControlEvent e);

	void onFinish(ControlEvent e);
}
