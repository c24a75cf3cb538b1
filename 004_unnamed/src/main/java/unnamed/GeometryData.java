/*
 * Holds an array of colour segments, an array of weights and a float rectangle, each group set in
 * one call that can log a debug message on request. Getters return the stored arrays directly, so
 * callers share the same arrays passed to setData.
 */
package unnamed;

import geometry.RgbColor;

public class GeometryData {

	/**
	 * Both arrays stay null until setData is called; the bounds default to zero.
	 */
	private RgbColor[] segments = null;
	private float[] weights = null;

	private float x;
	private float y;
	private float width;
	private float height;

	private static final String[] keys;

	static {
		// Two slots, both used as debug messages by the setters.
		String[] decoded = new String[2];
		decode("", '<', 127, decoded);
		keys = decoded;
	}

	// Decodes a blob of length-prefixed chunks into the target array.
	private static void decode(String blob, char firstLength, int key, String[] target) {
		int length = blob.length();
		char chunkLength = firstLength;
		int count = 0;
		// Filling always starts at slot 0 and no count is returned, so only one blob can be read
		// into the target.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 117;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 100;
					break;
				default:
					mask = 95;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return;
			}
			chunkLength = blob.charAt(pos);
		}
	}

	public RgbColor[] getSegments() {
		return segments;
	}

	public float[] getWeights() {
		return weights;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}
	
	public float getHeight() {
		return height;
	}
	
	/**
	 * Stores both references as given; validate only decides whether a debug message is logged and
	 * checks nothing.
	 */
	public void setData(RgbColor[] segments, float[] weights, boolean validate) {
		this.segments = segments;
		this.weights = weights;
		if (validate) {
			Log.logger.debug(keys[1]);
		}
	}

	/**
	 * All four values are stored first, and validate only adds a debug message afterwards.
	 */
	public void setBounds(float x, float y, float width, float height, boolean validate) {
		boolean temp = ModelProject.isHeadless();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		if (validate) {
			Log.logger.debug(keys[0]);
		}
		if (Guard2.getActive() != null) {
			ModelProject.setHeadless(!temp);
		}
	}

}
