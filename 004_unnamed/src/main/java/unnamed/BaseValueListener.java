/*
 * Gives empty bodies for five of the listener callbacks, so subclasses override only what they
 * need; onDetached still must be implemented.
 */
package unnamed;

public abstract class BaseValueListener implements ValueListener {

    @Override
    public void onAttached(ValueEvent event) {
    }

    @Override
    public void onChanged(ValueEvent event) {
    }

    @Override
    public void onRemoved(ValueEvent event) {
    }

    @Override
    public void onSelected(ValueEvent event) {
    }

    @Override
    public void onDeselected(ValueEvent event) {
    }
}
