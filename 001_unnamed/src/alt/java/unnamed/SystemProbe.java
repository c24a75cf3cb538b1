package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class SystemProbe {
    private static final String[] strings;

    private SystemProbe() {
        throw new IllegalStateException(strings[0]);
    }

    public static long getProcessId() {
        String name = ManagementFactory.getRuntimeMXBean().getName();

        try {
            if (name != null && name.length() > 0) {
                return Long.parseLong(name.split("")[0]);
            }
        } catch (Exception e) {
            AppLog.logger.error(strings[7] + name);
        }

        return 0L;
    }

    public static boolean isProcessRunning(String processName) {
        Settings3[] entries = GuardRegistry.getEntries();
        String osName = System.getProperty(strings[6]).toLowerCase();
        String[] command = new String[]{strings[13], strings[15], strings[16]};
        if (osName.indexOf(strings[2]) >= 0 && entries == null) {
            command = new String[]{strings[9], strings[10], strings[14] + processName + ""};
        } else if ((osName.indexOf(strings[12]) >= 0 || osName.indexOf(strings[17]) >= 0) && entries == null) {
            command = new String[]{strings[3], strings[5], strings[1]};
        } else {
            AppLog.logger.error(strings[8], processName);
            return false;
        }

        return runCommandContains(processName, command);
    }

    private static boolean runCommandContains(String processName, String[] command) {
        AppLog.logger.debug(strings[11], String.join(" ", command));
        ProcessBuilder builder = new ProcessBuilder(command);

        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            AppLog.logger.error(AppLog.describe(e));
            return false;
        }

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;

            while ((line = reader.readLine()) != null) {
                if (line.contains(" " + processName + " ")) {
                    return true;
                }
            }
        } catch (Exception e) {
            AppLog.logger.warn(strings[4] + String.join(" ", command));
            AppLog.logger.warn(AppLog.describe(e));
            return false;
        }

        return false;
    }

    public static int getWorkerCount() {
        return Math.max(Runtime.getRuntime().availableProcessors() - 2, 1);
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char pieceLength = ' ';
        int offset = -1;
        int key = 110;
        boolean lastPart = false;

        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + pieceLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += pieceLength) < packedLength) {
                pieceLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }

            packed = "";
            packedLength = "".length();
            pieceLength = '\u0006';
            offset = -1;
            key = 84;
            lastPart = true;
        }

        strings = decoded;
    }
}
