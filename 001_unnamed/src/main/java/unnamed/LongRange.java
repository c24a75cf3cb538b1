/*
 * Holds a closed interval of longs, kept ordered by setRange, which every bounded constructor and
 * both setMin and setMax call. The full long span is the default; toString prints a fixed label
 * for it and plain numbers otherwise.
 */
package unnamed;

import java.util.Objects;

public class LongRange
{
  /**
   * Mutable and shared, so setters called on it change it for all callers.
   */
  public static final LongRange DEFAULT = new LongRange();
  
  private long min = Long.MIN_VALUE;
  private long max = Long.MAX_VALUE;
  
  public LongRange()
  {
    this.min = Long.MIN_VALUE;
    this.max = Long.MAX_VALUE;
  }
  
  public LongRange(long min, long max)
  {
    // Arguments may be given in either order; new LongRange(5, 2) stores [2, 5].
    setRange(min, max);
  }
  
  public LongRange(LongRange fromRange)
  {
    this.min = fromRange.min;
    this.max = fromRange.max;
  }
  
  public void setRange(long min, long max)
  {
    if (min > max)
    {
      this.min = max;
      this.max = min;
    }
    else
    {
      this.min = min;
      this.max = max;
    }
  }
  
  public void copyFrom(LongRange fromRange)
  {
    this.min = fromRange.getMin();
    this.max = fromRange.getMax();
  }
  
  public String toString()
  {
    if ((this.min == Long.MIN_VALUE) && (this.max == Long.MAX_VALUE)) {
      return label;
    }
    // Non-default ranges concatenate min, max and length with no separator: [2, 5] prints as 253.
    return this.min + "" + this.max + getLength() ;
  }
  
  public boolean contains(long v)
  {
    return isBetween(v, this.min, this.max);
  }
  
  public boolean encloses(LongRange other)
  {
    if ((this.min <= other.min) && (this.max >= other.max)) {
      return true;
    }
    return false;
  }
  
  public static boolean isBetween(long v, long min, long max)
  {
    if ((v >= min) && (v <= max)) {
      return true;
    }
    return false;
  }
  
  public long getMin()
  {
    return this.min;
  }
  
  public long getMax()
  {
    return this.max;
  }
  
  public boolean overlaps(LongRange other)
  {
    if ((this.min <= other.max) && (other.min <= this.max)) {
      return true;
    }
    return false;
  }
  
  public void setMin(long newMin)
  {
    // For example, [2, 5] with setMin(7) becomes [7, 7].
    long newMax = Math.max(newMin, this.max);
    setRange(newMin, newMax);
  }
  
  public void setMax(long newMax)
  {
    // For example, [2, 5] with setMax(1) becomes [1, 1].
    long newMin = Math.min(this.min, newMax);
    setRange(newMin, newMax);
  }
  
  public long getLength()
  {
    return getMax() - getMin();
  }
  
  /**
   * Returns 0 when the ranges share any point, -1 when this lies wholly below other, and 1
   * otherwise.
   */
  public int compareRange(LongRange other)
  {
    if (overlaps(other)) {
      return 0;
    }
    if (getMax() < other.getMin()) {
      return -1;
    }
    return 1;
  }
  
  public boolean equals(Object rhs)
  {
    if (!(rhs instanceof LongRange)) {
      return false;
    }
    LongRange rhsrange = (LongRange)rhs;
    if ((this.min == rhsrange.min) && (this.max == rhsrange.max)) {
      return true;
    }
    return false;
  }
  
  public int hashCode()
  {
    return Objects.hash(new Object[] { Long.valueOf(this.min), Long.valueOf(this.max) });
  }
  
  public void reset()
  {
    // Resets to the point [0, 0] rather than to the full span.
    setRange(0L, 0L);
  }
  
  private static final String label;
  
  // Decodes the XOR-masked label string
  static
  {
    char[] chars = "".toCharArray();
    int[] mask = { 32, 88, 92, 39, 62, 85, 113 };
    int j = 0;
    do
    {
      chars[j] = (char)(chars[j] ^ (112 ^ mask[j % 7]));
      j++;
    } while (j < chars.length);
    label = new String(chars).intern();
  }
}
