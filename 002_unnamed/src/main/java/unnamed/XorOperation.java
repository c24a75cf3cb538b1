/*
 * Inverts bits of a bit array in place, ignoring the operand: applyWord flips the masked bits and
 * applyRange flips whole words, each reporting whether the result is zero.
 */
package unnamed;

public class XorOperation extends BitwiseOperation {
    protected XorOperation() {
    }

    @Override
    protected int getId() {
        return 0;
    }

    @Override
    protected boolean begin(BitSetContext bitSets) {
        return true;
    }

    @Override
    protected boolean applyWord(int wordOffset, int index, long[] words, long[] operand, long mask) {
        // With mask 0xFF, word 0x0F becomes 0xF0.
        words[index] ^= mask;
        return words[index] == 0L;
    }

    @Override
    protected boolean applyRange(int wordOffset, int from, int to, long[] words, long[] operand) {
        String[] sharedStrings = BitwiseOperation.getStrings();
        boolean allZero = true;
        boolean atBound = sharedStrings != null;
        int i = from;

        while (true) {
            if (atBound) {
                if (i == to) {
                    break;
                }

                atBound = false;
            } else {
                // Flipping every bit makes a word zero only when it was all ones before.
                allZero &= (words[i] ^= -1L) == 0L;
                ++i;
                atBound = true;
            }
        }

        return allZero;
    }
}
