/*
 * A plain holder with no logic: callers set and read its public fields directly.
 */
package unnamed;

import geom.Matrix2;

import java.util.List;

public class NodeQuery {

	public Item5 target;
	
	public Item5 source;
	
	public Matrix2 startRange;
	
	public Matrix2 endRange;
	
	public Matrix2 limit;
	
	public Object payload;
		
	public List<Attribute> items;
	
	public Attribute filter;
	
}
