/*
 * Holds a closed interval of ints, kept ordered by setRange, through which bounded constructors,
 * setMin and setMax all pass. It can be built from a LongRange by narrowing both bounds. Inclusive
 * queries test points and other ranges. The full int span is the default, and toString recognises
 * it.
 */
package unnamed;

import java.util.Objects;

public class IntRange
{
  /**
   * Shared mutable instance; setters on it affect every caller.
   */
  public static final IntRange DEFAULT = new IntRange();
  
  /**
   * Package-private, so code in this package can assign min and max directly, bypassing the
   * ordering setRange keeps.
   */
  int min = Integer.MIN_VALUE;
  int max = Integer.MAX_VALUE;
  
  public IntRange()
  {
    this.min = Integer.MIN_VALUE;
    this.max = Integer.MAX_VALUE;
  }
  
  public IntRange(int min, int max)
  {
    setRange(min, max);
  }
  
  public IntRange(IntRange classinst)
  {
    this.min = classinst.min;
    this.max = classinst.max;
  }
  
  public IntRange(LongRange classinst)
  {
    // The (int) casts keep only the low 32 bits, so a bound outside the int range wraps around; if
    // that reverses their order, setRange swaps them back.
    this((int)classinst.getMin(), (int)classinst.getMax());
  }
  
  public void setRange(int min, int max)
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
  
  public void copyFrom(IntRange fromRange)
  {
    this.min = fromRange.getMin();
    this.max = fromRange.getMax();
  }
  
  public String toString()
  {
    // Here the default span prints labels[1], and other ranges put labels[0] before the length.
    if ((this.min == Integer.MIN_VALUE) && (this.max == Integer.MAX_VALUE)) {
      return labels[1];
    }
    return this.min + "" + this.max + labels[0] + getLength();
  }
  
  public static boolean isBetween(int v, int min, int max)
  {
    if ((v >= min) && (v <= max)) {
      return true;
    }
    return false;
  }
  
  public boolean contains(int v)
  {
    return isBetween(v, this.min, this.max);
  }
  
  public boolean encloses(IntRange other)
  {
    if ((this.min <= other.min) && (this.max >= other.max)) {
      return true;
    }
    return false;
  }
  
  public int getMin()
  {
    return this.min;
  }
  
  public int getMax()
  {
    return this.max;
  }
  
  public boolean overlaps(IntRange other)
  {
    if ((this.min <= other.max) && (other.min <= this.max)) {
      return true;
    }
    return false;
  }
  
  public void setMin(int newMin)
  {
    // For example, [2, 5] with setMin(7) becomes [7, 7].
    int newMax = Math.max(newMin, this.max);
    setRange(newMin, newMax);
  }
  
  public void setMax(int newMax)
  {
    // For example, [2, 5] with setMax(1) becomes [1, 1].
    int newMin = Math.min(this.min, newMax);
    setRange(newMin, newMax);
  }
  
  public int getLength()
  {
    return getMax() - getMin();
  }
  
  /**
   * Returns 0 when the ranges overlap, even by a shared endpoint, -1 when this ends before other
   * starts, and 1 otherwise.
   */
  public int compareRange(IntRange other)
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
    if (!(rhs instanceof IntRange)) {
      return false;
    }
    IntRange rhsrange = (IntRange)rhs;
    if ((this.min == rhsrange.min) && (this.max == rhsrange.max)) {
      return true;
    }
    return false;
  }
  
  public int hashCode()
  {
    return Objects.hash(new Object[] { Integer.valueOf(this.min), Integer.valueOf(this.max) });
  }
  
  public void reset()
  {
    // Resets to [0, 0], not to the full int span.
    setRange(0, 0);
  }
  
  private static final String[] labels;
  
  // Decodes the XOR-masked label strings, stored as length-prefixed chunks
  static
  {
    String encoded = "";
    int[] mask = { 127, 80, 111, 29, 38, 15, 75 };
    String[] decoded = new String[2];
    int count = 0;
    int chunkLength = 3;
    int pos = -1;
    while (true)
    {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do
      {
        chars[j] = (char)(chars[j] ^ (3 ^ mask[j % 7]));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < encoded.length())
      {
        chunkLength = encoded.charAt(pos);
      }
      else
      {
        break;
      }
    }
    labels = decoded;
  }
}
