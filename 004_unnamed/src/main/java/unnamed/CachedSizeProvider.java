package unnamed;

import layout.Element2;

final class CachedSizeProvider extends Element2 {
    private boolean computing;
    private int cachedSize;
    public CachedSizeProvider() {
        setActive(true);
    }

    @Override
    protected boolean isIdle() {
        return !computing;
    }

    @Override
    protected int getDefault() {
        return 0;
    }

    @Override
    public int getSize() {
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
