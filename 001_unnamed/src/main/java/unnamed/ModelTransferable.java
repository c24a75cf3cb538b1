package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class ModelTransferable implements Transferable {
    /**
     * The representation class is this class, so the transfer works only within this JVM.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(ModelTransferable.class, ModelTransferable.class.getSimpleName());

    private final Buildable item;

    public ModelTransferable(Buildable item) {
        this.item = item;
    }

    public boolean hasValue() {
        // Both conditions are needed: null content, or content that is not valid, has no value.
        return item != null && item.isValid();
    }

    public boolean isValid() {
        return hasValue();
    }

    public boolean isReady() {
        return hasValue();
    }

    public Buildable getContent() {
        return item;
    }

    public Buildable getItem() {
        return item;
    }

    // the task that builds the item, when the item is one
    public BackgroundTask getTask() {
        // Null when the item is not a BackgroundTask.
        return item instanceof BackgroundTask task ? task : null;
    }

    public Buildable getSource() {
        return item;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Returns this transferable, not the item; receivers call getItem on it.
        if (FLAVOR.equals(flavor))
            return this;
        throw new UnsupportedFlavorException(flavor);
    }
}
