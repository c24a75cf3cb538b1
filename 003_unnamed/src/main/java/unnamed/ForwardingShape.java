/*
 * Subtype of Point32 whose one constructor passes the given point straight to Point32's
 * constructor.
 */
package unnamed;

import geom.Point32;

public class ForwardingShape extends Point32 {
    public ForwardingShape(Point32 value) {
        super(value);
    }
}
