/*
 * Checks whether a bit array equals an operand, within a masked word or over whole words, without
 * changing either array. begin resets the result to true, and each later applyWord or applyRange
 * call can only clear it, so one mismatch anywhere leaves allMatched false for the rest of the
 * pass.
 */
package unnamed;

public class AllEqualOperation extends BitwiseOperation {
    /**
     * Running result of the pass; false once any compared word pair has differed.
     */
    boolean allMatched;

    protected AllEqualOperation() {
    }

    @Override
    protected int getId() {
        return 1;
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

        this.allMatched = true;
        // Returns false, as the other operations here that only read words do, while the ones that
        // write into words return true.
        return false;
    }

    @Override
    protected boolean applyWord(int wordOffset, int index, long[] words, long[] operand, long mask) {
        long word = words[index];

        try {
            // Only masked bits are compared: with mask 0x0F, words 0x1F and operand 0x0F match.
            // The return value reports whether the whole unmasked word was zero.
            this.allMatched &= (words[index] & mask) == (operand[index] & mask);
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
                    this.allMatched &= words[i] == operand[i];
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

    /**
     * Returns its argument unchanged; each catch rethrows the same exception.
     */
    private static NullPointerException wrapNullPointerException(NullPointerException e) {
        return e;
    }
}
