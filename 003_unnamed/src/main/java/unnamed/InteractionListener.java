package unnamed;

/**
 * Has one abstract method, so a lambda or method reference can serve as a listener.
 */
@FunctionalInterface
public interface InteractionListener {
    void handle(Event2 event);
}
