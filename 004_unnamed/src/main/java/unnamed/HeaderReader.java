package unnamed;

import geometry.DoublePoint3;
import geometry.FloatPoint3;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.BiConsumer;

public class HeaderReader {
	/**
	 * @return the coordinates rounded to three decimals and separated by spaces, as in well-known text
	 */
	public static String formatPoint(FloatPoint3 floatPoint3) {
		// Locale.ROOT keeps the decimal point a dot: (1, 2.5, -0.1234) becomes "1.000 2.500
		// -0.123".
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", floatPoint3.x, floatPoint3.y, floatPoint3.z);
	}

	// a point in the form formatPoint writes ("x y z"), carried through the transform when one is given
	public static DoublePoint3 parsePoint(String text, org.jogamp.vecmath.Matrix4d transform) {
		// Any run of whitespace separates the parts, and parts after the third are ignored. Fewer
		// than three parts throw ArrayIndexOutOfBoundsException, and text that is not a number
		// throws NumberFormatException.
		String[] parts = text.trim().split("\\s+");
		DoublePoint3 point = new DoublePoint3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		// With a null transform the parsed values are returned unchanged.
		if (transform != null)
			transform.transform(point);
		return point;
	}

	// Stand-in for the item data writer (the exported item's file in the archive folder): the writer is not rebuilt,
	// so no data is made (null) and the export reports that it failed
	public static byte[] readHeader(Object context, boolean flag, boolean entry, String appVersion, Path targetDir, String fileName,
			ExtensionLike extension, String version, String title, AppContext4 app, boolean overwrite,
			BiConsumer<Float, String> progress, boolean skipWrite, boolean compressed, boolean flag2) {
		return null;
	}

	public static PropertyBag read(CacheReader cacheReader, PageControl pageControl) {
		// Gives null for any input.
		return null;
	}

	public static void readPoint(DataInputStream dataInputStream, String text, Object value, FloatPoint3 floatPoint3) {
	}

	public static void write(AnchorLink anchorLink, File file) {
	}

	public static void writeHeader(Object callback, File file) {
	}

	public static void writePoint(FloatPoint3 floatPoint3, Object value, DataOutputStream dataOutputStream) {
	}
}
