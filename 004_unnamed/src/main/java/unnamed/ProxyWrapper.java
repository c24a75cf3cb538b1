/*
 * A DoublePoint3 subclass that adds nothing and is built from an existing point.
 */
package unnamed;

import geometry.DoublePoint3;

public class ProxyWrapper extends DoublePoint3 {

    public ProxyWrapper(final DoublePoint3 to) {
        super(to);
    }

}
