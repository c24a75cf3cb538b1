/*
 * Progress tracker whose total is a limit given at construction, which must be at least 1. The
 * limit can later be replaced only by a value above the current position, and the tracker has no
 * child link, so the inherited getNext yields null.
 */
package unnamed;

public class BoundedTracker extends ProgressTracker2 {
  /**
   * Decoded once at class load and used as the message for a rejected bound.
   */
  private static final String errorMessage = decode("");
  protected int limit;

  /** Decodes the XOR-encoded string constants of this class. */
  private static String decode(String value) {
    char[] chars = value.toCharArray();
    for( int i = 0; i < chars.length; i++ ) {
      int key;
      switch( i % 7 ) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 123;
          break;
        case 3:
          key = 127;
          break;
        case 4:
          key = 85;
          break;
        case 5:
          key = 59;
          break;
        default:
          key = 24;
          break;
      }
      // Each char is XORed with 41 ^ key, where key repeats every 7 positions; applying decode
      // twice returns the input.
      chars[i] = (char)(chars[i] ^ (41 ^ key));
    }
    return new String(chars).intern();
  }

  public BoundedTracker(int bound) {
    // Rejecting 0 and negatives keeps the starting total positive, so getProgress does not divide
    // by zero at first.
    if( bound < 1 ) {
      throw new IllegalArgumentException(errorMessage);
    }
    limit = bound;
  }

  @Override
  public int getTotal() {
    return limit;
  }

  @Override
  public boolean canMoveTo(int newLimit) {
    try {
      // With position 3, canMoveTo(3) returns false and keeps the limit, while canMoveTo(5) sets
      // it to 5.
      if( newLimit <= getPosition() ) {
        return false;
      }
      limit = newLimit;
      return true;
    } catch( IllegalArgumentException ex ) {
      // unwrap returns the same exception object, so it is rethrown unchanged.
      throw unwrap(ex);
    }
  }

  @Override
  public Link getChild() {
    return null;
  }

  private static IllegalArgumentException unwrap(IllegalArgumentException ex) {
    return ex;
  }
}
