package unnamed;

import annotations.NotNull;

import java.util.EventListener;

/**
 * Listener that is notified with an event.
 *
 */
public interface EventHandler3 extends EventListener {
  
  void onEvent(@NotNull Event4 evt);
}
