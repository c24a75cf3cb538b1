/*
 * Turns one XML element into a decoder for a single numeric channel. The constructor reads the
 * element's type, range, width, offset and text content to set a bit depth, a
 * numerator/denominator range, a scale, a reversed flag and a default value. decode then wraps a
 * ByteBuffer in a NumberSupplier that reads values of that width. Widths of 8, 16, 32 or 64 bits
 * use whole-word views, and other widths use a MatrixSp that can carry leftover bits from the
 * previous MatrixSp. Attribute and type names come from strs, which the static initializer fills
 * once.
 */
package unnamed;

import static java.nio.ByteOrder.LITTLE_ENDIAN;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class ChannelDecoder
{

	/**
	 * Stays 0 unless a recognised type branch in the constructor sets it.
	 */
	private int bitDepth = 0;
	private String type;
	/**
	 * With scale 1 and numerator 0, applyScale returns the raw value unchanged, as a double.
	 */
	double scale = 1;
	long numerator = 0L, denominator = 0L;
	private double offset;
	
	/**
	 * When set, decode adds one extra element to the count it gives MatrixSp.
	 */
	private boolean reversed;
	private Number value;
	
	String tagName;
	
	public ChannelDecoder(Element element)
	{
		offset = 0;
		reversed = false;
		
		tagName = element.getNodeName();
		value = 0;
		
		// Without this attribute the constructor stops here, leaving type null, value 0 and
		// bitDepth 0.
		if (!element.hasAttribute(strs[18]))
			return;
		
		type = element.getAttribute(strs[8]);
		
		String str = element.getTextContent();
		if (element.hasAttribute(strs[14]))
			offset = Double.valueOf(element.getAttribute(strs[6]));
		
		if (type.equals(strs[22]))
		{
			if (element.hasAttribute(strs[5])
					&& element.hasAttribute(strs[21]))
			{
				numerator = Long.parseLong(element.getAttribute(strs[23]));
				denominator = Long.parseLong(element.getAttribute(strs[0]));
				bitDepth = ResourceLoader.bitsForRange(numerator, denominator);
				// A negative lower bound marks the channel as reversed.
				if (Long.parseLong(element.getAttribute(strs[23])) < 0)
				{
					reversed = true;
				}
			}
			if (str != null && str.length() > 0)
			{
				// Non-numeric text makes Long.parseLong throw NumberFormatException out of the
				// constructor.
				value = Long.parseLong(str);
			}
		}
		else if (type.equals(strs[10]))
		{
			if (element.hasAttribute(strs[19]))
			{
				// Two recognised widths map to 32 or 64 bits; any other value is logged and
				// treated as 64, and a missing attribute also gives 64.
				String attr = element.getAttribute(strs[1]);
				if (attr.equals(strs[11]))
				{
					bitDepth = 32;
				}
				else if (attr.equals(strs[13]))
				{
					bitDepth = 64;
				}
				else
				{
					bitDepth = 64;
					Log.logger.warn(strs[9] + attr);
				}
			}
			else
			{
				bitDepth = 64;
			}
			
			value = ResourceLoader.parseNumber(str, tagName + strs[3], false);
			reversed = true;
		}
		else if (type.equals(strs[17]))
		{
			// All three attributes are needed; otherwise only a warning is logged and the fields
			// keep their defaults.
			if (element.hasAttribute(strs[23])
					&& element.hasAttribute(strs[0])
					&& element.hasAttribute(strs[2]))
			{
				numerator = Long.parseLong(element.getAttribute(strs[23]));
				denominator = Long.parseLong(element.getAttribute(strs[0]));
				
				if (numerator < 0) reversed = true;
				
				scale = Double.parseDouble(element.getAttribute(strs[16]));
				
				bitDepth = ResourceLoader.bitsForRange(numerator, denominator);
				if (str != null && str.length() > 0)
				{
					value = offset * Long.parseLong(str) * scale;
				}
			}
			else
			{
				Log.logger.warn(strs[7] + element.toString());
			}
		}
		else
		{
			Log.logger.warn(strs[24] + type);
		}
	}
	
	/**
	 * Returns a supplier over the buffer's contents at bitDepth bits each, or null when type
	 * matches none of the branches.
	 */
	public NumberSupplier decode(ByteBuffer buffer, NumberSupplier previous) throws IOException
	{
		Supplier<Number> supp;
		int limit;
		
		if (type.equals(strs[4]) || type.equals(strs[15]))
		{
			switch (bitDepth)
			{
			case 8:
				// Masking reads bytes as unsigned, so 0xFF gives 255, not -1.
				supp = () -> buffer.get() & 0xFF;
				limit = buffer.limit();
				break;
			case 16:
				// order() changes the passed buffer's own byte order, not just this view's.
				ShortBuffer bufShort = buffer.order(LITTLE_ENDIAN).asShortBuffer();
				supp = () -> bufShort.get() & 0xFFFF;
				// The limit counts elements of the view, so 10 remaining bytes give 5 shorts.
				limit = bufShort.limit();
				break;
			case 32:
				IntBuffer bufInt = buffer.order(LITTLE_ENDIAN).asIntBuffer();
				// Widening to long before masking keeps the value unsigned, so 0xFFFFFFFF reads as
				// 4294967295.
				supp = () -> (long) bufInt.get() & 0xFFFFFFFFL;
				limit = bufInt.limit();
				break;
			case 64:
				LongBuffer bufLong = buffer.asLongBuffer();
				supp = () -> bufLong.get();
				limit = bufLong.limit();
				break;
			default:
				// bit depths that are not a whole word are read through a packed supplier
				NumberSupplier supplier;
				IntSupplier lS;
				if (bitDepth < 8)
				{
					supp = () -> buffer.get() & 0xFF;
					lS = () -> 8;
				}
				else if (bitDepth < 16)
				{
					ShortBuffer partialShort = buffer.order(LITTLE_ENDIAN).asShortBuffer();
					supp = () -> partialShort.get() & 0xFFFF;
					lS = () -> 16;
				}
				else if (bitDepth < 32)
				{
					IntBuffer partialInt = buffer.asIntBuffer();
					supp = () -> partialInt.get() & 0xFFFFFFFF;
					lS = () -> 32;
				}
				else
				{
					LongBuffer partialLong = buffer.asLongBuffer();
					// Reads 64 bits as unsigned, so -1 becomes 18446744073709551615.
					supp = () -> new BigInteger(Long.toUnsignedString(partialLong.get()));
					lS = () -> 64;
				}
				if (previous instanceof MatrixSp) {
					MatrixSp ps = (MatrixSp) previous;
					// Bits in this buffer plus the previous supplier's leftover bits give the
					// count. For example, 3 bytes, 12-bit depth and 4 leftover bits give (24+4)/12
					// = 2, plus one if reversed.
					supplier = new MatrixSp(bitDepth, supp, (buffer.limit() * 8 + ps.remainingBits) / bitDepth + (reversed ? 1 : 0), lS.getAsInt(), ps, offset, scale);
				} else {
					
					supplier = new MatrixSp(bitDepth, supp, buffer.limit() * 8 / bitDepth + (reversed ? 1 : 0), lS.getAsInt(), null, offset, scale);
				}
				// Returns before the scale and offset wrapping below; MatrixSp gets offset and
				// scale itself.
				return supplier;
			}
			
			if (strs[17].equals(type)) {
				Supplier<Number> temp = supp;
				// Scale comes before offset. For example, numerator 10, scale 0.5, offset 2 and
				// raw 4 give (10+4)*0.5+2 = 9.
				supp = () -> addOffset(applyScale(temp.get()));
			} else {
				Supplier<Number> temp = supp;
				supp = () -> applyScale(temp.get());
			}
			return new NumberSupplier(supp, limit);
		}
		else if (type.equals(strs[12]))
		{
			if (bitDepth == 32)
			{
				FloatBuffer bufFloat = buffer.asFloatBuffer();
				return new NumberSupplier(() -> applyScale(bufFloat.get()), bufFloat.capacity());
			}
			else if (bitDepth == 64)
			{
				DoubleBuffer bufDouble = buffer.asDoubleBuffer();
				return new NumberSupplier(() -> applyScale(bufDouble.get()), bufDouble.capacity());
			}
			else
			{
				assert false : strs[20];
				return null;
			}
		}
		return null;
	}
	
	public Number applyScale(Number v)
	{
		return (numerator + v.doubleValue()) * scale;
	}
	
	public Number addOffset(Number v) {
		return v.doubleValue() + offset;
	}
	
	public Number getValue()
	{
		return value;
	}
	
	private static final String[] strs;

	// The string table is stored as two packed blocks of length-prefixed, XOR-masked entries.
	static
	{
		String[] decoded = new String[25];
		// The second block is written starting at the index where the first block ended.
		int count = unpack("", 7, 61, decoded, 0);
		unpack("", 7, 99, decoded, count);
		strs = decoded;
	}

	/**
	 * The first entry's length is passed in, and each later entry is preceded by one char holding
	 * its length. Each char is XORed with key ^ mask(n), where n is its position inside the entry.
	 * Returns the next free index in out.
	 */
	private static int unpack(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = firstLength;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int n = 0; n < chars.length; n++)
				chars[n] = (char) (chars[n] ^ (key ^ mask(n)));
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length())
				return count;
			length = packed.charAt(pos);
		}
	}

	/**
	 * Masks repeat every seven characters within an entry.
	 */
	private static int mask(int position)
	{
		switch (position % 7)
		{
		case 0:
			return 127;
		case 1:
			return 57;
		case 2:
			return 67;
		case 3:
			return 125;
		case 4:
			return 63;
		case 5:
			return 100;
		default:
			return 37;
		}
	}
	
}
