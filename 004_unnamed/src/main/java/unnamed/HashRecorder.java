/*
 * Reads bit words without changing them and gathers figures on the nonzero ones: their count,
 * total set bits, the first and last such word with its index, and a position-weighted XOR hash.
 * accept resets these fields, both apply methods pass each nonzero word to recordWord, and onRange
 * copies the totals into the owner's stats.
 */
package unnamed;

public class HashRecorder extends BitOperation {

    final Tracker owner;
	
    protected transient int firstIndex;
    protected transient long firstWord;
    protected transient int lastIndex;
    protected transient long lastWord;
	protected transient long hash;
	protected transient int count, bitCount;
	
	protected HashRecorder(Tracker op) {
		owner = op;
	}

	@Override
	protected int getCode() {
		return 3;
	}

	@Override
	protected boolean accept(Tracker op) {
		hash = 1234;
		firstIndex = -1;
		firstWord = 0;
		lastIndex = 0;
		lastWord = 0;
		count = 0;
		bitCount = 0;
		return false;
	}
	
	@Override
	protected boolean applyWord(int firstRangeIndex, int i, long[] ts, long[] values, long endMask) {
	    long result = ts[i];
	    result &= endMask;
	    if (result != 0) {
	        recordWord(firstRangeIndex + i, result);
	    }
		// Reports zero on the full word, not just its masked part.
		return (ts[i] == 0);
	}

	@Override
	protected boolean applyRange(int firstRangeIndex, int j, int k, long[] table, long[] values) {
	    boolean result = true;
	    // the scan always starts at the first word of the table
	    for (int i = 0; i != k; ++i) {
	        if (table[i] != 0) {
	            result = false;
	            recordWord(firstRangeIndex + i, table[i]);
	        }
	    }
		return result;
	}

    @Override
    protected void onRange(int firstRangeIndex, int count) {
        owner.stats.second = firstRangeIndex;
        owner.stats.count = count;
        owner.stats.first = this.count;
        owner.stats.bitCount = this.bitCount;
        // One past the highest set bit: lastIndex 2 with lastWord 4 gives 3*64 - 61 = 131.
        owner.stats.length = (lastIndex + 1) * 64 - Long.numberOfLeadingZeros(lastWord);
        owner.stats.firstSetBit = owner.stats.length - firstIndex * 64 - Long.numberOfTrailingZeros(firstWord);
        owner.stats.hash = (int)(hash >> 32 ^ hash);
    }

    private void recordWord(int i, long result) {
        ++count;
        // The i + 1 factor keeps word 0 from contributing with weight zero.
        hash ^= result * (i + 1);
        if (firstIndex < 0) {
            firstIndex = i;
            firstWord = result;
        }
        lastIndex = i;
        lastWord = result;
        bitCount += Long.bitCount(result);
    }
	
}
