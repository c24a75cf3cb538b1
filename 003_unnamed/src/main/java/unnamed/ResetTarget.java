package unnamed;

abstract class ResetTarget {

    /**
     * Static slots shared across the package; both start null.
     */
    static ResetTarget primaryTarget;
    static ResetTarget secondaryTarget;

    abstract void setActive(boolean active);
}
