/*
 * Callback contract for listeners notified with an Event3 when something changes.
 */
package unnamed;

import annotations.NotNull;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {
  void onChanged(@NotNull Event3 event);
}
