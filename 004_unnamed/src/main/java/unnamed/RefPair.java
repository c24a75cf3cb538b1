/*
 * A mutable pair of DoubleMatrix4 fields, both null until assigned.
 */
package unnamed;

import geometry.DoubleMatrix4;

public class RefPair 
{
	public DoubleMatrix4 primary = null;
	public DoubleMatrix4 secondary = null;
}
