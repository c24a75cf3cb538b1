/*
 * Sets bits to one: a single word gets its end-mask bits ORed in, a range of words becomes all
 * ones, and the values array is never read.
 */
package unnamed;

public class FillOp extends BitOperation {

	protected FillOp() {
	}

	@Override
	protected int getCode() {
		return 0;
	}

	@Override
	protected boolean accept(Tracker op) {
		return true;
	}
	
	@Override
	protected boolean applyWord(int firstRangeIndex, int i, long[] ts, long[] values, long endMask) {
		ts[i] |= endMask;
		return false;
	}

	@Override
	protected boolean applyRange(int firstRangeIndex, int j, int k, long[] table, long[] values) {
	    for (int i = j; i != k; ++i) {
	        table[i] = ~0L;
	    }
		return false;
	}

}
