/*
 * A mutable closed interval of floats kept ordered, with min no greater than max, by setRange,
 * which the two-argument constructor, setMin, setMax and collapse all route through. The
 * no-argument constructor spans -Float.MAX_VALUE to Float.MAX_VALUE, and toString prints that
 * exact span as a decoded label. intersect starts from that full span and narrows it with setMin
 * and then setMax, relying on their clamping to keep the result ordered.
 */
package unnamed;

import java.util.Objects;

public class FloatRange {
    private float min;
    private float max;

    /**
     * One shared full-span instance; since its setters are public, a change made through DEFAULT
     * reaches every user of it.
     */
    public static final FloatRange DEFAULT;

    public FloatRange() {
        min = -Float.MAX_VALUE;
        max = Float.MAX_VALUE;
    }

    public FloatRange(float min, float max) {
        // Reversed arguments are swapped, so new FloatRange(3f, 1f) holds [1, 3].
        setRange(min, max);
    }

    public FloatRange(FloatRange toCopy) {
        this.min = toCopy.min;
        this.max = toCopy.max;
    }

    public void setRange(float min, float max) {
        if (min > max) {
            this.min = max;
            this.max = min;
            return;
        }
        this.min = min;
        this.max = max;
    }

    public void copyFrom(FloatRange toCopy){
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
        // Length of the first chunk; each later chunk's length is read from the packed character
        // just before it.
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
                        key = 98;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 108;
                        break;
                    case 5:
                        key = 15;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (44 ^ key));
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
        DEFAULT = new FloatRange();
    }

    @Override
    public String toString(){
        if (min == -Float.MAX_VALUE && max == Float.MAX_VALUE){
            return labels[0];
        } else {
            // Only non-default ranges reach here; on the full span, Float.MAX_VALUE minus
            // -Float.MAX_VALUE overflows to positive infinity.
            return "" + min + "" + max + labels[1] + getLength() + "";
        }
    }

    /**
     * Determines if a value is between (or equal to) 2 other values.
     * @param val The value to test.
     * @param min Minimum value.
     * @param max Maximum value.
     */
    public static boolean isWithin(float val, float min, float max){
        return val >= min && val <= max;
    }

    public boolean contains(float val){ return isWithin(val, min, max); }

    public boolean containsRange(FloatRange other){
        // Inclusive containment: [0, 10] contains [0, 10] itself and [2, 3], but not [-1, 3].
        return min <= other.min && max >= other.max;
    }

    public float getMin(){
        return min;
    }

    public float getMax(){
        return max;
    }

    public boolean overlaps(FloatRange other){ return min <= other.max && other.min <= max; }

    public void setMin(float min){
        // On [2, 5], setMin(7) lifts max too and gives [7, 7]; setMin(1) only widens, giving [1,
        // 5].
        setRange(min, Math.max(min, max));
    }

    public void setMax(float max){
        // On [2, 5], setMax(1) pulls min down too and gives [1, 1].
        setRange(Math.min(min, max), max);
    }

    /**
     * The 0.5f literal keeps the arithmetic in float; the full span centers at exactly 0.
     */
    public float getCenter(){ return (getMin() + getMax()) * 0.5f; }

    public float getLength(){ return getMax() - getMin(); }

    /**
     * Compare this range against another range.
     * @return -1 if range is less than (or before) other, 0 if they overlap, 1 if range is greater than (or after) other.
     */
    public int compareRange(FloatRange other){
        if (overlaps(other)){
            return 0;
        } else if (getMax() < other.getMin()) {
            // Only disjoint ranges get here, so a max below the other's min means before: [0, 1]
            // against [2, 3] gives -1.
            return -1;
        }
        return 1;
    }

    /**
     * Get a range that only contains the values shared between this range and min2 to max2.
     */
    public FloatRange intersect(float min2, float max2){
        // The full float span is the start point, so the two setters below can only narrow it.
        FloatRange intersection = new FloatRange();
        intersection.setMin(Math.max(min2, getMin()));
        // On [0, 10], intersect(5, 20) first gives [5, MAX] and then [5, 10]. With no shared
        // values, as in [0, 1].intersect(3, 4), setMin gives [3, MAX] and then setMax(1) pulls min
        // down, so the result is the single point [1, 1].
        intersection.setMax(Math.min(max2, getMax()));
        return intersection;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FloatRange other)) return false;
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
