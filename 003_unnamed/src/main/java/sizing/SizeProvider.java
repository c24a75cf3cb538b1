package sizing;

// a size in a layout: each provider works out its own, may take it from its parent's, and keeps at least its minimum
public abstract class SizeProvider {
    protected SizeProvider parent;
    /**
     * Starts false, so a provider counts as disabled until setEnabled(true).
     */
    protected boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected abstract boolean isAvailable();

    protected abstract int getOffset();

    public abstract int getMinimum();

    public abstract int getSize();
}
