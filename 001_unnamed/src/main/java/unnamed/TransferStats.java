package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Maintains transfer progress and statistics.
 * This class tracks various statistics about data transfers including bytes transferred, retry counts, and transfer rates.
 * It extends Observable to notify observers of changes to the statistics.
 */
public class TransferStats extends Observable {
    
    /** The default interval for reporting transfer statistics. */
    private static final long DEFAULT_INTERVAL = 5000000L;
    
    /**
     * Constructor
     * @param o The initial observer for model changes, may be null
     */
    public TransferStats(Observer o) {
        super();
        if (null!=o) {
            addObserver(o);
        }
    }

    /** Flags indicating the type of statistics to track and report. */
    private int flags = Document4.DEFAULT_FLAG;
    public void setFlags(int flags) {
        this.flags = flags;
    }
    
    /** Returns the current statistics tracking flags. */
    public int getFlags() {
        return this.flags;
    }
    
    /** Integer representing the count of read or write operations */
    private int count = 0;
    /**
     * Gets the count of read or write operations.
     * @returns An integer count of the number of read or write operations
     */
    public int getCount() {
        return this.count;
    }
    
    /** The total number of bytes */
    private long totalBytes = 0;
    /**
     * Gets the total number of bytes transferred.
     * @returns The number of bytes
     */
    public long getTotalBytes() {
        return this.totalBytes;
    }
    /** Sets the total number of bytes to be transferred. */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Integer representing the number of retries made. */
    private int retryCount = 0;
    /** Gets the current retry count. */
    public int getRetryCount() {
        return this.retryCount;
    }

    /** Count of read bytes */
    private long bytesIn = 0;
    public long getBytesIn() {
        return this.bytesIn;
    }

    /** Count of written bytes */
    private long bytesOut = 0;
    /** Gets the number of output bytes. */
    public long getBytesOut() {
        return this.bytesOut;
    }

    /** The interval for reporting transfer statistics. */
    private long interval = DEFAULT_INTERVAL;
    /** Returns the current statistics interval. */
    public long getInterval() {
        return this.interval;
    }

    /** Sets the statistics interval. */
    public void setInterval(long interval) {
        this.interval = interval;
    }
    
    /**
     * Send notification to observers.
     */
    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }

    /**
     * Adds bytes to the input and output counters.
     *
     * @param nin The number of bytes read.
     * @param nout The number of bytes written
     */
    public void addBytes(long nin, long nout) {
        this.bytesIn += nin;
        this.bytesOut += nout;
    }

    /** Sets the current transfer rate in bytes per second. */
    public void setRate(double rate) {
        this.rate = rate;
    }
    
    /**    Gets the current transfer rate in bytes per second.*/
    public double getRate() {
        return this.rate;
    }

    /** Current transfer rate in bytes per second. */
    private double rate;

    /** Is Flag C */
    public boolean isFlagC() {
        return (this.getFlags() & Document4.EXTRA_FLAG)!=0;
    }
    
    /** Is Flag B */
    public boolean isFlagB() {
        return (this.getFlags() & Document4.DEFAULT_FLAG)!=0;
    }
    
    /** Sets Flag C */
    public void setFlagC(boolean isTrue) {
        boolean m = Job.blocksFlagC();
        if (isTrue) {
            flags |= Document4.EXTRA_FLAG;
            if (!m) {return;}
        }
        flags &= ~(Document4.EXTRA_FLAG);
    }
    
    /** Sets Flag B */
    public void setFlagB(boolean isTrue) {
        boolean m = Job.allowsFlagB();
        if (isTrue) {
            flags |= Document4.DEFAULT_FLAG;
            if (m) {return;}
        }
        flags &= ~(Document4.DEFAULT_FLAG);
    }
}
