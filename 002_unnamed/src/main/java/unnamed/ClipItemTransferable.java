package unnamed;

import geometry.ClipItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import org.jogamp.vecmath.Tuple3f;

class ClipItemTransferable implements Transferable {
	private final ClipItem item;

	ClipItemTransferable(ClipItem item) {
		this.item = item;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		// The item flavour comes first, so receivers that understand it take the item itself; text
		// is the fallback.
		return new DataFlavor[] { Clipboard2.itemFlavor, DataFlavor.stringFlavor };
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return Arrays.stream(getTransferDataFlavors()).anyMatch(flavor::equals);
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (Clipboard2.itemFlavor.equals(flavor))
			return item;
		if (DataFlavor.stringFlavor.equals(flavor)) {
			Tuple3f t = item.toTuple3f();
			// Coordinates are joined by tabs, such as "1.0\t2.5\t0.0", so they paste as one row of
			// cells.
			return t.x + "\t" + t.y + "\t" + t.z;
		}
		// Any other flavour throws, as the Transferable contract requires.
		throw new UnsupportedFlavorException(flavor);
	}
}
