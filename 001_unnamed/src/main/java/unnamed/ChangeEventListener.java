package unnamed;

/**
 * One abstract method, so a lambda can serve as the listener.
 */
public interface ChangeEventListener {
    void onChangeEvent(Event4 event);
}
