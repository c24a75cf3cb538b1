package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Records timestamps for a series of labelled intervals and logs them on close.
 */
public class LapTimer implements AutoCloseable
{
    static boolean debugEnabled;

    final static boolean active;
    final long[] timestamps;
    final String[] labels;
    private static final String messages[];
    private static String title;
    private long startTime;
    private int index;
    private long threshold = 0;
    private long elapsed;

    private static boolean enabled;

    public static void setDebugEnabled(boolean debugEnabled)
    {
        LapTimer.debugEnabled = debugEnabled;
    }

    public void setThreshold(long threshold)
    {
        this.threshold = threshold;
    }

    static
    {
        // decodes the message table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\t';
        setEnabled(true);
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
                        mask = 16;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (83 ^ mask));
                i++;
            }
            while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= encodedLength) break;
            partLength = encoded.charAt(offset);
        }
        messages = decoded;
        debugEnabled = false;
        active = false;
    }

    public LapTimer(String title, int intervals)
    {
        LapTimer.title = title;
        this.timestamps = new long[intervals];
        reset();
        this.labels = new String[intervals];
        Arrays.setAll(labels, Integer::toString);
    }

    private static List<Long> createSyncList()
    {
        return Collections.synchronizedList(new ArrayList<>());
    }

    private LapTimer(String title, String... labels)
    {
        this(title, labels.length);
        // while disabled, the first label is copied before the bounds check
        boolean checkBounds = isEnabled();
        for (int i = 0; !checkBounds || i < labels.length; i++)
        {
            checkBounds = true;
            this.labels[i] = labels[i];
        }
    }

    public void reset()
    {
        startTime = System.currentTimeMillis();
        index = 0;
    }

    public void mark(String message)
    {
        if (index < timestamps.length)
        {
            labels[index] = message;
            stamp();
        }
    }

    /**
     * Records the current time for the next interval, as long as intervals remain.
     */
    public void stamp()
    {
        if (index < timestamps.length) timestamps[index++] = System.currentTimeMillis();
    }

    private boolean isOverThreshold()
    {
        return elapsed >= threshold;
    }

    /**
     * Logs every interval and the total elapsed time when the total reaches the threshold.
     */
    @Override
    public void close()
    {
        boolean wasEnabled = isEnabled();
        if (!active) return;
        elapsed = System.currentTimeMillis() - startTime;
        if (isOverThreshold())
        {
            var message = new StringBuilder(title);
            var previous = startTime;
            // while disabled, the first interval is appended before the bounds check
            boolean checkBounds = wasEnabled;
            for (int i = 0; !checkBounds || i < labels.length; i++)
            {
                checkBounds = true;
                var label = labels[i];
                long t = timestamps[i];
                message.append('\n').append(label).append(messages[1]).append(Log.formatInterval(previous, t));
                previous = t;
            }
            message.append(messages[0]).append(Log.formatDuration(elapsed));
            Log.logger.debug(message.toString());
        }
    }

    /**
     * Sets the shared enabled flag.
     *
     * @param enabled the new value of the flag.
     */
    public static void setEnabled(boolean enabled)
    {
        LapTimer.enabled = enabled;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    /**
     * A synonym of ! {@link #isEnabled()}
     *
     * @return {@code true} when the shared flag is not set; {@code false} otherwise.
     */
    public static boolean isDisabled()
    {
        return !isEnabled();
    }
}
