/*
 * Holds four integers in an IntVector4, requiring the first two to be non-negative, and builds
 * them from ints or vecmath tuples. The static factory of picks a constructor by argument count
 * and by each argument's runtime type, and passes argument errors through unchanged. Error texts
 * and the toString format come from a table built in a static initializer, which fills it before
 * any constructor can reject a coordinate.
 */
package app.core;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.jogamp.vecmath.Tuple2i;
import org.jogamp.vecmath.Tuple4i;

/** Simple bundle of integers, grouped in four's. */
public final class IntBounds4 extends geometry.IntVector4
{
	/**
	 * Three strings: index 0 reports an unsupported single argument, 1 reports a negative
	 * coordinate, and 2 is the four-value format used by toString.
	 */
	private static final String[] messages;

	// x and y must not be negative.
	public IntBounds4(final int x, final int y, final int z, final int w)
	{
		super(x, y, z, w);
		// Only x and y are checked, so z and w may be negative, and (0, 0, -5, -5) is accepted.
		if(!(x >= 0 && y >= 0))
			throw new IllegalArgumentException(messages[1]);
	}

	/**
	 * The last two values default to 0.
	 */
	public IntBounds4(final int x, final int y) { this(x, y, 0, 0); }

	public IntBounds4(final Tuple2i tuple) { this(tuple.x, tuple.y); }

	public IntBounds4(final Tuple4i tuple) { this(tuple.x, tuple.y, tuple.z, tuple.w); }

	// suffix two integers with the given tuple.
	public IntBounds4(final Tuple2i tuple, final int z, final int w) { this(tuple.x, tuple.y, z, w); }

	// suffix two tuples together
	public IntBounds4(final Tuple2i p1, final Tuple2i p2) { this(p1, p2.x, p2.y); }

	// given a variable number of integers, tuples or rectangles, return either:
	// * null
	// * or an IntBounds4 fitting the parameters
	static IntBounds4 of(final Object... values)
	{
		try
		{
			return switch(values.length)
			{
				case 0 -> null;

				case 1 ->
				{
					if(values[0] instanceof final Tuple4i p)
						yield new IntBounds4(p);
					if(values[0] instanceof final Tuple2i p)
						yield new IntBounds4(p);
					// Takes the minimum and maximum corners rather than width and height, and each
					// int cast truncates toward zero, so a minimum x of 1.7 becomes 1.
					if(values[0] instanceof final Rectangle2D r)
						yield new IntBounds4((int) r.getMinX(), (int) r.getMinY(), (int) r.getMaxX(), (int) r.getMaxY());
					if(values[0] instanceof final Rectangle r)
						yield new IntBounds4(r.x, r.y, r.width, r.height);
					// Any other single value ends in ExceptionInInitializerError, whose message
					// lists the arguments.
					throw new ExceptionInInitializerError(messages[0] + Arrays.toString(values));
				}

				// Two tuples are joined end to end; otherwise both values are cast to int, so
				// arguments that are not Integers throw ClassCastException.
				case 2 -> (values[0] instanceof Tuple2i && values[1] instanceof Tuple2i) ?
				          new IntBounds4((Tuple2i) values[0], (Tuple2i) values[1]) :
				          new IntBounds4(((int) values[0]), ((int) values[1]));

				// Three arguments must be a tuple followed by two ints.
				case 3 -> new IntBounds4((Tuple2i) values[0], ((int) values[1]), ((int) values[2]));

				// Four or more arguments take the first four as ints, and any extra arguments are
				// ignored.
				default -> new IntBounds4(((int) values[0]), ((int) values[1]), ((int) values[2]), ((int) values[3]));
			};
		}
		catch(final IllegalArgumentException exception) { throw passThrough(exception); }
	}

	/**
	 * depth and extent expose the third and fourth components.
	 */
	public int depth() { return getZ(); }

	public int extent() { return getW(); }

	@Override
	public String toString() { return String.format(messages[2], x, y, z, w); }

	/**
	 * Returns the same exception object, so the catch in of rethrows it unchanged.
	 */
	private static IllegalArgumentException passThrough(final IllegalArgumentException rethrow)
	{ return rethrow; }

	/**
	 * Cuts the encoded text into chunks: the first is 27 characters long, and the length of each
	 * later chunk is read from the character right after the previous one. Each character is
	 * XOR-ed with 37 combined with one of seven values chosen by index modulo 7.
	 */
	static
	{
		final String[] decoded = new String[3];
		int count = 0;
		final String encoded = "";
		final int length = encoded.length();
		int chunk_length = 27;
		int position = 0;

		while(true)
		{
			final char[] chars = encoded.substring(position, position + chunk_length).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (37 ^ (
						index % 7 == 0 ? 125 :
						index % 7 == 1 ? 42 :
						index % 7 == 2 ? 126 :
						index % 7 == 3 ? 112 :
						index % 7 == 4 ? 58 :
						index % 7 == 5 ? 98 :
						1)));
				index++;
			}
			while(index < chars.length);

			decoded[count++] = new String(chars).intern();

			// the character after a chunk holds the length of the next one
			if((position += chunk_length) < length)
				chunk_length = encoded.charAt(position++);
			else
				break;
		}
		messages = decoded;
	}

	public Object w;
}
