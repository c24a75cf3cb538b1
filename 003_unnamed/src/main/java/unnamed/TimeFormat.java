package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormat {

    private TimeFormat() {
    }

    public static String nowFormatted(String pattern) {
        // A new formatter is made for each call; none is shared between threads.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // the time since start (in milliseconds), to the second, as h:mm:ss
    public static String formatRounded(long start) {
        // Rounds to the nearest second: 3725000 ms gives "1:02:05"; hours are not wrapped at 24.
        long seconds = Math.round((System.currentTimeMillis() - start) / 1000.0);
        return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
