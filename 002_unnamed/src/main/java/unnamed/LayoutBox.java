/*
 * Holds a set of colour entries with matching weights and four edge coordinates. setData and
 * setBounds replace these values, and when isLeft is true each writes a debug message taken from a
 * table that the static block builds once. setBounds also calls LevelSettings.setStrings whenever
 * Settings4 has a current value. The getters return the stored arrays themselves.
 */
package unnamed;

import geometry.Color3f2;

public class LayoutBox
{
	private Color3f2[] entries = null;
	private float[] weights = null;
	private float left;
	private float top;
	private float right;
	private float bottom;

    public Color3f2[] getEntries()	{
      return entries;
    }

	public float[] getWeights() {
      return weights;
    }

	public float getLeft() {
      return left;
    }

	public float getTop() {
      return top;
    }

	public float getRight() {
      return right;
    }

	public float getBottom() {
      return bottom;
    }

	/**
	 * Both arrays are kept by reference, so changes a caller makes to them later show through the
	 * getters.
	 */
	public void setData(Color3f2[] entries, float[] weights, boolean isLeft)
	{
		this.entries = entries;
		this.weights = weights;

		if (isLeft)
			Log.LOGGER.debug(logMessages[0]);
	}

	public void setBounds(float left, float top, float right, float bottom, boolean isLeft)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		if (isLeft)
			Log.LOGGER.debug(logMessages[1]);

		// The array passed here holds three null elements and is newly made on each such call.
		if (Settings4.getCurrent() != null)
			LevelSettings.setStrings(new String[3]);
	}

    private static final String[] logMessages;

    // Decodes the packed messages: each chunk is XOR-ed with 87 and a rotating salt.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        // Only the first chunk length comes from this constant, and each later one is read from
        // the character after a chunk, so lengths and chunks alternate in the packed text.
        char chunkLength = '3';
        int pos = -1;
        do {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int salt;
                switch (j % 7) {
                    case 0:
                        salt = 33;
                        break;
                    case 1:
                        salt = 74;
                        break;
                    case 2:
                        salt = 34;
                        break;
                    case 3:
                        salt = 100;
                        break;
                    case 4:
                        salt = 119;
                        break;
                    case 5:
                        salt = 124;
                        break;
                    default:
                        salt = 28;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (87 ^ salt));
            }
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length)
                chunkLength = packed.charAt(pos);
        } while (pos < length);
        logMessages = decoded;
    }
}
