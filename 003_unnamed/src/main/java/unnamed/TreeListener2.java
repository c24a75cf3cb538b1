/*
 * Five callbacks, each receiving a TreeEvent, through which TreeModel notifies its registered
 * listeners.
 */
package unnamed;

import java.util.EventListener;

public interface TreeListener2 extends EventListener {

	void onAttach(TreeEvent e);

	void onDetach(TreeEvent e);

	void onHide(TreeEvent e);

	void onUpdate(TreeEvent e);

	void onReset(TreeEvent e);
}
