/*
 * Wraps an external stitching program: a Stitcher gathers the target path, source path, output
 * mode and numeric options, checks them, then runs the program and captures its output. Callers
 * normally go through the static stitch, which opens a reporter, then stitchWithLog. That method
 * derives the source and target from a Locator and makes the source a scaled copy, then runs a
 * Stitcher. The static string table is built once in the class initializer. getExecutablePath,
 * run, isValid and the messages all read from that table.
 */
package app.fisheye;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NotNull;
import annotations.Nullable;
import unnamed.AppContext5;
import unnamed.CommandRunner;
import unnamed.ConfigHelper;
import unnamed.ConsoleLogger;
import unnamed.Diagnostics;
import unnamed.FileUtils2;
import unnamed.HistoryState;
import unnamed.ImageFormat;
import unnamed.Locator;
import unnamed.Messages;
import unnamed.Reporter;
import unnamed.WorkLogger;

public class Stitcher
{
    /**
     * Base directory that getExecutablePath resolves against when the application is packaged; set
     * at the end of the static initializer.
     */
    private static final Path executablePath;

    private static final String[] strings;

    @NotNull
    public final Path targetPath;

    @NotNull
    public final Path sourcePath;

    @NotNull
    public final OutputMode mode;
    
    public boolean blend = true;
    
    public int gridWidth = 16;

    public int gridHeight = 8;

    public int overlap = 0;

    public int threads = 1;

    public int minMatches = 2;

    /**
     * isValid rejects any value below 0.05.
     */
    public float blendStrength = 0.5f;

    public boolean cropEnabled = true;

    /**
     * Sent to the program only when it differs from 1; bands follows the same rule.
     */
    public int projection = 1;

    public int bands = 1;

    /**
     * Passed as a single argument after its flag when non-empty, so it is not split on spaces.
     */
    @NotNull
    public String extraArgs = "";
    
    @NotNull
    public final WorkLogger logger;

    /**
     * Packaged builds resolve one of two relative paths under executablePath, chosen by isEnabled
     * and by whether ImageUtils.getFlags returns null; unpackaged builds take the tool path from
     * ConfigHelper.
     */
    public static Path getExecutablePath() {
        int[] flags = ImageUtils.getFlags();
        if (Diagnostics.isPackaged()) {
            Path path;
            if (isEnabled()) {
                path = Paths.get(strings[23], strings[2], strings[33], strings[10], strings[16]);
                if (flags != null) {
                    path = Paths.get(strings[14], strings[12], strings[22], strings[32], strings[27]);
                }
            } else {
                path = Paths.get(strings[14], strings[12], strings[22], strings[32], strings[27]);
            }
            return executablePath.resolve(path);
        }
        return Paths.get(ConfigHelper.getInstance().getToolPath());
    }

    /**
     * Read through isEnabled; both getExecutablePath and run branch on it.
     */
    private static final Boolean enabled;

    // Decodes the string table, then sets up the static paths.
    static {
        // Sized for 35 entries; each decoded chunk fills the next slot in order, so the strings[n]
        // indexes used elsewhere depend on this order.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 2;
        int position = -1;
        int key = 90;
        boolean secondBlock = false;
        while (true) {
            position++;
            // Position is advanced past the length character before each chunk is taken.
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                // Each character is XORed with the block key combined with one of seven masks,
                // cycling by position within the chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a chunk gives the length of the next one; reaching the end
            // of the data switches to the second block or stops.
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block uses its own data, first chunk length and key but the same masks.
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            position = -1;
            key = 7;
            secondBlock = true;
        }
        strings = decoded;
        enabled = true;
        // Assigned after strings is filled because it is built from decoded entries.
        executablePath = Paths.get(strings[1], strings[4], strings[25], strings[3], strings[29]);
    }

    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * A null mode falls back to OutputMode.FOLDER and a null logger to ConsoleLogger.INSTANCE;
     * null paths throw at once.
     */
    public Stitcher(@NotNull Path target, @NotNull Path source, @Nullable OutputMode outputMode, @Nullable WorkLogger workLogger) {
        this.targetPath = Objects.requireNonNull(target);
        this.sourcePath = Objects.requireNonNull(source);
        this.mode = outputMode != null ? outputMode : OutputMode.FOLDER;
        this.logger = workLogger != null ? workLogger : ConsoleLogger.INSTANCE;
    }

    public Stitcher(@NotNull Path target, @NotNull Path source, @Nullable OutputMode outputMode) {
        this(target, source, outputMode, null);
    }

    public Stitcher(@NotNull Path target, @NotNull Path source) {
        this(target, source, null);
    }

    /**
     * Returns -1 without running anything when isValid fails, otherwise the program's exit code.
     */
    public int run() {
        if (!isValid()) {
            logger.error(strings[20]);
            return -1;
        }
        List<String> params = new ArrayList<>();
        // The first four arguments are positional in this order: executable, target, source and
        // lower-cased mode name, e.g. "single_image".
        params.add(getExecutablePath().toString());
        params.add(targetPath.toString());
        params.add(sourcePath.toString());
        params.add(mode.name().toLowerCase());
        // The option flags with their values are appended only when isEnabled returns false.
        if (!isEnabled()) {
            params.add(strings[0]);
            params.add(Boolean.toString(blend));
            params.add(strings[13]);
            params.add(Integer.toString(gridWidth));
            params.add(strings[30]);
            params.add(Integer.toString(gridHeight));
            params.add(strings[24]);
            params.add(Integer.toString(overlap));
            params.add(strings[21]);
            params.add(Integer.toString(threads));
            params.add(strings[6]);
            params.add(Integer.toString(minMatches));
            params.add(strings[5]);
            params.add(Float.toString(blendStrength));
            params.add(strings[9]);
            params.add(Boolean.toString(cropEnabled));
            if (projection != 1) {
                params.add(strings[18]);
                params.add(Integer.toString(projection));
            }
            if (bands != 1) {
                params.add(strings[26]);
                params.add(Integer.toString(bands));
            }
            if (!extraArgs.isEmpty()) {
                params.add(strings[11]);
                params.add(extraArgs);
            }
        }

        // All process output is gathered into this buffer and logged in one call after the process
        // ends.
        StringWriter w = new StringWriter(1000);
        // The program runs with its own directory as the working directory.
        int exitCode = CommandRunner.runCommand(w, getExecutablePath().getParent().toFile(), params.toArray(new String[0]));
        logger.info(w.toString());
        logger.info(strings[7] + exitCode);
        // finish is called once per run, after both the output and the exit code are logged.
        logger.finish();
        return exitCode;
    }

    /**
     * The three existence checks log a message naming the path. The range checks return false
     * without logging.
     */
    public boolean isValid() {
        Path exePath = getExecutablePath();
        if (!(exePath.toFile().exists())) {
            logger.error(exePath + strings[19]);
            return false;
        }
        if (!targetPath.toFile().exists()) {
            logger.error(targetPath + strings[31]);
            return false;
        }
        if (!sourcePath.toFile().exists()) {
            logger.error(sourcePath + strings[31]);
            return false;
        }
        if (mode == null){
            return false;
        }
        // Grid dimensions, minMatches and threads must be at least 1; overlap may be 0.
        if (gridWidth < 1){
            return false;
        }
        if (gridHeight < 1){
            return false;
        }
        if (overlap < 0){
            return false;
        }
        if (minMatches < 1){
            return false;
        }
        if (blendStrength < 0.05f){
            return false;
        }
        if (threads < 1){
            return false;
        }
        return true;
    }

    /**
     * Wraps stitchWithLog in a reporter whose title ends with the locator's name; begin and finish
     * bracket the whole job.
     */
    public static boolean stitch(@NotNull Locator workThingAdaptor) {
        boolean status;
        AppContext5 session = AppContext5.getInstance();
        Reporter reporter = session.createReporter(Messages.get(strings[28], new Object[0]) + strings[15] + workThingAdaptor.getName());
        reporter.begin(Messages.get(strings[34], new Object[0]));
        status = stitchWithLog(workThingAdaptor, reporter);
        reporter.finish();

        return status;
    }

    /**
     * Returns false when the locator is unavailable, the scaled copy fails or the program exits
     * non-zero; every failure is reported to the given logger.
     */
    public static boolean stitchWithLog(@NotNull Locator workThingAdaptor, @Nullable Reporter logger) {
        if (workThingAdaptor.isUnavailable()) {
            logger.error(strings[8]);
            return false;
        }

        Path source;
        try {
            Path sourceUHD = workThingAdaptor.getSourcePath();
            // The stitcher reads this scaled copy at factor 100, not the locator's source path
            // directly.
            source = FileUtils2.scaledCopy(sourceUHD, 100f);
        } catch (FileAlreadyExistsException e) {
            logger.logException(e);
            return false;
        }
        Path target = workThingAdaptor.getOutputDir();
        // Non-UHD jobs write one JPG named after the file of the ORIGINAL history state inside the
        // output directory; UHD jobs target the directory itself.
        if (!workThingAdaptor.isUhd()) {
            String originalName = workThingAdaptor.getHistory().getFileName(HistoryState.ORIGINAL);
            target = target.resolve(ImageFormat.JPG.toFileName(originalName, false));
        }
        OutputMode output = workThingAdaptor.isUhd() ? OutputMode.STITCHED_UHD_FOLDER : OutputMode.SINGLE_IMAGE;
        Stitcher stitcher = new Stitcher(target, source, output, logger);
        stitcher.blend = true;
        // Any non-zero exit code, including -1 from failed validation, counts as failure.
        if (stitcher.run() != 0) {
            logger.error(strings[17]);
            return false;
        }
        return true;
    }
}
