/*
 * Supplies a size of four fifths of the parent's size, computed once and cached while positive.
 * The computing flag makes the provider unavailable during the parent call, blocking re-entry.
 */
package unnamed;

import sizing.SizeProvider;

final class CachedSizeProvider extends SizeProvider {
    private boolean computing;
    private int cachedSize;
    public CachedSizeProvider() {
        setEnabled(true);
    }

    @Override
    protected boolean isAvailable() {
        return !computing;
    }

    @Override
    protected int getOffset() {
        return 0;
    }

    @Override
    public int getSize() {
        // Multiplying before dividing keeps precision: a parent size of 100 gives 100*4/5 = 80. A
        // result of 0 is recomputed on the next call.
        if (cachedSize <= 0 && parent != null)
            try {
                computing = true;
                cachedSize = parent.getSize() * 4 / 5;
            }
            finally {
                computing = false;
            }
        return cachedSize;
    }

    @Override
    public int getMinimum() {
        return 1;
    }
}
