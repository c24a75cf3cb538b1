package unnamed;

import annotations.Nullable;

public class ElapsedTimer {
    protected long startTime;
    private static String name;
    private static final String[] messages;

    public ElapsedTimer() {
        super();
        this.startTime = System.currentTimeMillis();
    }

    public long logLap(@Nullable final String s) {
        return this.logLapAbove(s, 0L);
    }

    public long logLapAbove(@Nullable final String s, final long n) {
        final long currentTimeMillis = System.currentTimeMillis();
        final long n2 = currentTimeMillis - this.startTime;
        if (n2 >= n) {
            this.logTime(n2, s);
        }
        return currentTimeMillis;
    }

    public long getElapsed() {
        return System.currentTimeMillis() - this.startTime;
    }

    public long restart(@Nullable final String s) {
        return this.restartLogging(s, 0L);
    }

    public long restartLogging(@Nullable final String s, final long n) {
        return this.startTime = this.logLapAbove(s, n);
    }

    protected void logTime(final long n, @Nullable String message) {
        if (message == null) {
            message = ElapsedTimer.messages[0];
        }
        Log.logger.warn(message + ElapsedTimer.messages[1] + Log.formatDuration(n));
    }

    public static void setName(final String name) {
        ElapsedTimer.name = name;
    }

    public static String getName() {
        return ElapsedTimer.name;
    }

    static {
        setName("");
        // decodes the XOR-encoded messages; each piece after the first is prefixed by its length
        final String[] decoded = new String[2];
        int count = 0;
        final String block = "";
        final int blockLength = "".length();
        char pieceLength = '\u000e';
        int position = -1;
        while (true) {
            position++;
            final char[] chars = block.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do {
                final int salt;
                switch (index % 7) {
                    case 0:
                        salt = 24;
                        break;
                    case 1:
                        salt = 55;
                        break;
                    case 2:
                        salt = 92;
                        break;
                    case 3:
                        salt = 67;
                        break;
                    case 4:
                        salt = 62;
                        break;
                    case 5:
                        salt = 77;
                        break;
                    default:
                        salt = 100;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += pieceLength) < blockLength) {
                pieceLength = block.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
