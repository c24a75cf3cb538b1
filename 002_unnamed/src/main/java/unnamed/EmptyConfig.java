/*
 * A TaggedConfig with no content: the key and tag are empty strings and the options are null.
 * toString returns a fixed text that is built once at class load by XORing each char with 6 ^ a
 * mask that cycles by index modulo 7.
 */
package unnamed;

class EmptyConfig implements TaggedConfig {

	private static final String displayName;

	static {
		// decode the stored display text
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 55;
				break;
			case 2:
				mask = 32;
				break;
			case 3:
				mask = 51;
				break;
			case 4:
				mask = 91;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 59;
			}
			chars[i] = (char) (chars[i] ^ (6 ^ mask));
		}
		displayName = new String(chars).intern();
	}

	@Override
	public String getKey() {
		return "";
	}

	@Override
	public String getTag() {
		return "";
	}

	@Override
	public Options getOptions() {
		return null;
	}
	
    @Override
    public String toString() {
    	return displayName;
    }

}
