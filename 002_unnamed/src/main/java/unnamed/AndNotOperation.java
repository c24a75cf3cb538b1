/*
 * Intersects a bit array in place with an operand: applyWord limits the change to the masked bits
 * and applyRange ANDs whole words. Each call reports whether the words it touched are all zero
 * afterwards, so a caller can tell when a region has become empty.
 */
package unnamed;

public class AndNotOperation extends BitwiseOperation {
    protected AndNotOperation() {
    }

    @Override
    protected int getId() {
        return 7;
    }

    @Override
    protected boolean begin(BitSetContext bitSets) {
        try {
            if (bitSets == null) {
                throw new NullPointerException();
            } else {
                // Returns true, as the other operations here that write into words do.
                return true;
            }
        } catch (NullPointerException e) {
            throw wrapNullPointerException(e);
        }
    }

    @Override
    protected boolean applyWord(int wordOffset, int index, long[] words, long[] operand, long mask) {
        try {
            // Bits outside the mask survive because ~mask sets them in the AND operand. Example:
            // word 0b1111, operand 0b0101, mask 0b0011 gives 0b1101.
            words[index] &= operand[index] | ~mask;
            return words[index] == 0L;
        } catch (NullPointerException e) {
            throw wrapNullPointerException(e);
        }
    }

    @Override
    protected boolean applyRange(int wordOffset, int from, int to, long[] words, long[] operand) {
        String[] sharedStrings = BitwiseOperation.getStrings();
        boolean allZero = true;
        int i = from;
        boolean atBound;

        try {
            atBound = sharedStrings != null;
        } catch (NullPointerException e) {
            throw wrapNullPointerException(e);
        }

        // alternates between testing the end of the range and processing one word
        while (true) {
            if (atBound) {
                if (i == to) {
                    break;
                }

                atBound = false;
            } else {
                try {
                    words[i] &= operand[i];
                    // Checked after the AND, so allZero describes the result rather than the
                    // input.
                    allZero &= words[i] == 0L;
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
