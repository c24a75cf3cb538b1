package unnamed;

/**
 * Supplies the summary text shown in a tooltip.
 */
public interface TextSupplier {
	/**
	 * Gives the text the tooltip shows as its summary.
	 */
	String buildSummary();
}
