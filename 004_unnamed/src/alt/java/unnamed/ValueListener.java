/*
 * Declares six callbacks, each given a ValueEvent: attach, detach, change, removal, selection and
 * deselection.
 */
package unnamed;

import java.util.EventListener;

public interface ValueListener extends EventListener {

    public void onAttached(ValueEvent event);

    public void onDetached(ValueEvent event);

    public void onChanged(ValueEvent event);

    public void onRemoved(ValueEvent event);

    public void onSelected(ValueEvent event);

    public void onDeselected(ValueEvent event);
}
