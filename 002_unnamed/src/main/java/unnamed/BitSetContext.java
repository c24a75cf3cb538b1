package unnamed;

public class BitSetContext {
    /**
     * One summary per context; its fields stay zero until set.
     */
    public final Summary summary = new Summary();

    public static class Summary {
        public int rangeStart;
        public int rangeEnd;
        public int wordCount;
        public int cardinality;
        public int length;
        public int span;
        public int hash;
    }
}
