package unnamed;

/**
 * Has a single method, so a lambda or method reference can serve as the callback.
 */
@FunctionalInterface
public interface EventCallback {
   void onEvent(ListenerEvent event);
}
