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

class NumericEntry
{
	static final boolean assertionsDisabled;
	String name;
	private String type;
	private int bits = 0;
	double scale;
	long min;
	long max;

	double offset = 0.0D;
	private boolean signed = false;
	private Number value;
	private static final String[] strings;

	public NumericEntry(Element element)
	{
		Settings3[] settings = AssetLoader.getSettings();
		this.scale = 1.0D;
		this.min = 0L;
		this.max = 0L;
		this.offset = 0.0D;
		this.signed = false;
		this.name = element.getNodeName();
		this.value = Integer.valueOf(0);

		if (!element.hasAttribute(strings[5])) {
			return;
		}
		this.type = element.getAttribute(strings[14]);
		String str = element.getTextContent();
		if (element.hasAttribute(strings[23])) {
			this.offset = Double.valueOf(element.getAttribute(strings[10])).doubleValue();
		}

		unknownType:
		{
			scaled:
			{
				if (this.type.equals(strings[16])) {
					break scaled;
				} else if (this.type.equals(strings[4])) {
					// handled by the integer block below
				} else if (this.type.equals(strings[18])) {
					widthDone:
					{
						if (element.hasAttribute(strings[6])) {
							String width = element.getAttribute(strings[12]);
							if (width.equals(strings[9])) {
								this.bits = 32;
								if (settings == null) {
									break widthDone;
								}
							}
							if (width.equals(strings[15])) {
								this.bits = 64;
								if (settings == null) {
									break widthDone;
								}
							}
							this.bits = 64;
							Log.logger.warn(strings[19] + width);
							if (settings != null) {
								this.bits = 64;
							}
						} else {
							this.bits = 64;
						}
					}
					this.value = AssetLoader.parseNumber(str, this.name + strings[1], false);
					this.signed = true;
					if (settings == null) {
						return;
					}
				} else {
					break unknownType;
				}

				if ((element.hasAttribute(strings[2])) && (element.hasAttribute(strings[7]))) {
					this.min = Long.parseLong(element.getAttribute(strings[21]));
					this.max = Long.parseLong(element.getAttribute(strings[3]));
					this.bits = AssetLoader.bitsForRange(this.min, this.max);
					if (Long.parseLong(element.getAttribute(strings[21])) < 0L) {
						this.signed = true;
					}
				}

				if ((str == null) || (str.length() <= 0)) {
					return;
				}
				this.value = Long.valueOf(Long.parseLong(str));
				if (settings == null) {
					return;
				}
			}
			if ((element.hasAttribute(strings[21])) && (element.hasAttribute(strings[3])) && (element.hasAttribute(strings[0])))
			{
				this.min = Long.parseLong(element.getAttribute(strings[21]));
				this.max = Long.parseLong(element.getAttribute(strings[3]));
				if (this.min < 0L) {
					this.signed = true;
				}
				this.scale = Double.parseDouble(element.getAttribute(strings[11]));
				this.bits = AssetLoader.bitsForRange(this.min, this.max);
				if ((str == null) || (str.length() <= 0)) {
					return;
				}
				this.value = Double.valueOf(this.offset * Long.parseLong(str) * this.scale);
				if (settings == null) {
					return;
				}
			}
			Log.logger.warn(strings[20] + element.toString());
			if (settings == null) {
				return;
			}
		}
		Log.logger.warn(strings[8] + this.type);
	}

	public NumberSupplier read(ByteBuffer buffer, NumberSupplier previous)
			throws IOException
	{
		Settings3[] settings = AssetLoader.getSettings();

		if (this.type.equals(strings[17]) || this.type.equals(strings[24])) {
			// integer types are read below
		} else if (this.type.equals(strings[13])) {
			if (this.bits == 32) {
				FloatBuffer floatBuffer = buffer.asFloatBuffer();
				return new NumberSupplier(() -> applyScale(Float.valueOf(floatBuffer.get())), floatBuffer.capacity());
			}
			if (this.bits == 64) {
				DoubleBuffer doubleBuffer = buffer.asDoubleBuffer();
				return new NumberSupplier(() -> applyScale(Double.valueOf(doubleBuffer.get())), doubleBuffer.capacity());
			}
			if (!assertionsDisabled) {
				throw new AssertionError(strings[22]);
			}
			return null;
		} else {
			return null;
		}

		Supplier supplier;
		int limit;
		fixedWidth:
		{
			longWidth:
			{
				intWidth:
				{
					shortWidth:
					{
						switch (this.bits)
						{
						case 8:
							supplier = () -> buffer.get() & 0xFF;
							limit = buffer.limit();
							if (settings != null) {
								break;
							}
							break fixedWidth;
						case 16:
							break;
						case 32:
							break shortWidth;
						case 64:
							break intWidth;
						default:
							break longWidth;
						}
						ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
						supplier = () -> shortBuffer.get() & 0xFFFF;
						limit = shortBuffer.limit();
						if (settings == null) {
							break fixedWidth;
						}
					}
					IntBuffer intBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
					supplier = () -> Integer.toUnsignedLong(intBuffer.get());
					limit = intBuffer.limit();
					if (settings == null) {
						break fixedWidth;
					}
				}
				LongBuffer longBuffer = buffer.asLongBuffer();
				supplier = () -> longBuffer.get();
				limit = longBuffer.limit();
				if (settings == null) {
					break fixedWidth;
				}
			}

			// widths other than 8, 16, 32 and 64 bits
			Supplier wordSupplier;
			int wordBits;
			wordChosen:
			{
				if (this.bits < 8) {
					wordSupplier = () -> buffer.get() & 0xFF;
					wordBits = 8;
					if (settings == null) {
						break wordChosen;
					}
				}
				if (this.bits < 16) {
					ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
					wordSupplier = () -> shortBuffer.get() & 0xFFFF;
					wordBits = 16;
					if (settings == null) {
						break wordChosen;
					}
				}
				if (this.bits < 32) {
					IntBuffer intBuffer = buffer.asIntBuffer();
					wordSupplier = () -> intBuffer.get() & 0xFFFFFFFF;
					wordBits = 32;
					if (settings == null) {
						break wordChosen;
					}
				}
				LongBuffer longBuffer = buffer.asLongBuffer();
				wordSupplier = () -> new BigInteger(Long.toUnsignedString(longBuffer.get()));
				wordBits = 64;
			}

			PackedNumberSupplier previousPacked = null;
			int count;
			if (previous instanceof PackedNumberSupplier) {
				previousPacked = (PackedNumberSupplier) previous;
				count = (8 * buffer.limit() + previousPacked.bitOffset) / this.bits + (this.signed ? 1 : 0);
			}
			else {
				count = 8 * buffer.limit() / this.bits + (this.signed ? 1 : 0);
			}
			return new PackedNumberSupplier(this.bits, wordSupplier, count, wordBits, previousPacked, this.offset, this.scale);
		}

		NumberSupplier result;
		if (strings[17].equals(this.type)) {
			final Supplier offsetSupplier = supplier;
			result = new NumberSupplier(() -> applyOffset(applyScale((Number) offsetSupplier.get())), limit);
			if (settings == null) {
				return result;
			}
		}
		final Supplier scaledSupplier = supplier;
		result = new NumberSupplier(() -> applyScale((Number) scaledSupplier.get()), limit);
		return result;
	}

	public Number applyScale(Number number)
	{
		return ((number.doubleValue() + this.min) * this.scale);
	}

	public Number applyOffset(Number number)
	{
		return number.doubleValue() + this.offset;
	}

	public Number getValue()
	{
		return this.value;
	}

	// Decodes the string table.
	static
	{
		String[] decoded = new String[25];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		outer:
		while (true) {
			int key = 31;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int end = charCount;
				char[] target = chars;
				int chunkKey = key;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int endCopy = end;
						char[] targetCopy = target;
						int keyCopy = chunkKey;
						end = endCopy;
						if (endCopy <= index) {
							String part = new String(target).intern();
							int endAfter = end;
							switch (currentStage) {
							case 0:
								decoded[count++] = part;
								if ((pos += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(pos);
									break;
								}
								strings = decoded;
								assertionsDisabled = !AssetLoader.class.desiredAssertionStatus();
								break outer;
							default:
								decoded[count++] = part;
								if ((pos += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(pos);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0006';
								pos = -1;
								break;
							}
							key = 53;
							pos++;
							chunk = encoded.substring(pos, pos + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int xorKey = chunkKey;
					char[] source = target;
					int sourceIndex = index;
					while (true) {
						char[] dest = source;
						int destIndex = sourceIndex;
						int destKey = xorKey;
						char ch = source[sourceIndex];
						int mask;
						switch (index % 7) {
						case 0:
							mask = 120;
							break;
						case 1:
							mask = 56;
							break;
						case 2:
							mask = 36;
							break;
						case 3:
							mask = 24;
							break;
						case 4:
							mask = 118;
							break;
						case 5:
							mask = 2;
							break;
						default:
							mask = 27;
							break;
						}
						dest[destIndex] = (char) (ch ^ (destKey ^ mask));
						index++;
						if (chunkKey != 0) {
							checkEnd = 1;
							break;
						}
						xorKey = chunkKey;
						source = target;
						sourceIndex = chunkKey;
					}
				}
			}
		}
	}
}
