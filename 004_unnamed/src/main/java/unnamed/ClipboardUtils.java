package unnamed;

import geometry.DoublePoint3;
import java.awt.datatransfer.DataFlavor;

public class ClipboardUtils {
	public static boolean pointFlavor;
	public static ModelNode clipboardPoint;

	public static Object getClipboardContents(DataFlavor dataFlavor) {
		return null;
	}

	public static boolean isSupported(DataFlavor dataFlavor) {
		return false;
	}

	public static void setClipboardPoint(DoublePoint3 doublePoint3) {
	}

	public static void setClipboardPoint(ModelNode modelNode) {
		clipboardPoint = modelNode;
	}
}
