/*
 * Builds a summary of a bit array: it counts non-zero words and set bits, tracks the first and
 * last non-zero words, and folds them into a hash. begin seeds the state, applyWord and applyRange
 * pass each non-zero word to recordBit with the global index wordOffset plus the local one, and
 * finish writes the results into the owner's summary.
 */
package unnamed;

public class HashOperation extends BitwiseOperation {
    protected transient int firstIndex;
    protected transient long firstWord;
    protected transient int lastIndex;
    protected transient long lastWord;
    protected transient long hash;
    protected transient int count;
    protected transient int bitCount;
    final BitSetContext owner;

    protected HashOperation(BitSetContext bitSets) {
        this.owner = bitSets;
    }

    @Override
    protected int getId() {
        return 3;
    }

    @Override
    protected boolean begin(BitSetContext bitSets) {
        this.hash = 1234L;
        // -1 marks that no non-zero word has been seen yet.
        this.firstIndex = -1;
        this.firstWord = 0L;
        this.lastIndex = 0;
        this.lastWord = 0L;
        this.count = 0;
        this.bitCount = 0;
        return false;
    }

    @Override
    protected boolean applyWord(int wordOffset, int index, long[] words, long[] operand, long mask) {
        long word = words[index];
        long masked = word & mask;
        // The masked word is recorded, but the return value reports whether the whole word was
        // zero.
        if (masked != 0L) {
            this.recordBit(wordOffset + index, masked);
        }

        return word == 0L;
    }

    @Override
    protected boolean applyRange(int wordOffset, int from, int to, long[] words, long[] operand) {
        String[] sharedStrings = BitwiseOperation.getStrings();
        boolean allZero = true;
        boolean atBound = sharedStrings != null;
        int i = 0;

        while (true) {
            if (atBound) {
                if (i == to) {
                    break;
                }

                atBound = false;
            } else {
                long word = words[i];
                if (word != 0L) {
                    allZero = false;
                    this.recordBit(wordOffset + i, word);
                }

                ++i;
                atBound = true;
            }
        }

        return allZero;
    }

    @Override
    protected void finish(int rangeStart, int rangeEnd) {
        this.owner.summary.rangeStart = rangeStart;
        this.owner.summary.rangeEnd = rangeEnd;
        this.owner.summary.wordCount = this.count;
        this.owner.summary.cardinality = this.bitCount;
        BitwiseOperation.getStrings();
        // One past the highest set bit: lastIndex 2 with lastWord 0b1000 gives 64*3-60 = 132. With
        // no set bits lastWord is 0, so length is 0.
        this.owner.summary.length = 64 * (this.lastIndex + 1) - Long.numberOfLeadingZeros(this.lastWord);
        // Bits from the lowest set bit to the end: firstIndex 0 and firstWord 0b100 give 132-0-2 =
        // 130. With nothing recorded, 0+64-64 = 0.
        this.owner.summary.span = this.owner.summary.length - 64 * this.firstIndex - Long.numberOfTrailingZeros(this.firstWord);
        // Folds the high 32 bits of the hash into the low ones.
        this.owner.summary.hash = (int)(this.hash >> 32 ^ this.hash);
        if (Settings4.getDebugSink() != null) {
            BitwiseOperation.setStrings(new String[3]);
        }

    }

    private void recordBit(int index, long word) {
        ++this.count;
        // Weighting by index+1 makes the same word at different positions hash differently, and
        // index 0 still contributes.
        this.hash ^= word * (long)(index + 1);
        if (this.firstIndex < 0) {
            this.firstIndex = index;
            this.firstWord = word;
        }

        this.lastIndex = index;
        this.lastWord = word;
        this.bitCount += Long.bitCount(word);
    }
}
