/*
 * Provides runtime helpers: reading the JVM's process id, checking whether an id appears in the
 * output of a process-listing command chosen by operating system, and sizing a worker pool from
 * the processor count. Fixed texts come from a string table decoded once at class load and read by
 * crt. isProcessRunning picks a command by matching the lowercased OS property against table
 * entries and passes it to processOutputContains, which starts the command and scans its standard
 * output.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class SystemProbe {
    private static final String[] STRINGS = decodeStrings();

    /**
     * Throws so the class can't be instantiated; all of its members are static.
     */
    private SystemProbe() {
        // not called
        throw new IllegalStateException(crt(7));
    }

    /**
     * Takes the first token of the runtime MXBean name as the id. Returns 0 when the name is null
     * or empty, or when the token does not parse; in the parse case the name is also logged.
     */
    public static long getProcessId() {
        String id = ManagementFactory.getRuntimeMXBean().getName();

        long processId = 0;

        if (null != id && id.length() > 0) {
            try {
                String[] tokens = id.split("");
                processId = Long.parseLong(tokens[0]);
            } catch (Exception ex) {
                Log.LOGGER.error(crt(2) + id);
            }
        }

        return processId;
    }

    /**
     * Returns false and logs the pid when no OS branch matches or when FileLocator.getSettings
     * returns non-null. The first branch appends pid to its last argument, while the second runs a
     * fixed command and relies only on the output scan.
     */
    public static boolean isProcessRunning(String pid) {
        Settings4[] loggers = FileLocator.getSettings();

        // Lowercased before the substring checks below.
        String os = System.getProperty(crt(16)).toLowerCase();
        String[] defaultCommand = {crt(4), crt(10), crt(0)};
        String[] osCommand;

        // a command is only run while getSettings() returns null
        if (os.indexOf(crt(1)) >= 0) {
            osCommand = new String[]{crt(6), crt(3), crt(17) + pid + ""};
            if (loggers == null) {
                return processOutputContains(pid, osCommand);
            }
        }

        // Also reached when the first branch matched but getSettings was non-null; in that case
        // this check runs against the same OS text.
        if (os.indexOf(crt(13)) >= 0 || os.indexOf(crt(9)) >= 0) {
            osCommand = new String[3];
            osCommand[0] = crt(14);
            osCommand[1] = crt(11);
            osCommand[2] = crt(12);
            if (loggers == null) {
                return processOutputContains(pid, osCommand);
            }
        }

        Log.LOGGER.error(crt(8), pid);

        return false;
    }

    /**
     * Returns true at the first output line that contains the pid with a space on each side, so
     * pid "12" does not match " 123 ". A start failure logs the stack trace, and a read failure
     * logs the command and the trace; both return false, as does reaching the end of the output.
     */
    private static boolean processOutputContains(final java.lang.String pid, final java.lang.String[] osCommand) {
        Log.LOGGER.debug(crt(15), String.join(" ", osCommand));

        ProcessBuilder ps = new ProcessBuilder(osCommand);

        Process pr = null;
        try {
            pr = ps.start();
        } catch (IOException e) {
            Log.LOGGER.error(Log.stackTraceOf(e));
            return false;
        }

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(pr.getInputStream()));
            String line;

            while ((line = in.readLine()) != null) {
                if (line.contains(" " + pid + " ")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.LOGGER.warn(crt(5) + String.join(" ", osCommand));
            Log.LOGGER.warn(Log.stackTraceOf(e));
            return false;
        }

        return false;
    }

    public static int getWorkerThreadCount() {
        // Leaves two processors free but never goes below one: 8 processors give 6, and 2 or 1
        // give 1.
        return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
    }

    private static String crt(int index) {
        return STRINGS[index];
    }

    // Unpacks the class's string table: chunks of packed text, each one XOR-decoded with a rotating mask.
    private static String[] decodeStrings() {
        // The 18 slots must hold every chunk from both parts, since count keeps running across
        // them.
        String[] table = new String[18];
        int count = 0;
        String[] packedParts = {"", ""};
        int[] firstChunkLengths = {6, 7};
        int[] keys = {99, 37};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int length = packed.length();
            int chunkLength = firstChunkLengths[part];
            int position = -1;
            while (true) {
                position++;
                table[count++] = decodeChunk(packed.substring(position, position + chunkLength), keys[part]);
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = packed.charAt(position);
            }
        }
        return table;
    }

    /**
     * The mask cycles by index % 7; for example, index 0 uses mask 37, so with key 99 the first
     * character is XORed with 99 ^ 37 = 70.
     */
    private static String decodeChunk(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 37;
                    break;
                case 1:
                    mask = 70;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 50;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
