package unnamed;

import annotations.Nullable;

public class StopWatch {

    protected long startTime = System.currentTimeMillis();
    private static boolean enabled;
    private static final String[] messages;

    /**
     * Gets the current time and logs the elapsed
     * @param label [@nullable String] An optional description of the lap
     * @return [long] Returns the current time to determine the start of the next lap
     */
    public long lap(@Nullable String label) {
        return this.lapIfOver(label, 0);
    }

    public long lapIfOver(@Nullable String label, long overMS) {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - this.startTime;
        if(elapsed >= overMS)
            this.logElapsed(elapsed, label);
        return currentTime;
    }

    public long elapsed() {
        return System.currentTimeMillis()-this.startTime;
    }

    public long restartAndLog(@Nullable String label) {
        return this.restart(label, 0);
    }

    public long restart(@Nullable String label, long overMS) {
        this.startTime = this.lapIfOver(label, overMS);
        return this.startTime;
    }

    protected void logElapsed(long elapsed, @Nullable String label) {
        if(label == null)
            label = messages[0];
        Log.logger.warn(label + messages[1] + Log.formatDuration(elapsed));
    }
    
    public static void setEnabled(boolean aFlag) {
        enabled = aFlag;
    }

    public static boolean isEnabled() {
        return enabled;
    }
    
    public static boolean isDisabled() {
        if(isEnabled())
            return false;
        else
            return true;
    }
    
    // decodes the packed string table
    static {
        StopWatch.setEnabled(false);
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000e';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (122 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
