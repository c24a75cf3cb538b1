/*
 * Wraps an interval and its interval group as a constant Buildable whose evaluate passes a text
 * lookup to the interval. If the interval is an Evaluator it is called directly with the key built
 * in the static initializer; otherwise Lookup.resolve handles the text.
 */
package unnamed;

import annotations2.RuntimeOnly;

public class Row implements Buildable {
    private IntervalGroup context;
    private Interval source;
    /**
     * Built once in the static initializer, interned, and passed as the first argument of the
     * Evaluator call in evaluate.
     */
    private static final String key;

    static {
        // decodes the obfuscated key; always runs at least once
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 116;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 43;
                    break;
            }
            // Each character is XORed with 101 combined with a mask picked by its index modulo 7,
            // so the masks repeat every seven characters.
            chars[index] = (char) (chars[index] ^ (101 ^ mask));
            index++;
        } while (index < chars.length);
        key = new String(chars).intern();
    }

    public IntervalGroup getContext() {
        return this.context;
    }

    public Interval getSource() {
        return this.source;
    }

    public boolean isConstant() {
        return true;
    }

    /**
     * Returns null when no interval is set. split("") breaks the text into one-character strings,
     * for example "ab" into "a" and "b", before the Evaluator sees it.
     */
    @RuntimeOnly
    public Object evaluate(String str) {
        if (this.source == null) {
            return null;
        }
        if (this.source instanceof Evaluator) {
            return ((Evaluator) this.source).evaluate(key, str.split(""));
        }
        return Lookup.resolve(str, this.source);
    }

    /**
     * Maps a null result to a new empty string, so a missing value reads as empty text.
     */
    @RuntimeOnly
    public Object evaluateToString(String str) {
        Object value = evaluate(str);
        return value == null ? new String("") : value.toString();
    }

    public Object lookupValue(String str) {
        return null;
    }

    public String lookupText(String str) {
        return null;
    }

    public Row(IntervalGroup intervalGroup, Interval interval) {
        this.context = intervalGroup;
        this.source = interval;
    }
}
