package unnamed;

/**
 * Operations share one static string table; setStrings swaps it for all of them, and it starts as
 * an empty array.
 */
public abstract class BitwiseOperation {
    private static String[] strings = new String[0];

    public static String[] getStrings() {
        return strings;
    }

    public static void setStrings(String[] value) {
        strings = value;
    }

    protected abstract int getId();

    protected abstract boolean begin(BitSetContext bitSets);

    protected abstract boolean applyWord(int wordOffset, int index, long[] words, long[] operand, long mask);

    protected abstract boolean applyRange(int wordOffset, int from, int to, long[] words, long[] operand);

    protected void finish(int rangeStart, int rangeEnd) {
    }
}
