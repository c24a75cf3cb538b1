/*
 * ORs the given values into tracked words, limited to the end mask for a single word and whole
 * words across a range, and reports whether every touched word is zero afterward.
 */
package unnamed;

public class OrOp extends BitOperation {

	protected OrOp() {
	}

	@Override
	protected int getCode() {
		return 9;
	}

	@Override
	protected boolean accept(Tracker op) {
		if (op == null) {
			throw new NullPointerException();
		}
		return true;
	}
	
	@Override
	protected boolean applyWord(int firstRangeIndex, int i, long[] ts, long[] values, long endMask) {
		ts[i] |= (values[i] & endMask);
		return (ts[i] == 0);
	}

	@Override
	protected boolean applyRange(int firstRangeIndex, int j, int k, long[] table, long[] values) {
	    boolean result = true;
	    for (int i = j; i != k; ++i) {
	        table[i] |= values[i];
	        result &= (table[i] == 0);
	    }
		return result;
	}
	
}
