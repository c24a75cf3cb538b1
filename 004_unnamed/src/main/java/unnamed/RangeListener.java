package unnamed;

public interface RangeListener {
  /**
   * Receives the range both before and after the change.
   */
  void rangeChanged(Range2 oldRange, Range2 newRange);

  void onClosed(RangeListener listener);

  boolean accepts(long from, long to);

  boolean isExclusive();
}
