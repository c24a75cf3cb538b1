/*
 * A four-int vector whose first two components may not be negative. Every constructor funnels into
 * the four-int constructor, so that check runs for each instance. create picks a constructor from
 * the number and runtime types of its arguments, for callers that hold an untyped argument list.
 * toString formats the four components with a pattern from messages.
 */
package app.fetch;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.jogamp.vecmath.Tuple2i;
import org.jogamp.vecmath.Tuple4i;

import geom.IntVector4;

public final class IntRange4 extends IntVector4 {
	private static final String[] messages;

	// the messages are stored XOR-encoded in length-prefixed segments
	static {
		String[] strings = new String[3];
		int count = 0;
		String data = "";
		// Only the first segment's length is fixed here; each later length is the char that
		// follows the previous segment, which the pos++ at the top of the loop skips.
		int segmentLength = '\u0019';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask = switch (k % 7) {
					case 0 -> 86;
					case 1 -> 1;
					case 2 -> 125;
					case 3 -> 122;
					case 4 -> 106;
					case 5 -> 43;
					default -> 35;
				};
				chars[k] = (char) (chars[k] ^ (92 ^ mask));
				k++;
			} while (k < chars.length);
			strings[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < data.length()) {
				segmentLength = data.charAt(pos);
			} else {
				break;
			}
		}
		messages = strings;
	}

	public IntRange4(int x, int y, int z, int w) {
		super(x, y, z, w);
		// Only x and y are checked, so z and w may be negative.
		if (x < 0 || y < 0) throw new IllegalArgumentException(messages[2]);
	}

	public IntRange4(int x, int y) {
		// With two components, z and w default to 0.
		this(x, y, 0, 0);
	}

	public IntRange4(Tuple2i v) {
		this(v.x, v.y);
	}

	public IntRange4(Tuple4i v) {
		this(v.x, v.y, v.z, v.w);
	}

	public IntRange4(Tuple2i v, int z, int w) {
		this(v.x, v.y, z, w);
	}

	public IntRange4(Tuple2i v, Tuple2i v2) {
		this(v, v2.x, v2.y);
	}

	static IntRange4 create(Object... oo) {
		BuildFlags.buildFlag();
		return switch (oo.length) {
			// An empty argument list yields null rather than throwing.
			case 0 -> null;
			case 1 -> {
				if (oo[0] instanceof Tuple4i) {
					yield new IntRange4((Tuple4i) oo[0]);
				} else if (oo[0] instanceof Tuple2i) {
					yield new IntRange4((Tuple2i) oo[0]);
				} else if (oo[0] instanceof Rectangle2D) {
					Rectangle2D r = (Rectangle2D) oo[0];
					// A Rectangle2D becomes its min and max corners, truncated toward zero; for
					// example, x=1.5, y=2, width=3, height=4 gives (1, 2, 4, 6).
					yield new IntRange4((int) r.getMinX(), (int) r.getMinY(), (int) r.getMaxX(), (int) r.getMaxY());
				} else if (oo[0] instanceof Rectangle) {
					Rectangle r = (Rectangle) oo[0];
					yield new IntRange4(r.x, r.y, r.width, r.height);
				} else throw new ExceptionInInitializerError(messages[1] + Arrays.toString(oo));
			}
			case 2 -> {
				if (oo[0] instanceof Tuple2i && oo[1] instanceof Tuple2i)
					yield new IntRange4((Tuple2i) oo[0], (Tuple2i) oo[1]);
				else yield new IntRange4((int) oo[0], (int) oo[1]);
			}
			case 3 -> new IntRange4((Tuple2i) oo[0], (int) oo[1], (int) oo[2]);
			// With four or more arguments, only the first four are used.
			default -> new IntRange4((int) oo[0], (int) oo[1], (int) oo[2], (int) oo[3]);
		};
	}

	public int zComponent() {
		return getZ();
	}

	public int wComponent() {
		return getW();
	}

	@Override
	public String toString() {
		return String.format(messages[0], x, y, z, w);
	}
}
