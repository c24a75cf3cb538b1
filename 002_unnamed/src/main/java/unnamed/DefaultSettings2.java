/*
 * Holds a named set of three integer levels (low, mid, high) that can be copied from another
 * BrushSettings and matched against the QualityPreset values. The name comes from a string built
 * once in the static initializer by XOR-ing each char with a mask that cycles every seven
 * positions, and toString uses that name as a message key.
 */
package unnamed;

public final class DefaultSettings2 implements BrushSettings {
	
	private String name;
	private int low, mid, high;
	
	private final static String defaultName;
	
	static {
		char[] text = "".toCharArray();
		int i = 0;
		// Each char is xor-decoded with a rotating mask
		do {
			text[i] = (char) (text[i] ^ (1 ^ mask( i)));
			i++;
		}
		while (i < text.length);
		defaultName = new String( text).intern();
	}
	
	/**
	 * The mask repeats with period 7, so chars at index 0, 7, 14 and so on share the same mask
	 * value.
	 */
	private static int mask (int index) {
		switch (index % 7) {
			case 0:
				return 4;
			case 1:
				return 62;
			case 2:
				return 38;
			case 3:
				return 11;
			case 4:
				return 58;
			case 5:
				return 127;
			default:
				return 29;
		}
	}
	
	public DefaultSettings2 () {
		// The no-argument form uses the levels 1, 5 and 10 together with the shared default name.
		this( 1, 5, 10);
	}
	
	public DefaultSettings2 (int low, int mid, int high) {
		setName( defaultName);
		setLow( low);
		setMid( mid);
		setHigh( high);
	}
	
	/**
	 * Only the four values are copied through the getters, so the new object does not stay linked
	 * to copyFrom.
	 */
	public DefaultSettings2 (BrushSettings copyFrom) {
		setName( copyFrom.getName());
		setLow( copyFrom.getLow());
		setMid( copyFrom.getMid());
		setHigh( copyFrom.getHigh());
	}
	
	@Override
	public String getName () {
		return name;
	}
	
	@Override
	public void setName (String name) {
		this.name = name;
	}
	
	@Override
	public int getLow () {
		return low;
	}
	
	@Override
	public void setLow (int low) {
		this.low = low;
	}
	
	@Override
	public int getMid () {
		return mid;
	}
	
	@Override
	public void setMid (int mid) {
		this.mid = mid;
	}
	
	@Override
	public int getHigh () {
		return high;
	}
	
	@Override
	public void setHigh (int high) {
		this.high = high;
	}
	
	@Override
	public String toString () {
		// The name is used as a lookup key with no format arguments, not printed directly.
		return Messages.get( name, new Object[0]);
	}
	
	@Override
	public BrushSettings findMatchingPreset () {
		// Compare this setting object with QualityPreset enum values:
		for (BrushSettings preset : QualityPreset.values()) {
			if (preset.getLow() == getLow() && preset.getMid() == getMid() && preset.getHigh() == getHigh()) {
				return preset;
			}
		}
		
		return this;
	}
}
