package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * The counter model is an Observable object
 */
public class CounterModel extends Observable {
    
    /**
     * Constructor
     * @param o The initial observer for model changes, may be null
     */
    public CounterModel(Observer o) {
        super();
        if (null!=o) {
            addObserver(o);
        }
    }
    
    /** The X position in this model. */
    private int positionX = 0;
    public int getPositionX() {
        return this.positionX;
    }
    public void setPositionX(int k) {
        this.positionX = k;
        notifyChanged();
    }
    
    /** The Y position in this model. */
    private int positionY = 0;
    public int getPositionY() {
        return this.positionY;
    }
    public void setPositionY(int k) {
        this.positionY = k;
        notifyChanged();
    }
    
    /** This combines setPositionY and setPositionX into one utility method. */
    public void setPosition(int y, int x) {
        this.positionX = x;
        this.positionY = y;
        notifyChanged();
    }
    
    /** Count of read bytes */
    private long bytesIn = 0;
    public long getBytesIn() {
        return this.bytesIn;
    }
    
    /** Count of written bytes */
    private long bytesOut = 0;
    public long getBytesOut() {
        return this.bytesOut;
    }
    
    /**
     * Send notification to observers.
     */
    public void notifyChanged() {
        setChanged();
        notifyObservers();
    }
    
    /**
     * @param nin The number of bytes read.
     * @param nout The number of bytes written
     */
    public void addBytes(long nin, long nout) {
        this.bytesIn += nin;
        this.bytesOut += nout;
    }
    
}
