/*
 * Abstract EventHandler base whose onEvent hook does nothing; handle is left to subclasses.
 */
package unnamed;

public abstract class BaseEventHandler implements EventHandler {

    public void onEvent(Event2 event) {}

}
