package unnamed;

public class BufferImg {
    /**
     * Mutable statics shared by the whole program; a change affects every later reader.
     */
    public static int samples = 4;
    public static int depth = 24;
    public static double factor = 1.0;
}
