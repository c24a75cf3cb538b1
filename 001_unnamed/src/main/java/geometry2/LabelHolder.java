/*
 * Holds one process-wide label string behind a static getter and setter; the class cannot be
 * instantiated.
 */
package geometry2;

public class LabelHolder {
	private static String label;
	static {
		if (LabelHolder.getLabel() != null)
			LabelHolder.setLabel("HfqwLb");
	}
	
	private LabelHolder() {
		
	} // private constructor for static methods only
	
	public static void setLabel(String label) {
		LabelHolder.label = label;
	}
	
	public static String getLabel() {
		return label;
	}
}
