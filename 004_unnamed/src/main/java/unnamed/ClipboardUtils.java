package unnamed;

import geometry.DoublePoint3;
import geometry.ModelNode;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Locale;

// copy and paste of a point through the system clipboard: the point itself (within this program) and its text ("x y z")
public class ClipboardUtils {
	/**
	 * A JVM-local object flavor passes the object only within this program; others can read only
	 * the text flavor.
	 */
	public static final DataFlavor pointFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=geometry.ModelNode", "point");

	public static Object getClipboardContents(DataFlavor dataFlavor) {
		try {
			Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// The availability check means a missing flavor gives null rather than an exception.
			return clipboard.isDataFlavorAvailable(dataFlavor) ? clipboard.getData(dataFlavor) : null;
		} catch (HeadlessException | IllegalStateException | UnsupportedFlavorException | IOException e) {
			return null;
		}
	}

	public static boolean isSupported(DataFlavor dataFlavor) {
		try {
			return Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(dataFlavor);
		} catch (HeadlessException | IllegalStateException e) {
			return false;
		}
	}

	public static void setClipboardPoint(DoublePoint3 doublePoint3) {
		// The cast throws ClassCastException unless the point is also a ModelNode.
		setClipboardPoint((ModelNode) doublePoint3);
	}

	public static void setClipboardPoint(ModelNode point) {
		DoublePoint3 p = point.getNode();
		// %s prints each coordinate as Double.toString does, for example "1.5 2.0 -3.25".
		String text = String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
		Transferable contents = new Transferable() {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { pointFlavor, DataFlavor.stringFlavor };
			}

			@Override
			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return pointFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
			}

			@Override
			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				// The point object itself is handed out.
				if (pointFlavor.equals(flavor))
					return point;
				if (DataFlavor.stringFlavor.equals(flavor))
					return text;
				throw new UnsupportedFlavorException(flavor);
			}
		};
		try {
			// No clipboard owner is given, so losing the clipboard to another program is not
			// noticed.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
		} catch (HeadlessException | IllegalStateException e) {
			Log.logger.debug(e.getMessage());
		}
	}
}
