/*
 * Abstract progress counter: subclasses supply the total, the child link and the rule for changing
 * the total, while the base holds the position and an optional listener. Every position change
 * made here goes through seek. Seek refuses any position above the total; otherwise it stores the
 * position and passes the new percentage and the caller's message to the listener. Advance, reset,
 * setStatus and skipToEnd only choose the target position. getNext follows the child link to that
 * link's tracker.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.function.BiConsumer;

public abstract class ProgressTracker2 {
  /**
   * Decoded at class load and used by toString as a format taking position, total and percentage.
   */
  private static final String summaryFormat = decode("");

  @Nullable protected BiConsumer<Float, Messages> listener = null;
  /**
   * Only seek checks this value, and only against the upper bound given by the total.
   */
  protected int position = 0;

  /** Decodes the XOR-encoded string constants of this class. */
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for( int i = 0; i < chars.length; i++ ) {
      int key;
      switch( i % 7 ) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 11;
          break;
        case 2:
          key = 110;
          break;
        case 3:
          key = 1;
          break;
        case 4:
          key = 111;
          break;
        case 5:
          key = 66;
          break;
        default:
          key = 44;
          break;
      }
      chars[i] = (char)(chars[i] ^ (72 ^ key));
    }
    return new String(chars).intern();
  }

  public void reset() {
    seek(0, Constants.DEFAULT);
  }

  public boolean advance(@Nullable Messages cb) {
    return seek(getPosition() + 1, cb);
  }

  public int getPosition() {
    return position;
  }

  public float getProgress() {
    // Float division, e.g. position 3 of 12 gives 25.0; a total of 0 yields infinity or NaN
    // instead of throwing.
    return getPosition()*100f/getTotal();
  }

  public abstract int getTotal();

  @Override
  public String toString() {
    return String.format(summaryFormat, getPosition(), getTotal(), getProgress());  
  }

  public void setListener(@Nullable BiConsumer<Float, Messages> cb) {
    listener = cb;
  }

  @Nullable public BiConsumer<Float, Messages> getListener() {
    return listener;
  }

  public boolean notifyListener(@Nullable Messages cb) {
    if( getListener() != null ) {
      // The progress argument is null here, so a listener must accept a null Float.
      getListener().accept(null, cb);
      return true;
    }
    return false;
  }

  public boolean seek(int newPosition, @Nullable Messages cb) {
    // With a total of 10, seek(11) returns false, leaves the position unchanged and notifies no
    // one; seek(10) stores 10 and reports 100.0.
    if( newPosition > getTotal() ) {
      return false;
    }
    position = newPosition;
    if( getListener() != null ) {
      getListener().accept(getProgress(), cb);
    }
    return true;
  }

  public abstract boolean canMoveTo(int newLimit);

  public boolean isComplete() {
    return getPosition() >= getTotal() ? true : false;
  }

  @Nullable public abstract Link getChild();

  @Nullable public ProgressTracker2 getNext() {
    ProgressTracker2 tracker2 = null;
    Link link = getChild();
    if( link != null ) {
      tracker2 = link.getTracker();
    }
    return tracker2;
  }

  public boolean setStatus(@Nullable Messages cb) {
    return advance(cb);
  }

  public void setTotal(int total) {
    // The result of canMoveTo is dropped, so a refused total leaves the old one without any
    // signal.
    canMoveTo(total);
  }

  @Nullable public Link getStage() {
    return getChild();
  }

  public void skipToEnd(@Nullable Messages cb) {
    seek(getTotal(), cb);
  }

  @NotNull public ProgressTracker2 getSelf() {
    return this;
  }
}
