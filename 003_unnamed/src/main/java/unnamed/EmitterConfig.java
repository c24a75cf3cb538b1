/*
 * Holds a labeled set of numeric settings plus an optional gravity vector, starting from fixed
 * defaults, and turns them into text and back. appendLines writes one prefixed line per setting
 * between an opening and a closing line, using prefixes from a table decoded once when the class
 * loads. appendSummary packs every value into one string in a fixed order, and parseFields reads
 * that same order back from an array of fields. Gravity is written with its axes swapped and x
 * negated, and parseFields undoes exactly that, so writing then reading restores the vector.
 */
package unnamed;

import geom.Point32;
import geom.Vector3;

import java.util.List;

class EmitterConfig
{
	private double speed;
	private double[] scale;
	private int mode;
	private int lifetime;
	private Point32 offset;
	private int count;
	private int[] size;
	private int depth;
	private int limit;
	private String label;
	/**
	 * Null means no gravity: appendLines leaves out the gravity line and appendSummary writes flag
	 * 0.
	 */
	private Vector3 gravity;

	private static final double DEFAULT_SPEED  = 0.1;
	private static final double[] DEFAULT_SCALE  = { 0.2, 0.2 };
	private static final int[] DEFAULT_SIZE = { 10, 10 };
	private static final int  DEFAULT_COUNT    = 10;
	private static final int  DEFAULT_LIFETIME = 200;
	private static final int DEFAULT_LIMIT     = 100;
	private static final int  DEFAULT_MODE     = 1;
	private static final int  DEFAULT_DEPTH    = 5;

	final double getSpeed() { return speed; }
	final double[] getScale() { return scale; }
	final int getMode() { return mode; }
	final int getLifetime() { return lifetime; }
	private Point32 getOffset() { return offset; }
	final int getCount() { return count; }
	final int[] getSize() { return size; }
	final int getDepth() { return depth; }
	final int getLimit() { return limit; }
	final String getLabel() { return label; }
	final Vector3 getGravity(){ return gravity; }

	public void setSpeed(double value) { speed = value; }
	public void setScale(double[] value) { scale = value; }
	public void setMode(int value) { mode = value; }
	public void setLifetime(int value) { lifetime = value; }
	public void setOffset(Point32 value) { offset = value; }
	public void setCount(int value) { count = value; }
	public void setSize(int[] value) { size = value; }
	public void setDepth(int value) { depth = value; }
	public void setLimit(int value) { limit = value; }
	public void setLabel(String labelText) { label = labelText; }
	public void setGravity(Vector3 value) { gravity = value; }

	/**
	 * Every setting except the label starts at its default, while offset and gravity start null.
	 */
	public EmitterConfig(String labelText)
	{
		this.setSpeed(DEFAULT_SPEED);
		this.setCount(DEFAULT_COUNT);
		this.setScale(DEFAULT_SCALE);
		this.setSize(DEFAULT_SIZE);
		this.setMode(DEFAULT_MODE);
		this.setDepth(DEFAULT_DEPTH);
		this.setLifetime(DEFAULT_LIFETIME);
		this.setLimit(DEFAULT_LIMIT);
		this.setOffset((Point32)null);
		this.setGravity((Vector3)null);
		this.setLabel(labelText);
	}

	private static final String[] LABELS;

	// decodes the encoded label table, chunk by chunk
	static
	{
		String[] decoded = new String[12];
		int decodedCount = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The first chunk length and key are fixed here; after that, each chunk length comes from
		// the character that follows the previous chunk.
		char chunkLength = '\u0011';
		int position = -1;
		int key = 31;
		boolean secondPart = false;
		while (true)
		{
			position++;
			// Starting from -1, the increment puts the first chunk at 0 and later steps past the
			// length character that ended the previous chunk.
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 77;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 97;
						break;
					case 3:
						mask = 113;
						break;
					case 4:
						mask = 77;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 56;
						break;
				}
				// Each character is XORed with the key combined with one of seven masks picked by
				// its offset in the chunk, so the mask cycle restarts with each chunk.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[decodedCount++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength)
			{
				chunkLength = encoded.charAt(position);
				continue;
			}
			// When the first string runs out, decoding switches once to a second string with its
			// own starting length and key, and finishing that string ends the loop.
			if (secondPart)
				break;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0018';
			position = -1;
			key = 91;
			secondPart = true;
		}
		LABELS = decoded;
	}

	/**
	 * Scale and size must hold at least two elements, and a null label is written as an empty
	 * value.
	 */
	public void appendLines(List<String> lines)
	{
		lines.add(LABELS[1]);
		{
			String labelText = "";
			if (label != null)
				labelText = label;
			lines.add(LABELS[11] +labelText);
		}
		{
			String speedText = String.valueOf(speed);
			lines.add(LABELS[3] + speedText);
		}
		{
			String scaleX = String.valueOf(scale[0]);
			String scaleY = String.valueOf(scale[1]);
			lines.add(LABELS[10] + scaleX + " " + scaleY);
		}
		{
			String modeText = String.valueOf(mode);
			lines.add(LABELS[9] + modeText);
		}
		{
			String lifetimeText = String.valueOf(lifetime);
			lines.add(LABELS[5] + lifetimeText);
		}
		if (gravity != null)
		{
			// Axes are written as (-x, z, y), so gravity (1, 2, 3) becomes -1.0 3.0 2.0.
			String x = String.valueOf(-gravity.x);
			String y = String.valueOf(gravity.z);
			String z = String.valueOf(gravity.y);
			lines.add(LABELS[6] + x + " " + y + " " + z);
		}
		{
			String countText = String.valueOf(count);
			lines.add(LABELS[2] + countText);
		}
		{
			String sizeX = String.valueOf(size[0]);
			String sizeY = String.valueOf(size[1]);
			lines.add(LABELS[8] + sizeX + " " + sizeY);
		}
		{
			String depthText = String.valueOf(depth);
			lines.add(LABELS[4] + depthText);
		}
		{
			String limitText = String.valueOf(limit);
			lines.add(LABELS[7] + limitText);
		}
		lines.add(LABELS[0]);
	}

	/**
	 * Field order matches parseFields: label, speed, two scale values, mode, lifetime, a constant
	 * 0, count, two size values, depth, limit, a gravity flag of 1 or 0, then three gravity
	 * components only when the flag is 1.
	 */
	public void appendSummary(List<String> lines)
	{
		String localLabel = "";
		if(label != null) localLabel = label;
		String output = localLabel;
		output += "";
		output += String.valueOf(speed);
		output += "";
		output += String.valueOf(scale[0]);
		output += "";
		output += String.valueOf(scale[1]);
		output += "";
		output += String.valueOf(mode);
		output += "";
		output += String.valueOf(lifetime);
		output += "";
		output += String.valueOf(0);
		output += "";
		output += String.valueOf(count);
		output += "";
		output += String.valueOf(size[0]);
		output += "";
		output += String.valueOf(size[1]);
		output += "";
		output += String.valueOf(depth);
		output += "";
		output += String.valueOf(limit);
		output += "";
		output += String.valueOf((gravity != null) ? 1 : 0);
		if (gravity != null)
		{
			output += "";
			output += String.valueOf(-gravity.x);
			output += "";
			output += String.valueOf(gravity.z);
			output += "";
			output += String.valueOf(gravity.y);
		}
		lines.add(output);
	}

	/**
	 * Returns the index just past the last field read, so from index 0 it returns 13 without
	 * gravity and 16 with it. Each value is stored as soon as it is parsed, so a bad number or a
	 * short array throws partway through and leaves the earlier settings already changed.
	 */
	public int parseFields(String[] fields, int index)
	{
		int j = index;
		String emitterLabel = fields[j++];
		String arg;
		int argI;
		this.setLabel(emitterLabel);
		double speedValue = Double.parseDouble(fields[j++]);
		this.setSpeed(speedValue);
		double[] scaleValue = new double[2];
		scaleValue[0] = Double.parseDouble(fields[j++]);
		scaleValue[1] = Double.parseDouble(fields[j++]);
		this.setScale(scaleValue);
		int modeValue = Integer.parseInt(fields[j++]);
		this.setMode(modeValue);
		int lifetimeValue = Integer.parseInt(fields[j++]);
		this.setLifetime(lifetimeValue);
		// reserved field, always written as 0
		Integer.parseInt(fields[j++]);
		arg = fields[j++];
		argI = Integer.parseInt(arg);
		int countValue = argI;
		this.setCount(countValue);
		int[] sizeValue = new int[2];
		sizeValue[0] = Integer.parseInt(fields[j++]);
		sizeValue[1] = Integer.parseInt(fields[j++]);
		this.setSize(sizeValue);
		int depthValue = Integer.parseInt(fields[j++]);
		this.setDepth(depthValue);
		int limitValue = Integer.parseInt(fields[j++]);
		this.setLimit(limitValue);
		// Only exactly 1 means gravity follows; any other integer reads no more fields and leaves
		// the current gravity as it was.
		boolean gravityFlag = (Integer.parseInt(fields[j++]) == 1);
		if (gravityFlag)
		{
			Vector3 gravityValue = new Vector3();
			{
				double x = Double.parseDouble(fields[j++]);
				double y = Double.parseDouble(fields[j++]);
				double z = Double.parseDouble(fields[j++]);
				// Undoes the output mapping: the written values -1, 3, 2 give back x = 1, y = 2, z
				// = 3.
				gravityValue.x = -x;
				gravityValue.y = z;
				gravityValue.z = y;
			}
			this.setGravity(gravityValue);
		}
		return j;
	}
}
