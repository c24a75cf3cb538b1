/*
 * Observable holding byte counters, a limit that starts at 5,000,000, a ratio, a flag bitmask and
 * a bounds-display switch. Setters and addBytes only change fields. Observers hear of a change
 * only through notifyChanged, which toggleBounds calls when asked.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public class StatsObservable extends Observable {

	// Ctor
	public StatsObservable(Observer o) {
		if (o != null) {
			addObserver(o);
		}
	}

	// Bitmask of flags
	private int flags = Document4.DEFAULT_FLAG;

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return this.flags;
	}

	private int count = 0;

	public int getCount() {
		return this.count;
	}

	private long bytesIn = 0;

	public long getBytesIn() {
		return bytesIn;
	}

	public void setBytesIn(long in) {
		bytesIn = in;
	}

	private int retries = 0;

	public int getRetries() {
		return retries;
	}

	private long bytesRead = 0;

	public long getBytesRead() {
		return bytesRead;
	}

	private long bytesWritten = 0;

	public long getBytesWritten() {
		return bytesWritten;
	}

	// Default limit (5MB)
	private static final long DEFAULT_LIMIT = 5000000;

	private long limit =  DEFAULT_LIMIT;

	public long getLimit() {
		return limit;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}

	private double ratio;

	public void notifyChanged() {
		setChanged();
		notifyObservers();
	}

	public void addBytes(long rRead, long rWrite) {
		// Adds to the running totals rather than replacing them.
		bytesRead += rRead;
		bytesWritten += rWrite;
	}

	public void setRatio(double value) {
		ratio = value;
	}

	public double getRatio() { return ratio; }

	// whether the view draws the bounding boxes of its nodes
	private boolean boundsShown;

	public boolean isBoundsShown() {
		return boundsShown;
	}

	// switches the bounding boxes on or off; with notify, the observers are told
	public void toggleBounds(boolean notify) {
		boundsShown = !boundsShown;
		if (notify) {
			notifyChanged();
		}
	}


	public boolean isExtraFlagSet() {

		int fl = getFlags();
		if (( fl & Document4.EXTRA_FLAG) != 0) {
			return true;
		}

		return false;
	}

	public boolean isDefaultFlagSet() {

		int fl = getFlags();
		if (( fl & Document4.DEFAULT_FLAG) != 0) {
			return true;
		}

		return false;
	}

	public void setExtraFlag(boolean state) {

		// A true state keeps EXTRA_FLAG set only if getContextFlags returns 0; any other value
		// falls through and clears it again, and false always clears it.
		int ctx = CloudNode.getContextFlags();

		if (state) {

			flags |= Document4.EXTRA_FLAG;

			if (ctx == 0) {
				return;
			}
		}

		flags &= ~Document4.EXTRA_FLAG;
	}

	public void setDefaultFlag(boolean state) {

		// Here the test is reversed: DEFAULT_FLAG stays set only when getContainmentFlags is
		// non-zero, and false always clears it.
		int ctx = CloudNode.getContainmentFlags();

		if (state) {

			flags |= Document4.DEFAULT_FLAG;

			if (ctx != 0) {
				return;
			}

		}

		flags &= ~Document4.DEFAULT_FLAG;
	}

}
