package app;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NonNull;
import annotations.Nullable;
import app.patch.AppController;
import unnamed.Log2;
import unnamed.AppPaths;
import unnamed.ComponentKind;
import unnamed.FeatureFlags2;
import unnamed.FileEntry;
import unnamed.FileUtils2;
import unnamed.ImageFormat;
import unnamed.LoggingView;
import unnamed.Log2;
import unnamed.Messages;
import unnamed.ProcessRunner;

/**
 * Builds the arguments for the external export tool and runs it.
 */
public class ExportJob {

    private static final String[] strings;

    static {
        // Decodes the string table; every chunk is preceded by its length.
        final int[] mask = {100, 76, 55, 95, 58, 25, 48};
        final String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 'U';
        int position = -1;
        int key = 95;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 14;
            lastPart = true;
        }
        strings = decoded;
    }

    private static final Boolean portable = true;

    private static final Path toolDir = Paths.get(strings[19], strings[8], strings[15], strings[7], strings[34]);

    public static Path resolveToolPath() {
        final String[] flags = Flags4.currentFlags();
        if (FeatureFlags2.isDevelopment()) {
            // Tool located relative to the application directory
            Path path;
            if (ExportJob.isPortable()) {
                path = Paths.get(strings[16], strings[21], strings[13], strings[3], strings[26]);
                if (flags != null) path = Paths.get(strings[28], strings[25], strings[27], strings[33], strings[17]);
            } else {
                path = Paths.get(strings[28], strings[25], strings[27], strings[33], strings[17]);
            }
            return toolDir.resolve(path);
        }
        // Otherwise the configured tool path is used
        return Paths.get(AppPaths.getInstance().getExportToolPath());
    }

    private static boolean isPortable() {
        return portable;
    }

    public @NonNull final Path sourceFolder, outputFolder;
    public @NonNull final OutputType outputType;

    public boolean smoothing = true;
    public int tileSize = 16, overlap = 8, margin = 0, threads = 1, minThreads = 2;
    public float threshold = 0.5f;
    public boolean blend = true;
    public int scaleX = 1, scaleY = 1;
    public @NonNull String extraArgs = "";

    public @NonNull final Log2 log;

    public ExportJob(@NonNull final Path source, @NonNull final Path output, @Nullable final OutputType type, @Nullable final Log2 log) {
        this.sourceFolder = Objects.requireNonNull(source);
        this.outputFolder = Objects.requireNonNull(output);

        this.outputType = type == null ? OutputType.FOLDER : type;

        this.log = log == null ? LoggingView.INSTANCE : log;
    }
    public ExportJob(@NonNull final Path source, @NonNull final Path output, @Nullable final OutputType type) {
        this(source, output, type, null);
    }
    public ExportJob(@NonNull final Path source, @NonNull final Path output) {
        this(source, output, null);
    }

    /**
     * Executes the preconfigured export job and blocks while waiting for it to finish.
     * @return the export process exit code. -1 if the configuration was rejected.
     */
    public int runExport() {
        if (!isConfigValid()) {
            log.error(strings[4]);
            return -1;
        }

        List<String> args = new ArrayList<>();
        args.add(resolveToolPath().toString());
        args.add(sourceFolder.toString());
        args.add(outputFolder.toString());
        args.add(outputType.name().toLowerCase());
        if (!isPortable()) {
            args.add(strings[22]);
            args.add(Boolean.toString(smoothing));
            args.add(strings[20]);
            args.add(Integer.toString(tileSize));
            args.add(strings[2]);
            args.add(Integer.toString(overlap));
            args.add(strings[14]);
            args.add(Integer.toString(margin));
            args.add(strings[24]);
            args.add(Integer.toString(threads));
            args.add(strings[11]);
            args.add(Integer.toString(minThreads));
            args.add(strings[5]);
            args.add(Float.toString(threshold));
            args.add(strings[6]);
            args.add(Boolean.toString(blend));
            if (scaleX != 1) {
                args.add(strings[12]);
                args.add(Integer.toString(scaleX));
            }
            if (scaleY != 1) {
                args.add(strings[9]);
                args.add(Integer.toString(scaleY));
            }
            if (!extraArgs.isEmpty()) {
                args.add(strings[1]);
                args.add(extraArgs);
            }
        }

        StringWriter console = new StringWriter(1000);
        int exitCode = ProcessRunner.runProcess(
                console,
                resolveToolPath().getParent().toFile(),
                args.toArray(new String[0]));
        log.info(console.toString());
        log.info(strings[30] + exitCode);
        log.finish();
        return exitCode;
    }

    /**
     * Validates the current export request arguments stored in this object.
     * @return {@code true} if configuration is Valid.
     */
    public boolean isConfigValid() {
        final Path tool = resolveToolPath();
        if (!tool.toFile().exists()) {
            log.error(tool + strings[10]);
            return false;
        }
        if (!sourceFolder.toFile().exists()) {
            log.error(sourceFolder + strings[29]);
            return false;
        }
        if (!outputFolder.toFile().exists()) {
            log.error(outputFolder + strings[29]);
            return false;
        }
        if (outputType == null) return false;
        if (tileSize < 1) return false;
        if (overlap < 1) return false;
        if (margin < 0) return false;
        if (minThreads < 1) return false;
        if (threshold < 0.05f) return false;
        if (threads < 1) return false;
        return true;
    }

    /**
     * Creates a log for the given file and runs an export job for it.
     * @param fileNode the FileNode to export.
     * @return {@code true} on success, {@code false} otherwise.
     * @throws NullPointerException if {@code fileNode} is {@code null}.
     * @see #exportTo(FileEntry, Log2)
     */
    public static boolean export(@NonNull final FileEntry fileNode) {
        final Log2 log = AppController.getInstance().createLog(Messages.format(strings[18], new Object[] {}) + strings[23] + fileNode.getName());
        log.setMessage(Messages.format(strings[32], new Object[] {}));
        final boolean complete = exportTo(fileNode, log);
        log.finish();
        return complete;
    }

    /**
     * Runs an ExportJob with predefined configuration settings provided that an output location can be created.
     * @param fileNode the FileNode to export.
     * @param log logging interface.
     * @return true on success, false otherwise.
     */
    public static boolean exportTo(@NonNull final FileEntry fileNode, @Nullable final Log2 log) {
        if (fileNode.isInvalid()) {
            log.error(strings[0]);
            return false;
        }

        final Path outputLocation;
        try {
            outputLocation = FileUtils2.createExportDirectory(fileNode.getExportBase(), 100.0F);
        } catch (final FileAlreadyExistsException e) {
            log.exception(e);
            return false;
        }

        Path sourceLocation = fileNode.getPath();
        if (!fileNode.isProject()) {
            // Point export job to an Image and not to a Project.
            final String imageName = fileNode.getProperties().get(ComponentKind.IMAGE_NAME);
            final String fileName = ImageFormat.JPG.toFileName(imageName, false);
            sourceLocation = sourceLocation.resolve(fileName);
        }
        final OutputType outputType = fileNode.isProject() ? OutputType.STITCHED_UHD_FOLDER : OutputType.SINGLE_IMAGE;
        final ExportJob job;
        job = new ExportJob(sourceLocation, outputLocation, outputType, log);
        job.smoothing = true;
        if (job.runExport() != 0) {
            log.error(strings[31]);
            return false;
        }
        return true;
    }
}
