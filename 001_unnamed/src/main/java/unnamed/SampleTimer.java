package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

/**
 * Collects durations in system nanoseconds.
 * When no capacity is requested, uses a no-op implementation.
 */
public class SampleTimer {
    
    final long[] durations;
    private final long[] values;
    private final int capacity;
    private static String name;
    private static SampleTimer noOpTimer;
    private static final String[] messages;
    
    SampleTimer(String name, int capacity) {
        durations = new long[capacity];
        values = new long[capacity];
        this.capacity = capacity;
        SampleTimer.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Returns {@code true} when the sample count is a multiple of {@code interval}.
     */
    public boolean isSampleDue(int interval) {
        return count % interval == 0;
    }
    
    protected final TimerHandle stopAction = this::stop;
    
    public final TimerHandle start() {
        return startSampling(1);
    }
    
    /**
     * Starts a timing sample.
     * Must be paired with {@link #stop()}.
     * Throws if the previous one hasn't been stopped.
     */
    public TimerHandle startSampling(long sampleCount) {
        if (startNanos != -1) {
            throw new IllegalStateException(messages[1]);
        }
        startNanos = System.nanoTime();
        values[count % durations.length] = sampleCount;
        if (skipped > capacity) {
            skipped -= capacity;
            count -= capacity;
        }
        return stopAction;
    }
    
    private int skipped = 0;
    
    /**
     * Ends the timing sample.
     */
    public void stop() {
        final long endNanos = System.nanoTime();
        final long nanos = endNanos - startNanos;
        final int key = TimingRecorder.getMode();
        durations[count % durations.length] = nanos;
        count += 1;
        if (count >= capacity) {
            skipped += 1;
        }
        startNanos = -1L;
        if (Tools.getInstance() != null) {
            TimingRecorder.setMode(key + 1);
        }
    }
    
    private int count = 0;
    
    public void reset() {
        count = 0;
        skipped = 0;
    }
    
    public DoubleSummaryStatistics getStatistics() {
        return IntStream.range(0, count - skipped).filter(i -> (
                (durations[i] != -1) && (values[i] != 0)
        )).mapToDouble(i -> durations[i] / (1e6 * values[i])).summaryStatistics();
    }
    
    public static SampleTimer create(String name, int capacity, boolean enabled) {
        return enabled && (TimingRecorder.active || TimingRecorder.enabled) && (capacity > 0)
                ? new SampleTimer(name, capacity)
                : noOpTimer;
    }
    
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int pos = -1;
        // XOR-encoded message table; every segment after the first is preceded by its length
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 127;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 96;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 40;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (55 ^ key));
                j++;
            } while (j < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        messages = decoded;
        SampleTimer.noOpTimer = new DisabledSampleTimer(messages[0], 0);
    }
    
    public final TimerHandle startConcurrent() {
        
        return startSynchronized(1);
    }
    
    /**
     * @return an AutoClosable instance that stops the sample when closed.
     */
    public TimerHandle startSynchronized(long notCollected) {
        
        final int key = TimingRecorder.getMode();
        int slot;
        synchronized (durations) {
            slot = count % capacity;
            count += 1;
            if (skipped > capacity) {
                skipped -= capacity;
                count -= capacity;
            }
            if (count >= capacity) {
                skipped += 1;
            }
        }
        durations[slot] = -1L;
        values[slot] = notCollected;
        SampleHandle handle = new SampleHandle(this, slot);
        if (key != 0) Tools.log("");
        return handle;
    }
    
    private long startNanos = -1L;
}
