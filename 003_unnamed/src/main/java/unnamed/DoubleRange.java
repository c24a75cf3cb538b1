/*
 * A mutable closed interval of doubles whose setters keep min no greater than max, by swapping
 * reversed arguments or by dragging the other bound along. Tests for points, containment and
 * overlap are all inclusive. The no-argument constructor spans -Double.MAX_VALUE to
 * Double.MAX_VALUE, and toString prints that exact span as a label decoded in the static block
 * rather than as numbers.
 */
package unnamed;

import java.util.Objects;

public class DoubleRange {
    private double min;
    private double max;

    /**
     * One shared instance with the full span; its setters are public, so a change made through
     * DEFAULT is seen by every user of it.
     */
    public static final DoubleRange DEFAULT;

    public DoubleRange() {
        min = -Double.MAX_VALUE;
        max = Double.MAX_VALUE;
    }

    public DoubleRange(double min, double max) {
        // Goes through setRange so reversed arguments are reordered, e.g. new DoubleRange(5, 2)
        // holds min 2 and max 5.
        setRange(min, max);
    }

    public DoubleRange(DoubleRange toCopy) {
        this.min = toCopy.min;
        this.max = toCopy.max;
    }

    public void setRange(double min, double max) {
        if (min > max) {
            this.min = max;
            this.max = min;
            return;
        }
        this.min = min;
        this.max = max;
    }

    public void copyFrom(DoubleRange toCopy){
        this.min = toCopy.getMin();
        this.max = toCopy.getMax();
    }

    private static final String[] labels;

    static {
        // Decodes the packed label strings; every chunk after the first is preceded by its length.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // Length of the first chunk; after each chunk, the next character of the packed string
        // gives the length of the following chunk.
        char chunkLength = '\f';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 3;
                        break;
                    case 4:
                        key = 101;
                        break;
                    case 5:
                        key = 83;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (60 ^ key));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        labels = decoded;
        DEFAULT = new DoubleRange();
    }

    @Override
    public String toString(){
        if (min == -Double.MAX_VALUE && max == Double.MAX_VALUE){
            return labels[0];
        } else {
            // Only non-default ranges reach here; for the full span getLength would be 2 *
            // Double.MAX_VALUE, which overflows to positive infinity.
            return "" + min + "" + max + labels[1] + getLength() + "";
        }
    }

    /**
     * Determines if a value is between (or equal to) 2 other values.
     * @param val The value to test.
     * @param min Minimum value.
     * @param max Maximum value.
     */
    public static boolean isWithin(double val, double min, double max){
        return val >= min && val <= max;
    }

    public boolean contains(double val){ return isWithin(val, min, max); }

    public boolean containsRange(DoubleRange other){
        return min <= other.min && max >= other.max;
    }

    public double getMin(){
        return min;
    }

    public double getMax(){
        return max;
    }

    /**
     * Inclusive at both ends: [0, 2] and [2, 3] overlap because both hold the point 2.
     */
    public boolean overlaps(DoubleRange other){ return min <= other.max && other.min <= max; }

    public void setMin(double min){
        // Raising min past max drags max along: on [2, 5], setMin(7) gives [7, 7], while setMin(1)
        // gives [1, 5].
        setRange(min, Math.max(min, max));
    }

    public void setMax(double max){
        // Lowering max below min drags min along: on [2, 5], setMax(1) gives [1, 1].
        setRange(Math.min(min, max), max);
    }

    /**
     * e.g. [2, 5] gives 3.5; for the full span min + max is exactly 0, so the center is 0 with no
     * overflow.
     */
    public double getCenter(){ return (getMin() + getMax()) * 0.5; }

    public double getLength(){ return getMax() - getMin(); }

    /**
     * Compare this range against another range.
     * @return -1 if range is less than (or before) other, 0 if they overlap, 1 if range is greater than (or after) other.
     */
    public int compareRange(DoubleRange other){
        if (overlaps(other)){
            return 0;
        } else if (getMax() < other.getMin()) {
            // Reached only for disjoint ranges, so one comparison settles the order: [0, 1]
            // against [2, 3] gives -1, and [4, 5] against [2, 3] falls through to 1.
            return -1;
        }
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DoubleRange other)) return false;
        return min == other.min && max == other.max;
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max);
    }

    /**
     * Set the range to 0, 0.
     */
    public void collapse(){ setRange(0, 0); }
}
