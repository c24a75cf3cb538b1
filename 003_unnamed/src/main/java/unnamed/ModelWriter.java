package unnamed;

import geom.Point32;
import geom.Point33;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

// a point as the item files keep it: "x y z" in their text lines, three floats in their binary blocks
public class ModelWriter {

	public static String format(Tuple3f point) {
		// Locale.ROOT keeps the dot as decimal sign, so parse reads it back; three decimals turn
		// 1.23456 into 1.235.
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", point.x, point.y, point.z);
	}

	public static String describe(Tuple3f point) {
		return format(point);
	}

	// the point format writes, carried through the transform when one is given
	public static Point32 parse(String text, Matrix4d transform) {
		// Fields split on any run of whitespace; fewer than three throw, and extra fields are
		// ignored.
		String[] parts = text.trim().split("\\s+");
		Point32 point = new Point32(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
		if (transform != null)
			transform.transform(point);
		return point;
	}

	public static Point33 create(String text, Matrix4d transform) {
		return new Point33(parse(text, transform));
	}

	public static void write(Tuple3f point, Matrix4d transform, DataOutputStream out) throws IOException {
		Point33 p = new Point33(point);
		if (transform != null)
			transform.transform(p);
		// Written after the transform, as 32-bit big-endian floats.
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	public static void read(DataInputStream in, String name, Matrix4d transform, Point3f point) throws IOException {
		// Read in the order write puts them; a stream that ends early throws EOFException.
		point.set(in.readFloat(), in.readFloat(), in.readFloat());
		if (transform != null)
			transform.transform(point);
	}
}
