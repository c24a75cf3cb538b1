/*
 * Holds a closed interval of floats, kept ordered because bounded constructors and setMin/setMax
 * all pass through setRange. Inclusive queries test points and other ranges, and intersect clips
 * this range against a pair of bounds into a new object. The no-argument constructor gives the
 * widest finite span, which toString recognises.
 */
package unnamed;

import java.util.Objects;

public class FloatRange
{
  /**
   * Shared mutable instance; changing it affects every user of FloatRange.DEFAULT.
   */
  public static final FloatRange DEFAULT = new FloatRange();
  
  private float min = -Float.MAX_VALUE;
  private float max = Float.MAX_VALUE;
  
  public FloatRange()
  {
    this.min = -Float.MAX_VALUE;
    this.max = Float.MAX_VALUE;
  }
  
  public FloatRange(float min, float max)
  {
    setRange(min, max);
  }
  
  public FloatRange(FloatRange fromRange)
  {
    this.min = fromRange.min;
    this.max = fromRange.max;
  }
  
  public void setRange(float min, float max)
  {
    // This swap is what keeps min no greater than max; new FloatRange(5, 2) stores [2, 5].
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
  
  public void copyFrom(FloatRange fromRange)
  {
    this.min = fromRange.getMin();
    this.max = fromRange.getMax();
  }
  
  public String toString()
  {
    if ((this.min == -Float.MAX_VALUE) && (this.max == Float.MAX_VALUE)) {
      return labels[0];
    }
    return this.min + "" + this.max + labels[1] + getLength();
  }
  
  public static boolean isBetween(float v, float min, float max)
  {
    if ((v >= min) && (v <= max)) {
      return true;
    }
    return false;
  }
  
  public boolean contains(float v)
  {
    return isBetween(v, this.min, this.max);
  }
  
  public boolean encloses(FloatRange other)
  {
    if ((this.min <= other.min) && (this.max >= other.max)) {
      return true;
    }
    return false;
  }
  
  public float getMin()
  {
    return this.min;
  }
  
  public float getMax()
  {
    return this.max;
  }
  
  public boolean overlaps(FloatRange other)
  {
    if ((this.min <= other.max) && (other.min <= this.max)) {
      return true;
    }
    return false;
  }
  
  public void setMin(float newMin)
  {
    // For example, [2, 5] with setMin(7) becomes [7, 7], because the maximum is raised to meet the
    // new minimum.
    float newMax = Math.max(newMin, this.max);
    setRange(newMin, newMax);
  }
  
  public void setMax(float newMax)
  {
    // For example, [2, 5] with setMax(1) becomes [1, 1], because the minimum is lowered to meet
    // the new maximum.
    float newMin = Math.min(this.min, newMax);
    setRange(newMin, newMax);
  }
  
  public float getCenter()
  {
    return (getMin() + getMax()) * 0.5F;
  }
  
  public float getLength()
  {
    return getMax() - getMin();
  }
  
  /**
   * Returns 0 for any shared point, including touching ends, -1 when this lies wholly below other,
   * and 1 otherwise.
   */
  public int compareRange(FloatRange other)
  {
    if (overlaps(other)) {
      return 0;
    }
    if (getMax() < other.getMin()) {
      return -1;
    }
    return 1;
  }
  
  /**
   * Starts from an unbounded range and applies setMin before setMax, so the maximum is still huge
   * when the minimum is set. Disjoint input collapses to a point: on [0, 2], intersect(5, 8) first
   * gives [5, MAX], then setMax(2) pulls the minimum down, giving [2, 2].
   */
  public FloatRange intersect(float newMin, float newMax)
  {
    FloatRange fr = new FloatRange();
    fr.setMin(Math.max(newMin, getMin()));
    fr.setMax(Math.min(newMax, getMax()));
    return fr;
  }
  
  public boolean equals(Object rhs)
  {
    if (!(rhs instanceof FloatRange)) {
      return false;
    }
    FloatRange rhsrange = (FloatRange)rhs;
    if ((this.min == rhsrange.min) && (this.max == rhsrange.max)) {
      return true;
    }
    return false;
  }
  
  public int hashCode()
  {
    return Objects.hash(new Object[] { Float.valueOf(this.min), Float.valueOf(this.max) });
  }
  
  public void reset()
  {
    // Resets to the point [0, 0] rather than to the default span.
    setRange(0.0F, 0.0F);
  }
  
  /**
   * Set by the static block; toString reads index 0 for the default span and index 1 before the
   * length.
   */
  private static final String[] labels;
  
  // Decodes the XOR-masked label strings, stored as length-prefixed chunks
  static
  {
    String encoded = "";
    int[] mask = { 116, 89, 56, 74, 19, 17, 67 };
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
        chars[j] = (char)(chars[j] ^ (27 ^ mask[j % 7]));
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
