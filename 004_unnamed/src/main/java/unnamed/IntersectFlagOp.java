/*
 * Checks, without changing anything, whether tracked words and the given values share a set bit,
 * ORing the answer into changed, which accept clears after rejecting a null tracker. The apply
 * methods report whether the tracked words are zero.
 */
package unnamed;

public class IntersectFlagOp extends BitOperation {

    protected boolean changed;

	protected IntersectFlagOp() {
	}

	@Override
	protected int getCode() {
		return 3;
	}
	
	@Override
	protected boolean accept(Tracker op) {
		if (op == null) {
			throw new NullPointerException();
		}
		changed = false;
		return false;
	}

	@Override
	protected boolean applyWord(int firstRangeIndex, int i, long[] ts, long[] values, long endMask) {
	    changed |= (ts[i] & values[i] & endMask) != 0;
		return (ts[i] == 0);
	}

	@Override
	protected boolean applyRange(int firstRangeIndex, int j, int k, long[] table, long[] values) {
	    boolean result = true;
	    for (int i = j; i != k; ++i) {
	        changed |= (table[i] & values[i]) != 0;
	        result &= (table[i] == 0);
	    }
		return result;
	}
	
}
