/*
 * Holds the figures HashRecorder.onRange writes for a tracker: hash, bit count, length, first set
 * bit and range data.
 */
package unnamed;

public class Stats {

    final Tracker owner;
	
	protected transient int hash;
	protected transient int firstSetBit;
	protected transient int bitCount;
	protected transient int length;
	protected transient int first, second, count;
	
	protected Stats(Tracker op) {
		owner = op;
	}

}
