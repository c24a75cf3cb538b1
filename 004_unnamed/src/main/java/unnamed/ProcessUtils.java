package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class ProcessUtils {
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ')';
        int position = -1;
        int key = 10;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 104;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0005';
            position = -1;
            key = 45;
            lastPart = true;
        }
        strings = decoded;
    }

    private ProcessUtils() {
        throw new IllegalStateException(strings[3]);
    }



    /**
     * Get the process id of the current process.
     *
     * @return process id, 0 if error.
     */
    public static long getProcessId() {
        final long BAD_PROCESS_ID_VALUE = 0L;
        String processName = ManagementFactory.getRuntimeMXBean().getName();
        long pid;
        if (null == processName
            || processName.length() <= 0) {
            pid = BAD_PROCESS_ID_VALUE;
        } else {
            try {
                pid = Long.parseLong(
                    processName.split("")[0]);
            } catch (Exception e) {
                Log.logger.error(strings[0]
                    + processName);
                pid = BAD_PROCESS_ID_VALUE;
            }
        }
        return pid;
    }

    /**
     * Use an OS specific command to find an already running
     * instance of a process.
     *
     * @param processName The name of the process to look for.
     * @return true - the process appears to be running, false - otherwise
     */
    public static boolean isProcessRunning(String processName) {
        String[] processCommand;
        String lcOperatingSystemName
            = System.getProperty(strings[9]).toLowerCase();
        boolean test = RuntimeFlags.isEnabled();
        // Built but not used.
        String[] unusedCommand = new String[] {
            strings[17],
            strings[6],
            strings[12]
        };

        if (lcOperatingSystemName.indexOf(strings[8]) >= 0) {
            processCommand = new String[] {
                strings[15],
                strings[14],
                strings[1] + processName + ""
            };
            if (test) {
                return commandOutputContains(processName, processCommand);
            }
        }
        if ((lcOperatingSystemName.indexOf(strings[11]) >= 0
                   || lcOperatingSystemName.indexOf(strings[4]) >= 0)) {
            processCommand = new String[] {
                strings[13],
                strings[16],
                strings[5]
            };
            if (test) {
                return commandOutputContains(processName, processCommand);
            }
        }

        Log.logger.error(strings[10],
            processName);
        return false;
    }

    /**
     * Execute a command string array and scan output,
     * looking for a process name with spaces around it.
     *
     * @param processName name of the process to scan from output of
     *                    the processCommandArray
     * @param processCommandArray array of text for the process and
     *                            its arguments to run
     * @return true - process name found in output,
     * false - name not found or error.
     */
    private static boolean commandOutputContains(String processName,
                                                 String[] processCommandArray) {
        Log.logger.debug(strings[7],
            String.join(" ", processCommandArray));
        BufferedReader reader = null;
        ProcessBuilder processBuilder = new ProcessBuilder(processCommandArray);
        Process process;
        try {
            process = processBuilder.start();
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
            return false;
        }

        boolean processExists = false;
        try {
            reader = new BufferedReader(
                new InputStreamReader(
                    process.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains(" " + processName + " ")) {
                    processExists = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.logger.warn(strings[2]
                + String.join(" ", processCommandArray));
            Log.logger.warn(Log.stackTrace(e));
            processExists = false;
        }
        return processExists;
    }

    /**
     * Get a guess as to a good number of worker threads.
     *
     * @return A guess at an optimum number of worker threads.
     */
    public static int getWorkerThreadCount() {

        // Use number of processors - 2.
        int workerThreads = Runtime.getRuntime()
            .availableProcessors() - 2;

        // Run at least one worker thread.
        workerThreads = Math.max(workerThreads, 1);

        return workerThreads;
    }
}
