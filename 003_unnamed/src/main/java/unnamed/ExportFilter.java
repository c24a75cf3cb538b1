package unnamed;

// the three export options a fitted shape is added with: 002's OptionSet role (Cylinder.setOptions reads the same three)
public class ExportFilter extends OptionSet {

	/**
	 * Hands the three flags to OptionSet unchanged and in the same order.
	 */
	public ExportFilter(boolean first, boolean second, boolean third) {
		super(first, second, third);
	}
}
