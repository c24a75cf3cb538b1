/*
 * Listener with begin and end callbacks taking NodeEvent and an update callback taking HoverEvent;
 * getListenerClass returns the runtime class, cast unchecked to whatever type the caller requests.
 */
package unnamed;

import java.util.EventListener;

@SuppressWarnings("unchecked")
public interface TypedListener extends EventListener {
  void onBegin(NodeEvent event);

  void onUpdate(HoverEvent event);

  void onEnd(NodeEvent event);

  default <T extends TypedListener> Class<T> getListenerClass() {
    return (Class<T>) getClass();
  }
}
