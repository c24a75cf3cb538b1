package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatPoint3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

// a point as the item files keep it: "x y z" in their text lines, three floats in their binary blocks (as 003 ModelWriter);
// a transform, where given, carries the point read or written
public class ExportJobs {

	public static String format(Tuple3f point) {
		// Locale.ROOT keeps the decimal point a dot under any default locale, so parseCenter can
		// read the text back. Three decimals are kept: 1.23456 is written as "1.235".
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}

	public static String formatVector(Tuple3f vector) {
		return format(vector);
	}

	public static FloatPoint3 parsePoint(String text, Matrix4d transform) {
		return new FloatPoint3(parseCenter(text, transform));
	}

	public static DoublePoint3 parseCenter(String text, Matrix4d transform) {
		// Any run of whitespace separates the numbers, and outer space is dropped. Fewer than
		// three numbers throw; any past the third are ignored.
		String[] parts = text.trim().split("\\s+");
		DoublePoint3 point = new DoublePoint3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
				Double.parseDouble(parts[2]));
		if (transform != null) {
			transform.transform(point);
		}
		return point;
	}

	public static void write(Tuple3f point, Matrix4d transform, DataOutputStream out) throws IOException {
		FloatPoint3 p = new FloatPoint3(point);
		if (transform != null) {
			transform.transform(p);
		}
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	public static void read(DataInputStream in, String version, Matrix4d transform, Point3f point) throws IOException {
		// Java evaluates arguments left to right, so the floats are read as x, y, z, the order
		// write uses. The version is not read.
		point.set(in.readFloat(), in.readFloat(), in.readFloat());
		if (transform != null) {
			transform.transform(point);
		}
	}
}
