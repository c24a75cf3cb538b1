/*
 * Pairs two public references, null until set; only package code or subclasses can construct it.
 */
package unnamed;

public class DockRecord {

    public AnchorLink primaryRef;
    public CacheEntry secondaryRef;

    protected DockRecord() {

    }

}
