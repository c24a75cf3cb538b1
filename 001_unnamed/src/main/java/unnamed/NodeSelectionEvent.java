package unnamed;

import java.util.EventObject;

// a node of a tree table was selected: the node, and where the selection came from when known
public class NodeSelectionEvent extends EventObject {

    /**
     * Transient: the origin is not serialized, so an event read back from a stream has it null.
     */
    private final transient Object origin;

    public NodeSelectionEvent(Buildable node, Object origin) {
        super(node);
        this.origin = origin;
    }

    @Override
    public Buildable getSource() {
        return (Buildable) super.getSource();
    }
}
