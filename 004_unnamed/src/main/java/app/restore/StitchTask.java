package app.restore;

import java.io.StringWriter;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import annotations.NotNull;
import annotations.Nullable;
import app.filters.PatchManager;
import unnamed.AppSettings;
import unnamed.Context;
import unnamed.DebugFlags;
import unnamed.Files2;
import unnamed.ChannelKey;
import unnamed.ImageFormat;
import unnamed.Messages;
import unnamed.PageControl;
import unnamed.ProcessRunner;
import unnamed.ConsoleProgressLogger;

public class StitchTask {

    static private final Boolean useLegacyLayout;
    static private final Path toolsDir;

    public final @NotNull OutputMode outputMode;
    public final @NotNull Path inputDir;
    public final @NotNull Path outputDir;
    public final @NotNull PageControl logger;

    public boolean blendImages = true;
    public int featureCount = 16;
    public int neighborCount = 8;
    public int borderPadding = 0;
    public int threadCount = 1;
    public int pyramidLevels = 2;
    public float confidence = 0.5f;
    public boolean autoCrop = true;
    public int blendType = 1;
    public int waveCorrection = 1;
    public @NotNull String extraArgs = "";

    // Path of the stitching tool: below the tools folder, or the one from the settings.
    public static Path resolveToolPath() {
        String[] stringsInfo = FeatureFactory.getFlags();
       boolean useDefaultTool = true;
       if (DebugFlags.isEnabled()) {
           Path toolRelPath = null;

           if (usesLegacyLayout()) {


               toolRelPath = Paths.get(labels[20], labels[3], labels[4], labels[14], labels[12]);
               if (stringsInfo != null) {
                   useDefaultTool = false;
               }
           }

           if (useDefaultTool) {
               toolRelPath = Paths.get(labels[33], labels[31], labels[21], labels[2], labels[7]);
           }

           return toolsDir.resolve(toolRelPath);
       } else {

           return AppSettings.getInstance().getPath();
       }
    }

        private static boolean usesLegacyLayout() {
            return useLegacyLayout;
        }

    public StitchTask(@NotNull Path inputDir, @NotNull Path outputDir, @Nullable OutputMode mode, @Nullable PageControl logger) {
        this.inputDir = Objects.requireNonNull(inputDir);
        this.outputDir = Objects.requireNonNull(outputDir);
        this.outputMode = mode == null ? OutputMode.FOLDER : mode;
        this.logger = (logger == null) ? new ConsoleProgressLogger() : logger;
    }

    public StitchTask(@NotNull Path inputDir, @NotNull Path outputDir, @Nullable OutputMode mode) {
        this(inputDir, outputDir, mode, null);
    }

    public StitchTask(@NotNull Path inputDir, @NotNull Path outputDir) {
        this(inputDir, outputDir, null);
    }

    public int runStitch() {
        if(!isConfigValid()) {
            logger.showError(labels[27]);
            return -1;
        }
        List<String> cmd = new ArrayList<>();

        cmd.add(resolveToolPath().toString());
        cmd.add(inputDir.toString());
        cmd.add(outputDir.toString());

        cmd.add(outputMode.name().toLowerCase());

        if(!usesLegacyLayout()) {
            cmd.add(labels[13]);
            cmd.add(Boolean.toString(blendImages));
            cmd.add(labels[28]);
            cmd.add(Integer.toString(featureCount));
            cmd.add(labels[24]);
            cmd.add(Integer.toString(neighborCount));
            cmd.add(labels[23]);
            cmd.add(Integer.toString(borderPadding));
            cmd.add(labels[15]);
            cmd.add(Integer.toString(threadCount));
            cmd.add(labels[9]);
            cmd.add(Integer.toString(pyramidLevels));
            cmd.add(labels[1]);
            cmd.add(Float.toString(confidence));
            cmd.add(labels[6]);
            cmd.add(Boolean.toString(autoCrop));

            if (blendType != 1) {
                cmd.add(labels[26]);
                cmd.add(Integer.toString(blendType));
            }
            if (waveCorrection != 1) {
                cmd.add(labels[0]);
                cmd.add(Integer.toString(waveCorrection));
            }

            if (!extraArgs.isEmpty()) {
                cmd.add(labels[18]);
                cmd.add(extraArgs);
            }
        }
        StringWriter stdoutCapture = new StringWriter(1000);
        int code = ProcessRunner.runProcess(stdoutCapture, resolveToolPath().getParent().toFile(), cmd.toArray(new String[0]));
        logger.showInfo(stdoutCapture.toString());
        logger.showInfo(labels[32] + code);
        logger.finish();
        return code;
    }

    public boolean isConfigValid() {
        Path toolPath = resolveToolPath();
        if(!toolPath.toFile().exists()) {
            logger.showError(toolPath + labels[29]);
            return false;
        }
        if(!inputDir.toFile().exists()) {
            logger.showError(inputDir + labels[22]);
            return false;
        }
        if(!outputDir.toFile().exists()) {
            logger.showError(outputDir + labels[22]);
            return false;
        }
        if(outputMode == null) {
            return false;
        }
        if(featureCount < 1) {
            return false;
        }
        if(neighborCount < 1) {
            return false;
        }
        if(borderPadding < 0) {
            return false;
        }
        if (pyramidLevels < 1) {
            return false;
        }
        if (confidence < .05f) {
            return false;
        }
        if (threadCount < 1) {
            return false;
        }
        return true;
    }

    public static boolean stitchProject(@NotNull Context project) {
        PageControl logPage = PatchManager.getInstance().createPage(Messages.get(labels[5], new Object[0]) + labels[8] + project.getName());
        logPage.setTitle(Messages.get(labels[17], new Object[0]));
        boolean result = stitchProjectWithLog(project, logPage);

        logPage.finish();
        return result;
    }

    public static boolean stitchProjectWithLog(@NotNull Context c, @Nullable PageControl log) {
        if (c.isCancelled()) {
            log.showError(labels[30]);
            return false;
        }

        Path out;
        try {
            out = Files2.prepare(c.getSourcePath(), 100.0F);
        } catch (FileAlreadyExistsException e) {
            log.reportException(e);
            return false;
        }

        Path in;
        OutputMode outputMode;
        in = c.getOutputFolder();
        if(!c.isFolderMode()) {
            String fname = c.getFrame().get(ChannelKey.FILE_NAME);
            in = in.resolve(ImageFormat.JPG.withName(fname, false));
        }

        if (c.isFolderMode()) {
            outputMode = OutputMode.STITCHED_UHD_FOLDER;
        } else {
            outputMode = OutputMode.SINGLE_IMAGE;
        }

        StitchTask task = new StitchTask(in, out, outputMode, log);
        task.blendImages = true;

        int result = task.runStitch();
        if (result != 0) {
            log.showError(labels[25]);
            return false;
        }

        return true;
    }


    private static final String[] labels;
    static {
        // Decodes the string table, first with key 3, then with key 98.
        String[] decoded = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0003';
        int pos = -1;
        nextPart:
        while (true) {
            int key = 3;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 48;
                            break;
                        case 1:
                            mask = 33;
                            break;
                        case 2:
                            mask = 82;
                            break;
                        case 3:
                            mask = 42;
                            break;
                        case 4:
                            mask = 74;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 28;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        break nextPart;
                    default:
                        decoded[count++] = value;
                        if ((pos += partLength) < dataLength) {
                            partLength = data.charAt(pos);
                            continue nextPart;
                        }
                        data = "";
                        dataLength = data.length();
                        partLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 98;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        labels = decoded;
    }

    static {

        useLegacyLayout = true;
        toolsDir = Paths.get(labels[34], labels[10], labels[16], labels[19], labels[11]);

    }
}
