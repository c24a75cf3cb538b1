/*
 * Callback for changes to a ValueHolder, passing the changed holder.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener2 extends EventListener {
	void onValueChanged(ValueHolder holder);
}
