package unnamed;

import java.util.EventListener;

public interface StructureListener extends EventListener {
    void onAdded(StructureEvent event);

    void onChanged(StructureEvent event);

    void onRemoved(StructureEvent event);

    void onUpdated(StructureEvent event);
}
