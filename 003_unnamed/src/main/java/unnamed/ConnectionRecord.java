package unnamed;

import geom.Point32;

/*
 * Holds a segment, the model it belongs to and two end points.
 */
public class ConnectionRecord {
	
	public Portfolio segment;
	public AbstractModel context;
	
	public Point32 start;
	public Point32 end;
}
