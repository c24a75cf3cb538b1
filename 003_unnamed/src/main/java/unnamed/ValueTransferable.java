/*
 * Wraps one Model for the AWT clipboard, offering either the object itself or text. The text form
 * is the x, y and z values as doubles, passed to CollectionUtil.join with a space separator, and
 * the model flavor returns the same reference that was given to the constructor.
 */
package unnamed;

import geom.Model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Transferable implementation for clipboard transfer of model objects.
 * 
 * Supports two flavors: custom modelFlavor (Model object) and stringFlavor (text form).
 */
class ValueTransferable implements Transferable {
    
    private final Model value;
    
    ValueTransferable(Model v) {
        value = v;
    }
    
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // modelFlavor comes first because Transferable lists flavors in order of preference.
        return new DataFlavor[]{ClipboardUtil.modelFlavor, DataFlavor.stringFlavor};
    }
    
    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.stream(getTransferDataFlavors()).anyMatch(flavor::equals);
    }
    
    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return CollectionUtil.join(value.getXAsDouble(), value.getYAsDouble(), value.getZAsDouble(), " ");
        } else if (ClipboardUtil.modelFlavor.equals(flavor)) {
            return value;
        } else {
            // An unknown flavor yields null rather than an UnsupportedFlavorException.
            return null;
        }
    }
}
