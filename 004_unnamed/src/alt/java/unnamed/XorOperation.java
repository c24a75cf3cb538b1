/*
 * Inverts bits of a target word array without reading the second array. applyWord flips the bits
 * picked by a partial mask in one word, and applyRange flips every bit of each word in a range;
 * both report whether the result is zero.
 */
package unnamed;

public class XorOperation extends BitOperation {
    protected XorOperation() {
    }

    @Override
    protected int getCode() {
        return 0;
    }

    @Override
    protected boolean accept(Tracker callTracker) {
        return true;
    }

    @Override
    protected boolean applyWord(int wIdx, int wordOut, long[] mask1, long[] mask2, long partialMask) {
        long word = mask1[wordOut];
        mask1[wordOut] = word ^= partialMask;
        return word == 0L;
    }

    @Override
    protected boolean applyRange(int from, int myIdx, int wordOut, long[] mask1, long[] mask2) {
        boolean zeroFlag = true;

        for (int code = BitOperation.selectCode(); code != 0 || myIdx != wordOut; ++myIdx) {
            // A word turns zero here only if it was all ones before, so the flag is true only for
            // a range of all-ones words.
            zeroFlag &= (mask1[myIdx] ^= 0xFFFFFFFFFFFFFFFFL) == 0L;
            code = 0;
        }

        return zeroFlag;
    }
}
