package unnamed;

import sizing.SizeProvider;

final class SizeLimiter extends SizeProvider
{
    private boolean computing;
    private int cachedSize;

    public SizeLimiter()
    {
        setEnabled(true);
    }

    @Override protected boolean isAvailable() {
        return !this.computing;
    }

    @Override protected int getOffset() {
        return 0;
    }

    @Override public int getMinimum() {
        return 1;
    }

    // four fifths of the parent's size; the flag marks this provider unavailable while the parent is asked
    @Override public int getSize() {
        if (cachedSize <= 0) {
            if(parent != null) {
                try{
                    computing = true;
                    cachedSize = parent.getSize() * 4 / 5;
                }
                finally{
                    computing = false;
                }
            }
        }
        return cachedSize;
    }
}
