/*
 * Clears, in a target word array, the bits that are set in a second array. applyWord does this for
 * one word limited by a partial mask, and applyRange does it for whole words; each reports whether
 * the result is zero. accept throws NullPointerException on a null tracker and otherwise returns
 * true.
 */
package unnamed;

public class AndNotOperation extends BitOperation {
    protected AndNotOperation() {
    }

    @Override
    protected int getCode() {
        return 11;
    }

    @Override
    protected boolean accept(Tracker callTracker) {
        try {
            if (callTracker == null) {
                throw new NullPointerException();
            }
            return true;
        } catch (NullPointerException npe) {
            throw npe;
        }
    }

    @Override
    protected boolean applyWord(int myIdx, int wordOut, long[] mask1, long[] mask2, long partialMask) {
        try {
            long word = mask1[wordOut];
            // Only bits set in both mask2 and partialMask are cleared; e.g. word 0b1111, mask2
            // 0b0101 and mask 0b0011 give 0b1110.
            mask1[wordOut] = word &= ~(mask2[wordOut] & partialMask);
            return word == 0L;
        } catch (NullPointerException npe) {
            throw npe;
        }
    }

    @Override
    protected boolean applyRange(int from, int myIdx, int wordOut, long[] mask1, long[] mask2) {
        boolean zeroFlag = true;

        for (int code = BitOperation.selectCode(); code != 0 || myIdx != wordOut; ++myIdx) {
            try {
                // Words from myIdx up to wordOut, exclusive, become mask1 & ~mask2, and the flag
                // stays true only if every one ends up zero.
                zeroFlag &= (mask1[myIdx] &= ~mask2[myIdx]) == 0L;
            } catch (NullPointerException npe) {
                throw npe;
            }

            code = 0;
        }

        return zeroFlag;
    }
}
