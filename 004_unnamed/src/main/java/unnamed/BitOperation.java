/*
 * Base for operations on long-word bit arrays. Subclasses supply a code, an accept check on a
 * Tracker, a one-word step under a partial mask and a whole-word step over a range, each returning
 * whether the touched words are zero. The static state is set to 38 on class load when it is 0.
 * selectCode() therefore returns 0 unless setState(0) is called later, and only in that case do
 * the subclass loops and isZero run their first pass before testing their bound.
 */
package unnamed;

public abstract class BitOperation {
    protected BitOperation() {
    }

    protected abstract int getCode();

    protected abstract boolean accept(Tracker tracker);

    protected abstract boolean applyWord(int wIndex, int wordsOut, long[] grid, long[] state, long last);

    protected abstract boolean applyRange(int from, int with, int index, long[] state, long[] head);

    /**
     * Empty by default, so a subclass that does not override it gets no action here.
     */
    protected void onRange(int startBit, int endBit) {
    }

    /**
     * Returns false at the first non-zero word; e.g. {0, 0, 4} stops at index 2. While
     * selectCode() is 0, an empty array gives true.
     */
    protected final boolean isZero(long[] state) {
        int myIdx = selectCode();
        long[] words = state;
        int wordCount = state.length;

        // the first bound check is skipped unless selectCode() returned 0
        for (int wordIndex = 0; myIdx != 0 || wordIndex < wordCount; ++wordIndex) {
            long b = words[wordIndex];
            myIdx = 0;
            if (b != 0L) {
                return false;
            }
        }

        return true;
    }

    static final int FLAG_1 = 1;
    static final int FLAG_2 = 1 << 1;
    static final int FLAG_4 = 1 << 2;
    static final int FLAG_8 = 1 << 3;
    private static int state;
    static {
        if (getState() == 0) {
            setState(38);
        }
    }

    public static void setState(int state) {
        BitOperation.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * 7 is returned only when state is 0; the loops that call this only test whether the value is
     * non-zero.
     */
    public static int selectCode() {
        if (getState() == 0) return 7;
        return 0;
    }
}
