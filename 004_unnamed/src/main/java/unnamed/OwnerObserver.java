/*
 * Refreshes the owning factory when notified, but only by that factory's own model, compared by
 * identity; other Observables are ignored.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

class OwnerObserver implements Observer {
    final AppearanceFactory owner;

    OwnerObserver(final AppearanceFactory factory) {
        this.owner = factory;
    }

    @Override
    public void update(Observable observable, Object argument) {
        if (observable == owner.model)
            owner.refresh();
    }
}
