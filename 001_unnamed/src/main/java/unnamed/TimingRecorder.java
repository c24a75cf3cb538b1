/*
 * Records wall-clock millisecond checkpoints into labelled slots and, when closed, builds a
 * per-step timing report for a debug logger. The constructor sizes the slots and calls restart().
 * After that, record() or addLabel(label) fills the slots in order until the array is full.
 * close() then measures the total elapsed time and reports once it reaches the limit. Static state
 * is shared by every instance: the latest constructor's tag heads each report, and the mode
 * counter that SampleTimer reads and increments lives here.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TimingRecorder implements AutoCloseable {
    static boolean enabled = false;
    private static final boolean quiet = false;
    /**
     * This is evaluated once at class initialization, so later setEnabled calls change enabled but
     * not active, which close() checks.
     */
    static final boolean active = quiet || enabled;
    private static String name;
    final String[] labels;
    final long[] times;
    private long startTime;
    private int count;

    public static void setEnabled(boolean flag) {
        enabled = flag;
    }

    /**
     * It is zero by default, so any non-negative elapsed time meets the threshold.
     */
    private long limit = 0;
    private long elapsed;

    public void setLimit(long millis) {
        limit = millis;
    }

    private  static List<Long> newSynchronizedList() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Delegates to the sizing constructor and then overwrites the default index labels; the number
     * of labels fixes the slot count.
     */
    private TimingRecorder(String tag, String... newLabels) {
        this(tag, newLabels.length);
        for (int i = 0; i < newLabels.length; i++) {
            labels[i] = newLabels[i];
        }
    }

    public TimingRecorder(String tag, int length) {
        // Each new recorder replaces the heading that every instance's report uses.
        name = tag;
        times = new long[length];
        restart();
        labels = new String[length];
        // Default labels are slot indexes, so a length of 3 gives "0", "1" and "2".
        Arrays.setAll(labels, Integer::toString);
    }

    /**
     * Resets only the write position; old timestamps stay until overwritten from slot 0.
     */
    public void restart() {
        startTime = System.currentTimeMillis();
        count = 0;
    }

    /**
     * The label goes into the slot that record() fills next, so it names that checkpoint; once the
     * slots are full, both are skipped.
     */
    public void addLabel(String label) {
        if (count < times.length) {
            labels[count] = label;
            record();
        }
    }

    public void record() {
        if (count < times.length) {
            times[count++] = System.currentTimeMillis();
        }
    }

    private boolean isLimitExceeded() {
        return elapsed >= limit;
    }

    @Override
    public void close() {
        if (!active) return;
        elapsed = System.currentTimeMillis() - startTime;
        if (isLimitExceeded()) {
            final StringBuilder sb = new StringBuilder(name);
            // Each interval runs from the previous checkpoint to this one, starting at startTime:
            // a start of 1000 with times 1010 and 1025 passes the pairs 1000–1010 and 1010–1025.
            long time = startTime;
            for (int i = 0; i < labels.length; i++) {
                String label = labels[i];
                sb.append('\n').append(label).append(messages[1]).append(
                        Log.formatInterval(time, times[i]));
                time = times[i];
            }
            sb.append(messages[0]).append(Log.formatDuration(elapsed));
            Log.logger.debug(sb.toString());
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\t';
        int pos = -1;
        // Resets the shared mode counter during class initialization.
        setMode(0);
        // XOR-encoded message table; every segment after the first is preceded by its length
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 49;
                        break;
                    case 2:
                        key = 73;
                        break;
                    case 3:
                        key = 62;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 109;
                        break;
                    default:
                        key = 35;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (75 ^ key));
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
    }

    public static void setMode(int mode) {
        TimingRecorder.mode = mode;
    }

    public static int getMode() {
        return TimingRecorder.mode;
    }

    private static int mode;

    /**
     * The result follows the static mode, which SampleTimer.stop may increment, so it changes to 0
     * once mode leaves zero.
     */
    public static int computeFlag() {
        if (getMode() == 0) {
            return 0X58;
        }
        return 0;
    }

}
