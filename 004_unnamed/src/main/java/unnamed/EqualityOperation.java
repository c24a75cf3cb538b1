/*
 * Compares two word arrays without changing them. accept resets matched to true, then applyWord
 * and applyRange AND each comparison into it, so matched stays true only if every compared word
 * agreed. Both methods also report whether the first array's words are zero. Since the field
 * starts false, matched is only meaningful after accept has run.
 */
package unnamed;

public class EqualityOperation extends BitOperation {
    boolean matched;

    protected EqualityOperation() {
    }

    @Override
    protected int getCode() {
        return 1;
    }

    @Override
    protected boolean accept(Tracker callTracker) {
        try {
            if (callTracker == null) {
                throw new NullPointerException();
            }
        } catch (NullPointerException npe) {
            throw npe;
        }

        this.matched = true;
        // Returns false where the other operations return true, and throws NullPointerException on
        // a null tracker.
        return false;
    }

    @Override
    protected boolean applyWord(int wIdx, int useWords, long[] mask1, long[] mask2, long partialMask) {
        long workingWord = mask1[useWords];

        try {
            // Only bits under partialMask are compared, but the zero test uses the whole word;
            // e.g. 0b1100 against 0b0100 under mask 0b0111 matches yet is not zero.
            this.matched = this.matched & (workingWord & partialMask) == (mask2[useWords] & partialMask);
            return workingWord == 0L;
        } catch (NullPointerException npe) {
            throw npe;
        }
    }

    @Override
    protected boolean applyRange(int from, int myIdx, int wordOut, long[] mask1, long[] mask2) {
        boolean zeroFlag = true;

        // getState() == 0 forces the first pass before the bound check, the same case in which
        // selectCode() is non-zero in the other operations.
        for (int state = BitOperation.getState(); state == 0 || myIdx != wordOut; ++myIdx) {
            long workingWord = mask1[myIdx];

            try {
                this.matched &= workingWord == mask2[myIdx];
                zeroFlag &= workingWord == 0L;
            } catch (NullPointerException npe) {
                throw npe;
            }

            state = 1;
        }

        return zeroFlag;
    }
}
