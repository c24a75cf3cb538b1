/*
 * Abstract EventHandler whose onEvent takes a ContextHolder and does nothing.
 */
package unnamed;

public abstract class EventHandlerBase implements EventHandler {

    public void onEvent(ContextHolder holder) {
    }
}
