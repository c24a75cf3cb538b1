package unnamed;

import java.awt.datatransfer.DataFlavor;

public class ModelTransferable extends NodeTransferable {
    public static final DataFlavor FLAVOR = NODE_FLAVOR;

    public ModelTransferable(Buildable item) {
        super(item);
    }

    public boolean isValid() {
        return hasValue();
    }

    public boolean isReady() {
        return hasValue();
    }

    public Buildable getContent() {
        return getNode();
    }

    public Buildable getItem() {
        return getNode();
    }

    public Buildable getSource() {
        return getNode();
    }
}
