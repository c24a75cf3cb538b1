/*
 * Writes a plain-text report of the runtime environment, the chosen launch profile and a game
 * version to the application log, optionally sending it to a log file inside a matched instance
 * directory. The labels and keys it uses come from a string table that the static initializer
 * builds once. exportReport attaches the file appender and then calls logReport, which runs the
 * system, launch and version sections in a fixed order. collectDiagnostics runs an external tool
 * and filters its output file, but none of the shown report methods calls it.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class EnvironmentReporter {
    /**
     * Assigned from the string table once the static initializer has filled it.
     */
    public static final String HEADER;
    private static final String SEPARATOR;
    /**
     * Holds 100 slots, which every label and property key below indexes into, so an index past 99
     * throws.
     */
    private static final String[] STRINGS;

    //A class to export a report of the user's environment.
    private EnvironmentReporter() {
    }

    // Decodes the string table: two encoded blocks, each a sequence of length-prefixed parts.
    static {
        String[] strings = new String[100];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Length of the first part; after that, each part's length is the char stored just after
        // the previous part.
        char partLength = '\u0015';
        // Starts at -1 because the loop increments before each read, so the first part begins at
        // index 0.
        int position = -1;
        int key = 92;
        boolean secondPart = false;

        while (true) {
            position++;
            // After a part ends, position points at its length char, and this increment moves past
            // that char to the part's text.
            char[] chars = data.substring(position, position + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                // The mask repeats every 7 chars, so chars 1 and 8 both use 70; combined with key
                // 92 that gives 92 ^ 70 = 26.
                switch (i % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            // Interned so that equal entries share one instance.
            strings[count++] = new String(chars).intern();

            // Moving past the part lands on the next length char; the second block is only reached
            // once the first is used up.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            // The second pass stops the loop, so there are exactly two blocks, and the second uses
            // its own key and first length.
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = "".length();
            partLength = '\u0011';
            position = -1;
            key = 88;
        }

        STRINGS = strings;
        HEADER = STRINGS[95];
        SEPARATOR = STRINGS[79];
    }

    /**
     * Returns the default log path unless a matching instance is found and its appender attaches,
     * in which case the appender's file is returned. The appender is attached before logReport
     * runs, so the report lines also reach that file. Any exception is logged rather than thrown,
     * so the caller always gets a path, even when the report is incomplete.
     */
    public static Path exportReport(Launcher launcher, LaunchProfile profile, GameVersion version, Level level) {
        Path logFile = DefaultPaths.LOG_FILE;
        try {
            Instance instance = launcher.findInstance(profile.getName(), version);
            if (instance != null) {
                logFile = Logging.attachFileAppender(instance.getDirectory().resolve(STRINGS[60]), level);
            }
            logReport(launcher, profile, version);
        } catch (Exception e) {
            Logging.LOGGER.error(Logging.stackTraceOf(e));
        }
        return logFile;
    }

    /**
     * Sections come out in a fixed order: system, launch, then version, each closed by the
     * separator line, with one final line after the last.
     */
    public static void logReport(Launcher launcher, LaunchProfile profile, GameVersion version) {
        logSystemInfo(profile);
        logLaunchInfo(launcher, profile, version);
        Logging.LOGGER.info(STRINGS[79]);
        logVersionInfo(version);
        Logging.LOGGER.info(STRINGS[79]);
        Logging.LOGGER.info(STRINGS[74]);
    }

    /**
     * Logs the build identity, physical memory, JVM heap figures, system properties and
     * environment values, profile and Java details.
     */
    public static void logSystemInfo(LaunchProfile profile) {
        String appName = BuildInfo.getName();
        String appVersion = BuildInfo.getVersion();
        String buildDate = BuildInfo.getBuildDate();
        Date date = new Date();
        String timestamp = new SimpleDateFormat(STRINGS[2]).format(date).replace("", "").replace("", "");
        Logging.LOGGER.info(STRINGS[79]);
        Logging.LOGGER.info(STRINGS[7] + timestamp);
        Logging.LOGGER.info(STRINGS[34] + appName + STRINGS[13] + appVersion);
        // The state read here decides below whether a null profile ends the profile section early.
        String[] state = FlowState.current();
        Logging.LOGGER.info(STRINGS[63] + buildDate);
        Logging.LOGGER.info(STRINGS[79]);
        Logging.LOGGER.info(STRINGS[38]);
        long totalPhysical = SystemMemory.getTotalPhysical();
        Logging.LOGGER.info(STRINGS[91] + SystemMemory.format(totalPhysical) + STRINGS[96]);
        long freePhysical = SystemMemory.getFreePhysical();
        Logging.LOGGER.info(STRINGS[40] + SystemMemory.format(freePhysical) + STRINGS[14]);
        // Heap figures are converted from bytes to whole megabytes by integer division by 1048576
        // (1024 * 1024), so 3,000,000 bytes logs as 2.
        long freeMb = Runtime.getRuntime().freeMemory() / 1048576L;
        String memoryLine = STRINGS[86] + STRINGS[44] + freeMb;
        long maxMb = Runtime.getRuntime().maxMemory() / 1048576L;
        String maxText = String.valueOf(maxMb == Long.MAX_VALUE ? (Object) STRINGS[16] : (Object) Long.valueOf(maxMb));
        memoryLine = memoryLine + STRINGS[46] + maxText;
        long totalMb = Runtime.getRuntime().totalMemory() / 1048576L;
        memoryLine = memoryLine + STRINGS[41] + totalMb;
        Logging.LOGGER.info(memoryLine);
        Logging.LOGGER.info(STRINGS[79]);
        Logging.LOGGER.info(STRINGS[68]);
        Logging.LOGGER.info(STRINGS[25] + System.getProperty(STRINGS[57]));
        Logging.LOGGER.info(STRINGS[54] + System.getProperty(STRINGS[45]));
        Logging.LOGGER.info(STRINGS[82] + System.getProperty(STRINGS[4]));
        Logging.LOGGER.info(STRINGS[66] + System.getProperty(STRINGS[39]));
        Logging.LOGGER.info(STRINGS[21] + System.getProperty(STRINGS[15]));
        Logging.LOGGER.info(STRINGS[92] + System.getProperty(STRINGS[72]));
        Logging.LOGGER.info(STRINGS[70] + System.getProperty(STRINGS[43]));
        Logging.LOGGER.info(STRINGS[19] + System.getProperty(STRINGS[3]));
        Logging.LOGGER.info(STRINGS[58] + System.getProperty(STRINGS[73]));
        Logging.LOGGER.info(STRINGS[17] + System.getProperty(STRINGS[47]));
        Logging.LOGGER.info(STRINGS[69] + System.getenv(STRINGS[56]));
        // Labelled block; the break skips the profile-name line when the profile is null and state
        // is non-null.
        profileInfo:
        {
            if (profile == null) {
                Logging.LOGGER.info(STRINGS[18]);
                if (state != null) {
                    break profileInfo;
                }
                FlowCheck.check(new FlowCheck[1]);
            }
            Logging.LOGGER.info(STRINGS[53] + profile.getName());
        }
        Logging.LOGGER.info(STRINGS[79]);
        Logging.LOGGER.info(STRINGS[64]);
        Logging.LOGGER.info(STRINGS[49] + System.getProperty(STRINGS[6]));
        Logging.LOGGER.info(STRINGS[50] + System.getProperty(STRINGS[81]));
        Logging.LOGGER.info(STRINGS[26] + System.getProperty(STRINGS[89]));
        Logging.LOGGER.info(STRINGS[84] + System.getProperty(STRINGS[37]));
        Logging.LOGGER.info(STRINGS[9] + System.getProperty(STRINGS[97]));
        Logging.LOGGER.info(STRINGS[29] + System.getProperty(STRINGS[8]));
        Logging.LOGGER.info(STRINGS[75] + System.getProperty(STRINGS[10]));
        Logging.LOGGER.info(STRINGS[83] + System.getProperty(STRINGS[98]));
        Logging.LOGGER.info(STRINGS[61] + System.getProperty(STRINGS[35]));
        Logging.LOGGER.info(STRINGS[32] + System.getProperty(STRINGS[59]));
        if (false) {
            String diagnostics = collectDiagnostics();
            Logging.LOGGER.info(STRINGS[79]);
            Logging.LOGGER.info(STRINGS[51]);
            Logging.LOGGER.info(STRINGS[76]);
            Logging.LOGGER.info(diagnostics);
            Logging.LOGGER.info(STRINGS[79]);
        }
    }

    /**
     * Logs whether the profile is modded, the resolved version directory, and the launcher name
     * and version.
     */
    private static void logLaunchInfo(Launcher launcher, LaunchProfile profile, GameVersion version) {
        String[] state = FlowState.current();
        // A null profile or launcher logs two lines, and when state is non-null it returns before
        // any member of either is used.
        if (profile == null || launcher == null) {
            Logging.LOGGER.info(STRINGS[62]);
            Logging.LOGGER.info(STRINGS[30]);
            if (state != null) {
                return;
            }
        }
        if (profile.isModded()) {
            Logging.LOGGER.info(STRINGS[79]);
            Logging.LOGGER.info(STRINGS[31]);
            Logging.LOGGER.info(STRINGS[42]);
            Logging.LOGGER.info(STRINGS[12]);
        }
        // The version path from the launcher is resolved against the profile's game directory, and
        // the absolute form is logged.
        File file = PathUtil.resolve(profile.getGameDirectory(), launcher.getVersionPath(version));
        Logging.LOGGER.info(STRINGS[79]);
        Logging.LOGGER.info(STRINGS[33]);
        Logging.LOGGER.info(STRINGS[88] + file.getAbsolutePath());
        // One of two prefixes is picked depending on whether the launcher is bundled, and it comes
        // before the launcher's name and version.
        String prefix = launcher.isBundled() ? STRINGS[1] : STRINGS[48];
        Logging.LOGGER.info(prefix + launcher.getName() + STRINGS[67] + launcher.getVersion() + "");
    }

    /**
     * Logs ten fields of the version; a null version logs only the closing line.
     */
    private static void logVersionInfo(GameVersion version) {
        String[] state = FlowState.current();
        if (version != null) {
            Logging.LOGGER.info(STRINGS[11] + String.valueOf(version.getId()));
            Logging.LOGGER.info(STRINGS[94] + version.getName());
            Logging.LOGGER.info(STRINGS[80] + String.valueOf(version.getType()));
            Logging.LOGGER.info(STRINGS[90] + version.getMainClass());
            Logging.LOGGER.info(STRINGS[36] + version.getAssetIndex());
            Logging.LOGGER.info(STRINGS[78] + version.getParent());
            Logging.LOGGER.info(STRINGS[65] + version.getJarName());
            Logging.LOGGER.info(STRINGS[27] + version.getReleaseTime());
            Logging.LOGGER.info(STRINGS[0] + version.getArguments());
            Logging.LOGGER.info(STRINGS[52] + version.getComplianceLevel());
            // With state non-null the closing line is skipped after the fields; otherwise it
            // follows them.
            if (state != null) {
                return;
            }
        }
        Logging.LOGGER.info(STRINGS[99]);
    }

    // Runs an external diagnostics tool into a file, then collects the matching sections from it.
    public static String collectDiagnostics() {
        String[] state = FlowState.current();
        // Stays empty, so the method returns an empty string, when no line in the output starts
        // with the section marker.
        String report = "";
        // A relative path, so both the tool's output and the FileReader resolve it against the
        // working directory.
        String outputFile = STRINGS[22];
        try {
            ProcessBuilder builder = new ProcessBuilder(STRINGS[93], STRINGS[5], STRINGS[24], STRINGS[71], outputFile);
            System.out.println(STRINGS[28]);
            // Blocks until the tool exits, so the file is complete before it is read.
            builder.start().waitFor();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it, and returns null in place
            // of a report.
            Thread.currentThread().interrupt();
            return null;
        } catch (IOException e) {
            Logging.LOGGER.debug(Logging.stackTraceOf(e));
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(outputFile))) {
            System.out.println(String.format(STRINGS[85], outputFile));
            String line;
            while ((line = reader.readLine()) != null) {
                // A marker line starts a section: the marker line and the line after it are copied
                // as they are.
                if (line.trim().startsWith(STRINGS[23])) {
                    report = report + line + "\n";
                    report = report + reader.readLine() + "\n";
                    String entry = reader.readLine();
                    // With state null, the line already read is handled first; otherwise it is
                    // dropped and reading resumes with the next line.
                    boolean readNext = state != null;
                    while (true) {
                        if (readNext) {
                            entry = reader.readLine();
                            // A section ends at end of file or at a line starting with the end
                            // marker, and that line is not copied.
                            if (entry == null || entry.trim().startsWith(STRINGS[20])) {
                                break;
                            }
                        }
                        readNext = true;
                        // Within a section, lines starting with either of two prefixes are left
                        // out; all other lines are appended with a newline.
                        if (!entry.trim().startsWith(STRINGS[55]) && !entry.trim().startsWith(STRINGS[77])) {
                            report = report + entry + "\n";
                        }
                    }
                    System.out.println(STRINGS[87]);
                }
            }
            return report;
        } catch (IOException e) {
            Logging.LOGGER.debug(Logging.stackTraceOf(e));
            return null;
        }
    }
}
