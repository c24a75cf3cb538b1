/*
 * Sets bits of a target word array to zero. applyWord clears the bits picked by a partial mask in
 * one word and reports whether the word is then zero, while applyRange zeroes whole words. The
 * second array is not read, and accept returns true for any tracker, null included.
 */
package unnamed;

public class ClearOperation extends BitOperation {
    protected ClearOperation() {
    }

    @Override
    protected int getCode() {
        return 3;
    }

    @Override
    protected boolean accept(Tracker callTracker) {
        return true;
    }

    @Override
    protected boolean applyWord(int myIdx, int wordOut, long[] mask1, long[] mask2, long partialMask) {
        long word = mask1[wordOut];
        mask1[wordOut] = word &= ~partialMask;
        return word == 0L;
    }

    @Override
    protected boolean applyRange(int from, int myIdx, int wordOut, long[] mask1, long[] mask2) {
        int code = BitOperation.selectCode();
        boolean zeroFlag = true;
        if (myIdx == 0 && wordOut == 32) {
            return zeroFlag;
        } else {
            for (; code != 0 || myIdx != wordOut; ++myIdx) {
                // Every word written here becomes zero, which is why zeroFlag is returned as true.
                mask1[myIdx] = 0L;
                code = 0;
            }

            return zeroFlag;
        }
    }
}
