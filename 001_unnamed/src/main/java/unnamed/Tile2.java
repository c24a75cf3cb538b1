package unnamed;

/* One tile of a copy job (TileLoader.createTiles): the part [from, to) of the job's range, read from the
   input through the source filter, with the buffer allocated for it */
public class Tile2 {

    public static final int DEFAULT = 0;

    private final CopyJob task;
    private final QualityFilter source;
    private final Object input;
    private final double from;
    private final double to;
    private final int mode;
    private byte[] buffer;

    public Tile2(CopyJob task, QualityFilter source, Object input, double from, double to, int mode) {
        this.task = task;
        this.source = source;
        this.input = input;
        this.from = from;
        this.to = to;
        this.mode = mode;
    }

    // GUESS: one byte per unit of the range (the unit the Config limits are given in)
    public void allocate() {
        allocateLimited(Long.MAX_VALUE);
    }

    public void allocateLimited(long limit) {
        // The range length, rounded up and never negative, capped by the limit: 0.2 to 10.5 gives
        // 11.
        long size = Math.min(limit, (long) Math.ceil(Math.max(0.0, to - from)));
        // Kept a little below Integer.MAX_VALUE, so the int cast cannot overflow and the array
        // stays within usual VM limits.
        buffer = new byte[(int) Math.min(size, Integer.MAX_VALUE - 8)];
    }

    public long getSize() {
        // 0 before any allocate.
        return buffer == null ? 0L : buffer.length;
    }

    public CopyJob getTask() {
        return task;
    }

    public QualityFilter getSource() {
        return source;
    }

    public Object getInput() {
        return input;
    }

    public int getMode() {
        return mode;
    }
}
