/*
 * Keeps one static int shared by the vector classes. probe() returns nonzero exactly when that int
 * is zero, and zero otherwise.
 */
package geometry2;

public class MetricState {
	private static int value;
	static {
		if (MetricState.probe() != 0)
			MetricState.setValue('-');
	}
	
	private MetricState() {
		
	} // private constructor for static methods only
	
	public static void setValue(int v) {
		value = v;
	}
	
	public static int getValue() {
		return value;
	}
	
	public static int probe() {
		return getValue() == 0 ? 'F' : 0;
	}
}
