/*
 * Mutable record of a named, labeled value range with its summary figures.
 */
package unnamed;

class RangeStats {
	public String name = "";
	public String label = "";
	
	public double minimum;
	public double maximum;
	public double mean;
	public double deviation;
	
	public double lower;
	public double upper;
	public double total;
}
