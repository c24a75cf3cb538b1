/*
 * Holds a named triple of integers, stored as width, height and depth and exposed through the
 * first, second and third accessors of IntTripleAccessor. A level is built from explicit values,
 * from another accessor, or from the defaults 1, 5 and 10 under the shared default name. toString
 * passes the name to Messages.get as a key. self compares the triple against each SizeLevelPreset
 * and hands back a matching built-in preset in place of this custom level.
 */
package unnamed;

public final class CustomSizeLevel implements IntTripleAccessor
{
	private String name;
	private int width;
	private int height;
	private int depth;

	private static final String DEFAULT_NAME;

	/**
	 * Delegates to the three-value constructor, so a default level has first 1, second 5 and third
	 * 10.
	 */
	public CustomSizeLevel() {
		this(1, 5, 10);
	}

	public CustomSizeLevel(int first, int second, int third) {
		this.setName(DEFAULT_NAME);
		this.setFirst(first);
		this.setSecond(second);
		this.setThird(third);
	}

	/**
	 * Copies the name and the three values from parent once; later changes to parent's numbers are
	 * not seen by this level.
	 */
	public CustomSizeLevel(IntTripleAccessor parent) {
		this.setName(parent.getName());
		this.setFirst(parent.getFirst());
		this.setSecond(parent.getSecond());
		this.setThird(parent.getThird());
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getFirst() {
		return width;
	}

	@Override
	public void setFirst(int first) {
		this.width = first;
	}

	@Override
	public int getSecond() {
		return height;
	}

	@Override
	public void setSecond(int second) {
		this.height = second;
	}

	@Override
	public int getThird() {
		return depth;
	}

	@Override
	public void setThird(int third) {
		this.depth = third;
	}

	@Override
	public String toString() {
		return Messages.get(name, new Object[0]);
	}

	// Returns the matching built-in preset, or this level when none matches
	@Override
	public IntTripleAccessor self() {
		Checks[] flags = SettingsDialog.getFlags();
		SizeLevelPreset[] presets;
		// Presets are scanned in the order values() returns them, so if two presets share a triple
		// the first one wins.
		int count = (presets = SizeLevelPreset.values()).length;
		for ( int i = 0; i < count; ++ i ) {
			IntTripleAccessor preset = presets[i];
			boolean same;
			if ( preset.getFirst() == this.getFirst() )
				same = true;
			else
				same = false;

			boolean matches = same;
			if ( preset.getSecond() == this.getSecond() )
				same = true;
			else
				same = false;

			matches &= same;
			if ( preset.getThird() == this.getThird() )
				same = true;
			else
				same = false;

			matches &= same;
			if ( matches )
				return preset;
		}

		return this;
	}

	static {
		// DEFAULT_NAME is built by XOR-ing each character with the key combined with a mask chosen
		// by position modulo 7.
		String encoded = "";
		char[] chars = encoded.toCharArray();
		int key = 58;
		int pos = 0;
		do {
			chars[pos] = (char)(chars[pos] ^ (key ^ (pos % 7 == 0 ? 9 : (pos % 7 == 1 ? 37 : (pos % 7 == 2 ? 89 : (pos % 7 == 3 ? 127 : (pos % 7 == 4 ? 102 : (pos % 7 == 5 ? 48 : 125))))))));
			++ pos;
		} while ( pos < chars.length );

		DEFAULT_NAME = (new String(chars)).intern();
	}
}
