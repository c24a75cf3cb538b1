/*
 * Turns one XML element into a numeric field description and a decoder for its raw bytes. The
 * constructor reads the element's type, text, bias, range, scale and bit width, and keeps a parsed
 * value that `getValue` returns. `read` then uses those settings to wrap a ByteBuffer in a
 * `ValueSource` that decodes one sample per call. Samples are floats or doubles, fixed
 * 8/16/32/64-bit integers, or, for any other width, packed samples handed to a `SampleReader`.
 * `scaleValue` and `addBias` convert each raw number; all the lookup text comes from the static
 * string table.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class ElementValue {
	String nodeName;
	private String typeName;
	/**
	 * Bits per stored sample: taken from the range for one type, 32 or 64 for another, and used by
	 * `read` to pick a buffer view.
	 */
	private int bitWidth = 0;
	/**
	 * Defaults to 1, so `scaleValue` only shifts by `rangeMin` unless a scale is parsed.
	 */
	double scale = 1;
	long rangeMin = 0;
	long rangeMax = 0;
	private double bias = 0;
	
	/**
	 * When set, the packed-sample count in `read` gets one extra sample.
	 */
	private boolean negative = false;

	/**
	 * Starts at 0 and stays 0 when the element lacks the first attribute or has empty text.
	 */
	private Number value;

	public ElementValue(Element elem) 
	{
		nodeName = elem.getNodeName();
		
		value = 0;
		
		// Without this attribute the object keeps only the node name and a zero value.
		if (!elem.hasAttribute(strings[4])) 
		{
			return;
		}
		
		typeName = elem.getAttribute(strings[8]);
		
		String text = elem.getTextContent();
		
		if (elem.hasAttribute(strings[11])) 
		{
			bias = Double.valueOf(elem.getAttribute(strings[7]));
		}
		
		if (typeName.equals(strings[9])) 
		{
			if (elem.hasAttribute(strings[13]) && 
					elem.hasAttribute(strings[12])) 
			{
				rangeMin = Long.parseLong(elem.getAttribute(strings[22]));
				rangeMax = Long.parseLong(elem.getAttribute(strings[2]));
				
				// The width is derived from the declared range, so the range attributes must be
				// present before any width exists for this type.
				bitWidth = Archive3.bitsForRange(rangeMin, rangeMax);
				
				if (Long.parseLong(elem.getAttribute(strings[22])) < 0) 
				{
					negative = true;
				}
			}
			
			// Empty text keeps the value at 0, but the range and width set above are still kept.
			if (text == null || text.length() <= 0) 
			{
				return;
			}
			
			value = Long.parseLong(text);
		}
		else if (typeName.equals(strings[10])) 
		{
			if (elem.hasAttribute(strings[23])) 
			{
				String widthStr = elem.getAttribute(strings[18]);
				
				// Only two width strings are recognised; any other text falls back to 64 bits with
				// a warning.
				if (widthStr.equals(strings[24])) 
				{
					bitWidth = 32;
				} 
				else if (widthStr.equals(strings[6])) 
				{
					bitWidth = 64;
				} 
				else 
				{
					bitWidth = 64;
					
					Logging.LOGGER.warn(strings[17] + widthStr);
				}
			} 
			else 
			{
				bitWidth = 64;
			}
			
			value = Archive3.parseNumber(text, nodeName + strings[19], false);
			
			negative = true;
		}
		else if (typeName.equals(strings[20])) 
		{
			if (elem.hasAttribute(strings[22]) && 
					elem.hasAttribute(strings[2]) && 
					elem.hasAttribute(strings[5])) 
			{
				rangeMin = Long.parseLong(elem.getAttribute(strings[22]));
				rangeMax = Long.parseLong(elem.getAttribute(strings[2]));
				
				if (rangeMin < 0) 
				{
					negative = true;
				}
				
				scale = Double.parseDouble(elem.getAttribute(strings[16]));
				
				bitWidth = Archive3.bitsForRange(rangeMin, rangeMax);
				
				if (text == null || text.length() <= 0) 
				{
					return;
				}
				
				// Multiplies bias, raw text and scale, e.g. bias 2, text "5", scale 0.5 gives 5.0.
				value = bias * (double) Long.parseLong(text) * scale;
				
				return;
			}
			
			// Reached only when one of the three required attributes is missing, leaving width and
			// value at their defaults.
			Logging.LOGGER.warn(strings[21] + elem.toString());
		}
		else 
		{
			Logging.LOGGER.warn(strings[15] + typeName);
		}
	}

	/**
	 * Each view shares the buffer's contents from its current position, and every supplier call
	 * advances that view by one element.
	 */
	public ValueSource read(ByteBuffer buffer, ValueSource base) throws IOException {
		ValueSource source;
		
		if (typeName.equals(strings[1])) 
		{
			if (bitWidth == 32) 
			{
				FloatBuffer floatBuffer = buffer.asFloatBuffer();
				
				return new ValueSource(() -> {
					return this.scaleValue(floatBuffer.get());
				}, floatBuffer.capacity());
			}
			
			if (bitWidth == 64) 
			{
				DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
				
				return new ValueSource(() -> {
					return this.scaleValue(doubleBuffer.get());
				}, doubleBuffer.capacity());
			}
			
			if (!assertionsEnabled) 
			{
				throw new AssertionError(strings[14]);
			}
			
			return null;
		}
		
		// Types other than these three yield no source.
		if (!typeName.equals(strings[3]) && !typeName.equals(strings[0])) 
		{
			return null;
		}
		
		Supplier<Number> source2;
		int limit;
		
		switch (bitWidth) 
		{
			case 8:
				source2 = () -> {
					return ((int) buffer.get()) & 0xFF;
				};
				
				// For bytes the sample count is the buffer's limit in bytes.
				limit = buffer.limit();
				
				break;
			case 16:
			{
				// `ByteBuffer.order` changes the order of the passed buffer itself, so later views
				// of it are also little-endian.
				ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
				
				source2 = () -> {
					return ((int) shortBuffer.get()) & 0xFFFF;
				};
				
				limit = shortBuffer.limit();
				
				break;
			}
			case 32:
			{
				IntBuffer intBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
				
				source2 = () -> {
					// Masks to unsigned, e.g. a stored -1 is returned as 4294967295.
					return ((long) intBuffer.get()) & 0xFFFFFFFFL;
				};
				
				limit = intBuffer.limit();
				
				break;
			}
			case 64:
			{
				LongBuffer longBuffer = buffer.asLongBuffer();
				
				source2 = () -> {
					return longBuffer.get();
				};
				
				limit = longBuffer.limit();
				
				break;
			}
			default:
			{
				// Any other width is read as packed samples
				Supplier source1;
				int bitSize;
				
				// Picks the container size for packed data: under 8 bits reads bytes, 8–15 shorts,
				// 16–31 ints, and 32 or more longs as unsigned BigIntegers.
				if (bitWidth >= 8) 
				{
					
					if (bitWidth >= 16) 
					{
						
						if (bitWidth >= 32) 
						{
							LongBuffer longBuffer = buffer.asLongBuffer();
							
							source1 = () -> {
								return new BigInteger(Long.toUnsignedString(longBuffer.get()));
							};
							
							bitSize = 64;
						} 
						else 
						{
							IntBuffer intBuffer = buffer.asIntBuffer();
							
							source1 = () -> {
								return intBuffer.get() & 0xFFFFFFFF;
							};
							
							bitSize = 32;
						}
					} 
					else 
					{
						ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
						
						source1 = () -> {
							return ((int) shortBuffer.get()) & 0xFFFF;
						};
						
						bitSize = 16;
					}
				} 
				else 
				{
					source1 = () -> {
						return ((int) buffer.get()) & 0xFF;
					};
					
					bitSize = 8;
				}
				
				SampleReader reader = null;
				int samples;
				
				if (base instanceof SampleReader) 
				{
					reader = (SampleReader) base;
					
					// Carries the bit offset from a previous reader, e.g. 10 bytes, width 12,
					// offset 4: (80+4)/12 = 7, plus 1 if negative.
					samples = (8 * buffer.limit() + reader.bitOffset) / bitWidth + (negative ? 1 : 0);
				} 
				else 
				{
					samples = 8 * buffer.limit() / bitWidth + (negative ? 1 : 0);
				}
				
				return new SampleReader(bitWidth, source1, samples, bitSize, reader, bias, scale);
			}
		}
		
		// One integer type adds the bias after scaling; the other only scales.
		if (strings[3].equals(typeName)) 
		{
			source = new ValueSource(() -> {
				return addBias(this.scaleValue(source2.get()));
			}, limit);
		} 
		else 
		{
			source = new ValueSource(() -> {
				return this.scaleValue(source2.get());
			}, limit);
		}
		
		return source;
	}

	public Number scaleValue(Number i) 
	{
		// Shifts by the range minimum, then scales, e.g. rangeMin -100, raw 150, scale 0.1 gives
		// 5.0.
		return scale * ((double) rangeMin + i.doubleValue());
	}

	public Number addBias(Number i) 
	{
		return i.doubleValue() + bias;
	}

	public Number getValue() 
	{
		return value;
	}
	
	static final boolean assertionsEnabled;
	
	private static final String[] strings;
	
	// Decodes the string table
	static 
	{
		final String[] strs = new String[25];
		int i = 0;
		String str = "";
		int limit = str.length();
		char key = (char) 7;
		int j = -1;
		int mark = 116;
		int state = -1;
		
		while (true) 
		{
			j++;
			// Each entry is a run of `key` characters, and the character after a run gives the
			// next run's length.
			char[] ciphers = str.substring(j, j + key).toCharArray();
			int k = 0;
			
			do 
			{
				int xorKey;
				
				switch (k % 7) 
				{
					case 0:
						xorKey = 49;
						break;
					case 1:
						xorKey = 57;
						break;
					case 2:
						xorKey = 56;
						break;
					case 3:
						xorKey = 54;
						break;
					case 4:
						xorKey = 107;
						break;
					case 5:
						xorKey = 123;
						break;
					default:
						xorKey = 73;
						break;
				}
				
				ciphers[k] = (char) (ciphers[k] ^ (mark ^ xorKey));
				
				k++;
			} 
			while (k < ciphers.length);
			
			strs[i++] = new String(ciphers).intern();
			
			j += key;
			
			if (j < limit) 
			{
				key = str.charAt(j);
				
				continue;
			}
			
			if (state == 0) 
			{
				break;
			}
			
			str = "";
			limit = str.length();
			key = (char) 9;
			j = -1;
			mark = 33;
			state = 0;
		}
		
		strings = strs;
		assertionsEnabled = !Archive3.class.desiredAssertionStatus();
	}
}
