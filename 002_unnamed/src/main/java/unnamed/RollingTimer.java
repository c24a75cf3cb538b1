package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.stream.IntStream;

public class RollingTimer {
    final long[] durations;
    private final long[] stamps;
    private final int capacity;
    private int wraps = 0;
    private int count = 0;
    private long startNanos = -1;
    protected final StopHandle stopHook = this::stop;

    private static String name;

    private static RollingTimer noop;

    private static final String[] messages;

    static {
        messages = decodeMessages("", '\u0004', 2);
        noop = new NoopRollingTimer(messages[0], 0);
    }

    // Each chunk is prefixed by its length; the first length is passed in.
    private static String[] decodeMessages(String data, char firstLength, int count) {
        String[] decoded = new String[count];
        int n = 0;
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                chars[pos] = (char) (chars[pos] ^ (60 ^ keyAt(pos % 7)));
                pos++;
            } while (pos < chars.length);
            decoded[n++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= data.length()) {
                return decoded;
            }
            chunkLength = data.charAt(offset);
        }
    }

    private static int keyAt(int index) {
        switch (index) {
            case 0:
                return 22;
            case 1:
                return 2;
            case 2:
                return 22;
            case 3:
                return 68;
            case 4:
                return 84;
            case 5:
                return 54;
            default:
                return 45;
        }
    }

    RollingTimer(String name, int capacity) {
        this.durations = new long[capacity];
        this.stamps = new long[capacity];
        this.capacity = capacity;
        RollingTimer.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSampled(int sampleRate) {
        return count % sampleRate == 0;
    }

    public final StopHandle start() {
        return begin(1);
    }

    /**
     * @param stamp Metadata value to associate with this timing event.
     */
    public StopHandle begin(long stamp) {
        if (startNanos != -1)
            throw new IllegalStateException(messages[1]);

        startNanos = System.nanoTime();
        stamps[count % durations.length] = stamp;

        if (wraps > capacity) {
            wraps -= capacity;
            count -= capacity;
        }

        return stopHook;
    }

    public void stop() {
        final int level = StepTimer.getLevel();
        long endNanos = System.nanoTime();
        long duration = endNanos - startNanos;
        durations[count % durations.length] = duration;

        count++;

        if (count >= capacity) {
            wraps++;
        }

        startNanos = -1;
        if (Settings4.current() != null) {
            StepTimer.setLevel(level + 1);
        }
    }

    public void reset() {
        count = 0;
        wraps = 0;
    }

    public DoubleSummaryStatistics summarize() {
        return IntStream.range(0, count - wraps)
                .filter(i -> {
                    if(durations[i] == -1){
                        return false;
                    }
                    if(stamps[i] ==  0){
                        return false;
                    }
                    return true;
                })
                .mapToDouble(i -> durations[i] / (1e6*stamps[i]))
                .summaryStatistics();
    }

    public static RollingTimer create(String name, int capacity, boolean enabled) {
        if (!enabled || !(StepTimer.ready || StepTimer.tracing))
            return noop;

        if (capacity <= 0)
            return noop;

        return new RollingTimer(name, capacity);
    }

    public final StopHandle startSynced() {
        return startSyncedAt(1);
    }

    public StopHandle startSyncedAt(long stamp) {
        final int sentinel = StepTimer.levelSentinel();
        int slot;
        synchronized (durations) {
            slot = count % capacity;
            count++;

            if (wraps > capacity) {
                wraps -= capacity;
                count -= capacity;
            }
            if (count >= capacity) {
                wraps++;
            }
        }
        this.durations[slot] = -1;
        this.stamps[slot] = stamp;
        final SlotHandle slotHandle = new SlotHandle(this, slot);
        if (sentinel == 0) {
            Settings4.apply("");
        }
        return slotHandle;
    }
}
