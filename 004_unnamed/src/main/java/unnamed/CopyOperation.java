/*
 * Copies bits from a second word array into a target. applyWord copies one word under a partial
 * mask and applyRange copies whole words, each reporting whether the copied values are zero.
 */
package unnamed;

public class CopyOperation extends BitOperation {
    protected CopyOperation() {
    }

    @Override
    protected int getCode() {
        return 5;
    }

    @Override
    protected boolean accept(Tracker callTracker) {
        return true;
    }

    @Override
    protected boolean applyWord(int wIdx, int wordOut, long[] mask1, long[] mask2, long partialMask) {
        long word;
        // Bits outside partialMask are cleared, not kept; e.g. mask2 0b1010 with mask 0b0011
        // writes 0b0010.
        mask1[wordOut] = word = mask2[wordOut] & partialMask;
        return word == 0L;
    }

    @Override
    protected boolean applyRange(int from, int myIdx, int wordOut, long[] mask1, long[] mask2) {
        boolean zeroFlag = true;

        for (int code = BitOperation.selectCode(); code != 0 || myIdx != wordOut; ++myIdx) {
            zeroFlag &= (mask1[myIdx] = mask2[myIdx]) == 0L;
            code = 0;
        }

        return zeroFlag;
    }
}
