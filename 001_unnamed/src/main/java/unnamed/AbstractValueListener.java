/*
 * Gives KeyValueListener an empty onEvent, so subclasses override it only when needed.
 */
package unnamed;

public abstract class AbstractValueListener implements KeyValueListener {
    @Override
    public void onEvent(KeyValueEvent event) {
    }
}
