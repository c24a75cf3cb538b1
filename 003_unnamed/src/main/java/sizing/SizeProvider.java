package sizing;

// a size in a layout: each provider works out its own, may take it from its parent's, and keeps at least its minimum
public abstract class SizeProvider {
    protected SizeProvider parent;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setParent(SizeProvider parent) {
        this.parent = parent;
    }

    // the size to lay out: the provider's own while it is enabled and can answer, never below its minimum
    public int resolve() {
        int size = enabled && isAvailable() ? getSize() + getOffset() : 0;
        return Math.max(getMinimum(), size);
    }

    protected abstract boolean isAvailable();

    protected abstract int getOffset();

    public abstract int getMinimum();

    public abstract int getSize();
}
