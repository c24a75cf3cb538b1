/*
 * Filter that rejects everything: every accept, enable and accept-all check returns false,
 * description and filter are null, and selection mode is NONE. Its label, toString text and single
 * filter type come from a string table unpacked once at class load, and validate only records one
 * entry in the source map before failing.
 */
package unnamed;

import geom.Matrix2;

import java.io.File;

public final class NullFileFilter implements FileFilterBase {

	private static final String[] STRINGS;
	static {
		// The second unpack starts at the index the first returned, so segments of both packed
		// strings fill one table in order; it must hold every segment.
		final String[] decoded = new String[5];
		final int count = unpack(decoded, 0, "", ',', 27);
		unpack(decoded, count, "", '\u0013', 123);
		STRINGS = decoded;
	}
	
	private static final Messages CONTEXT = Messages.NONE;

	/**
	 * getFilterTypes hands out this same array, so writes to it are seen by every caller.
	 */
	protected final static FilterFactory[] FILTER_TYPES = new FilterFactory[] { new FilterFactory(STRINGS[2]) };
	
	/**
	 * Reads the length-prefixed segments of one packed string, unmasks each one and stores it in
	 * {@code target} from index {@code count} on. Returns the next free index.
	 */
	private static int unpack(final String[] target, int count, final String packed, int length, final int key) {
		// The first segment's length is the length argument; each later segment is preceded by one
		// char whose code is its length. With length 3, chars 0 to 2 form the first segment, char
		// 3 gives the next length and reading resumes at 4.
		int start = 0;
		while (true) {
			final char[] chars = packed.substring(start, start + length).toCharArray();
			int pos = 0;
			do {
				final int mask;
				switch (pos % 7) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 34;
						break;
					case 3:
						mask = 81;
						break;
					case 4:
						mask = 12;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 121;
						break;
				}
				// XOR with key^mask, where mask cycles every seven positions; applying the same
				// step twice restores the char.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			target[count++] = new String(chars).intern();
			start += length;
			if (start >= packed.length()) {
				return count;
			}
			length = packed.charAt(start);
			start++;
		}
	}
	
	@Override
	public String getDescriptionText() {
		return null;
	}
	
	@Override
	public Messages getContext() {
		return CONTEXT;
	}
	
	@Override
	public FilterFactory[] getFilterTypes() {
		return FILTER_TYPES;
	}
	
	@Override
	public String getLabel() {
		return STRINGS[1];
	}
	
	@Override
	public SelectionMode getSelectionMode() {
		return SelectionMode.NONE;
	}
	
	@Override
	public boolean isFolder() {
		return false;
	}
	
	@Override
	public boolean isAcceptAll() {
		return false;
	}
	
	@Override
	public String toString() {
		return STRINGS[3];
	}
	
	@Override
	public boolean acceptsItem(FilterFactory container) {
		return false;
	}
	
	@Override
	public boolean accepts(FilterFactory sampleEntry) {
		return false;
	}
	
	@Override
	public Item4 getFilter(DocumentLoader2 loader) {
		return null;
	}
	
	@Override
	public boolean validate(File file, Item2 list, MultiValueStore sourceMap, Matrix2 result) {
		// The entry is added before returning false, so a failed validation still leaves its pair
		// in sourceMap.
		sourceMap.add2(STRINGS[4], STRINGS[0]);
		return false;
	}
	
	@Override
	public boolean isEnabled() {
		return false;
	}
}
