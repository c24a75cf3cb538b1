/*
 * Holds a closed interval of doubles. Every bounded constructor and both setMin and setMax go
 * through setRange, which keeps min no greater than max. The contains, encloses, overlaps and
 * compareRange methods all treat both ends as inclusive. The no-argument constructor gives the
 * widest finite span, and toString recognises that exact span.
 */
package unnamed;

import java.util.Objects;

public class DoubleRange
{
  /**
   * Shared mutable instance: a setter called on DEFAULT changes it for every caller holding it.
   */
  public static final DoubleRange DEFAULT = new DoubleRange();
  
  private double min = -Double.MAX_VALUE;
  private double max = Double.MAX_VALUE;
  
  public DoubleRange()
  {
    this.min = -Double.MAX_VALUE;
    this.max = Double.MAX_VALUE;
  }
  
  public DoubleRange(double min, double max)
  {
    // Arguments may arrive in either order; new DoubleRange(5, 2) stores [2, 5].
    setRange(min, max);
  }
  
  public DoubleRange(DoubleRange fromRange)
  {
    this.min = fromRange.min;
    this.max = fromRange.max;
  }
  
  public void setRange(double min, double max)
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
  
  public void copyFrom(DoubleRange fromRange)
  {
    this.min = fromRange.getMin();
    this.max = fromRange.getMax();
  }
  
  public String toString()
  {
    // Only the exact default span prints the fixed label; any other range prints both bounds with
    // nothing between them, then a label and the length.
    if ((this.min == -Double.MAX_VALUE) && (this.max == Double.MAX_VALUE)) {
      return labels[0];
    }
    return this.min + "" + this.max + labels[1] + getLength();
  }
  
  public static boolean isBetween(double v, double min, double max)
  {
    if ((v >= min) && (v <= max)) {
      return true;
    }
    return false;
  }
  
  public boolean contains(double v)
  {
    return isBetween(v, this.min, this.max);
  }
  
  public boolean encloses(DoubleRange other)
  {
    if ((this.min <= other.min) && (this.max >= other.max)) {
      return true;
    }
    return false;
  }
  
  public double getMin()
  {
    return this.min;
  }
  
  public double getMax()
  {
    return this.max;
  }
  
  public boolean overlaps(DoubleRange other)
  {
    if ((this.min <= other.max) && (other.min <= this.max)) {
      return true;
    }
    return false;
  }
  
  public void setMin(double newMin)
  {
    // Raising the minimum past the maximum drags the maximum along: [2, 5] with setMin(7) becomes
    // [7, 7].
    double newMax = Math.max(newMin, this.max);
    setRange(newMin, newMax);
  }
  
  public void setMax(double newMax)
  {
    // Lowering the maximum below the minimum drags the minimum along: [2, 5] with setMax(1)
    // becomes [1, 1].
    double newMin = Math.min(this.min, newMax);
    setRange(newMin, newMax);
  }
  
  public double getCenter()
  {
    return (getMin() + getMax()) * 0.5D;
  }
  
  public double getLength()
  {
    return getMax() - getMin();
  }
  
  /**
   * Returns 0 when the ranges share any point, -1 when this lies wholly below other, and 1
   * otherwise. For example, [1, 2] against [3, 4] gives -1, and [1, 3] against [3, 5] gives 0
   * because touching ends overlap.
   */
  public int compareRange(DoubleRange other)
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
    if (!(rhs instanceof DoubleRange)) {
      return false;
    }
    DoubleRange rhsrange = (DoubleRange)rhs;
    if ((this.min == rhsrange.min) && (this.max == rhsrange.max)) {
      return true;
    }
    return false;
  }
  
  public int hashCode()
  {
    return Objects.hash(new Object[] { Double.valueOf(this.min), Double.valueOf(this.max) });
  }
  
  public void reset()
  {
    // Collapses to the single point [0, 0], not to the unbounded default span.
    setRange(0.0D, 0.0D);
  }
  
  /**
   * Filled once by the static block below; toString reads index 0 for the default span and index 1
   * before the length.
   */
  private static final String[] labels;
  
  // Decodes the XOR-masked label strings, stored as length-prefixed chunks
  static
  {
    String encoded = "";
    int[] mask = { 57, 101, 52, 106, 100, 7, 102 };
    String[] decoded = new String[2];
    int count = 0;
    int chunkLength = 12;
    int pos = -1;
    while (true)
    {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do
      {
        chars[j] = (char)(chars[j] ^ (32 ^ mask[j % 7]));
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
