/*
 * Wraps a single Coordinate for the system clipboard. It offers the Coordinate itself under
 * ClipboardUtil.itemFlavor, and a text row made by CopyMenu.formatRow under the string flavor.
 */
package unnamed;

import geometry2.Coordinate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

class ClipboardTransferable implements Transferable {

    ClipboardTransferable(Coordinate item) {
        this.item = item;
    }

    private final Coordinate item;

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{ClipboardUtil.itemFlavor, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Support is checked against the same array that getTransferDataFlavors returns, so a new
        // flavor added there also needs a branch in getTransferData.
        return Arrays.stream(getTransferDataFlavors()).anyMatch(flavor::equals);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return CopyMenu.formatRow(item);
        }
        if (ClipboardUtil.itemFlavor.equals(flavor)) {
            return item;
        }
        // A flavor outside the two offered yields null rather than an UnsupportedFlavorException.
        return null;
    }
}
