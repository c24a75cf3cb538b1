/*
 * Keeps one static int. probe() yields a nonzero char code when the int is zero, so class loading
 * sets it to 0x3f.
 */
package geometry2;

public class ThresholdState {
	private static int value;
	static {
		if (ThresholdState.probe() != 0)
			ThresholdState.setValue(0x3f);
	}
	
	private ThresholdState() {
		
	} // private constructor for static methods only
	
	public static void setValue(int v) {
		value = v;
	}
	
	public static int getValue() {
		return value;
	}
	
	public static int probe() {
		return getValue() == 0 ?  'X' : 0;
	}
}
