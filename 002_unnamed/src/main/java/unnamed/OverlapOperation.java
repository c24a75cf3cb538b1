/*
 * Tests whether a bit array and an operand share any set bit, masked per word or over whole words,
 * without changing either array. begin clears anySet and later calls can only set it, so one
 * shared bit anywhere decides the pass.
 */
package unnamed;

public class OverlapOperation extends BitwiseOperation {
    /**
     * True once any word pair has had a set bit in common.
     */
    protected boolean anySet;

    protected OverlapOperation() {
    }

    @Override
    protected int getId() {
        return 3;
    }

    @Override
    protected boolean begin(BitSetContext bitSets) {
        try {
            if (bitSets == null) {
                throw new NullPointerException();
            }
        } catch (NullPointerException e) {
            throw wrapNullPointerException(e);
        }

        this.anySet = false;
        return false;
    }

    @Override
    protected boolean applyWord(int wordOffset, int index, long[] words, long[] operand, long mask) {
        long word = words[index];

        try {
            // Example: words 0b0110, operand 0b0011, mask 0b0001 share bit 1 only outside the
            // mask, so anySet is left as it was. The return value reports whether the unmasked
            // word is zero.
            this.anySet |= (words[index] & operand[index] & mask) != 0L;
            return word == 0L;
        } catch (NullPointerException e) {
            throw wrapNullPointerException(e);
        }
    }

    @Override
    protected boolean applyRange(int wordOffset, int from, int to, long[] words, long[] operand) {
        String[] sharedStrings = BitwiseOperation.getStrings();
        boolean allZero = true;
        boolean atBound = sharedStrings != null;
        int i = from;

        while(true) {
            if (atBound) {
                if (i == to) {
                    break;
                }

                atBound = false;
            } else {
                long word = words[i];

                try {
                    this.anySet |= (words[i] & operand[i]) != 0L;
                    // allZero tracks the array's own words, not their intersection with operand.
                    allZero &= word == 0L;
                    ++i;
                } catch (NullPointerException e) {
                    throw wrapNullPointerException(e);
                }

                atBound = true;
            }
        }

        return allZero;
    }

    private static NullPointerException wrapNullPointerException(NullPointerException e) {
        return e;
    }
}
