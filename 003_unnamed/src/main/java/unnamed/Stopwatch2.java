package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

/**
 * Collection of timings with summary statistics.
 */
public class Stopwatch2
{
    private final static String decodedStrings[];
    private static Stopwatch2 disabledInstance;
    final long[] durations;
    private final long[] targets;
    private final int window;
    private int dropped = 0, count = 0;
    private long startNanos = -1;

    /**
     * A reference to this instance's {@link #stop()} method.
     * This reference is passed to the caller during {@link #startAt(long)}.
     */
    protected final VoidCloseable stopHandle = this::stop;
    private static String name ;

    public String getName()
    {
        return name;
    }

    public boolean isEveryNth(int n)
    {
        return count % n == 0;
    }

    static
    {
        // decodes the message table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0004';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch (i % 7)
                {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (58 ^ mask));
                i++;
            }
            while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= encodedLength) break;
            partLength = encoded.charAt(offset);
        }
        decodedStrings = decoded;
        disabledInstance = new NoopStopwatch(decodedStrings[0], 0);
    }

    Stopwatch2(String name, int window)
    {
        durations = new long[window];
        targets = new long[window];
        this.window = window;
        Stopwatch2.name = name;
    }

    /**
     * Starts an individual timer, to be ended later.
     *
     * @return {@link #stopHandle}
     *
     * @see #startAt(long)
     */
    public final VoidCloseable start()
    {
        return startAt(1);
    }

    /**
     * Starts an individual timer, to be ended later.
     *
     * @param count The number of operations the measured duration is divided by
     *              in {@link #summarize()}.
     *
     * @return {@link #stopHandle}
     *
     * @see #stop()
     */
    public VoidCloseable startAt(long count)
    {
        if (startNanos != -1) throw new IllegalStateException(decodedStrings[1]);
        startNanos = System.nanoTime();
        targets[this.count % durations.length] = count;
        if (dropped > window)
        {
            dropped -= window;
            this.count -= window;
        }
        return stopHandle;
    }

    public void stop()
    {
        boolean wasEnabled = LapTimer.isEnabled();
        long now = System.nanoTime();
        durations[count % durations.length] = now - startNanos;
        count++;
        if (count >= window) dropped++;
        startNanos = -1;
        if (Checks.isChecked()) return;
        LapTimer.setEnabled (!wasEnabled);
    }

    public void reset()
    {
        count = 0;
        dropped = 0;
    }

    /**
     * Summarizes the completed durations in milliseconds per counted operation.
     */
    public DoubleSummaryStatistics summarize()
    {
        return IntStream.range(0, count - dropped)
                .filter((int i) -> durations[i] != -1 && targets[i] != 0)
                .mapToDouble(i -> durations[i] / (1e6 * targets[i]))
                .summaryStatistics();
    }

    /**
     * Creates a new instance of {@link Stopwatch2} for use.
     * @param name A descriptive name of the metric being tracked.
     * @param window The number of durations to record before dropping values and overwriting them, in the
     *               fashion of a ring buffer.
     * @param producing Whether measurements are wanted.
     * @return A new instance, or the shared no-op instance when measuring is off or {@code window} is not positive.
     */
    public static Stopwatch2 create(String name, int window, boolean producing)
    {
        if (!producing || (!LapTimer.active && !LapTimer.debugEnabled) || window <= 0) return disabledInstance;
        else return new Stopwatch2(name, window);
    }

    /**
     * Begins the timer. The durations used will be reported per-invocation.
     *
     * @see #beginAt(long)
     */
    public final VoidCloseable begin()
    {
        return beginAt(1);
    }

    /**
     * Starts an individual timer, ended by closing the returned section.
     *
     * @param count The number of operations the measured duration is divided by
     *              in {@link #summarize()}.
     *
     * @return A {@link StopwatchSection} that records the duration when closed.
     */
    public VoidCloseable beginAt(long count)
    {
        boolean wasEnabled = LapTimer.isEnabled();
        int ident;
        synchronized (durations)
        {
            ident = this.count % window;
            this.count++;
            if (dropped > window)
            {
                dropped -= window;
                this.count -= window;
            }

            if (this.count >= window) dropped++;
        }
        durations[ident] = -1;
        targets[ident] = count;
        var section = new StopwatchSection(this, ident);
        if (!wasEnabled)
        {
            boolean uncovered = !Checks.isChecked();
            Checks.setChecked(uncovered);
        }
        return section;
    }

}
