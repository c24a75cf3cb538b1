/*
 * Event-listener contract: implementors supply onAdded, onRemoved and onUpdated, each receiving a
 * ChangeEvent3.
 */
package unnamed;

import java.util.EventListener;

public interface NodeListener extends EventListener {
  void onAdded(final ChangeEvent3 changeEvent);

  void onRemoved(final ChangeEvent3 changeEvent);

  void onUpdated(final ChangeEvent3 changeEvent);
}
