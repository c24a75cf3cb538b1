/*
 * Callback interface through which tree model changes arrive: node addition, change, removal,
 * selection and full structure reload.
 */
package unnamed;

import java.util.EventListener;

public interface TreeListener4 extends EventListener {
    void nodeAdded(EventInfo eventInfo);

    void nodeChanged(EventInfo eventInfo);

    void nodeRemoved(EventInfo eventInfo);

    void structureReloaded(EventInfo eventInfo);

    void nodeSelected(EventInfo eventInfo);
}
