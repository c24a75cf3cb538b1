package unnamed;

import java.util.EventObject;

// what a page or project node hands its hooks when its file or image changes: the node itself
public class ResourceMonitor extends EventObject {

    public ResourceMonitor(Object item, Object previous) {
        // EventObject rejects a null item with IllegalArgumentException.
        super(item);
    }

    public Object getItem() {
        return getSource();
    }
}
