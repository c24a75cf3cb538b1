package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import app.image.Context;
import app.image.Location;
import app.image.Resource;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

/**
 * Builds the report html file from the packaged template, replacing its
 * placeholders with values and images taken from the bound context.
 */
public class ReportExporter {
    // ===== Static fields & methods =====
    public static final String APP_PACKAGE;
    public static final String REPORT_FILE;
    public static final Messages TITLE;
    // value kept in the class's hidden string table; not decoded
    public static FileType DOCUMENT, FILE_FILTER, FORMAT, fileNamer, ACCEPTED_FORMAT;
    // value kept in the class's hidden string table; not decoded
    public static DefaultFileExtension ARCHIVE_FORMAT;
    // value kept in the class's hidden string table; not decoded
    public static FileExtension DATA_FORMAT;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[31];
        int count = decode("", '\u0011', 1, strings, 0);
        decode("", '\u0004', 94, strings, count);
        STRINGS = strings;
        APP_PACKAGE = STRINGS[9] + ReportWriter.PHRASE_TEMP_FILE.value();
        REPORT_FILE = STRINGS[2] + ReportWriter.PHRASE_TEMP_FILE.value();
        TITLE = new Messages(STRINGS[10]);
    }

    // Decodes the length-prefixed, xor-masked segments of blob into out, starting at index count
    private static int decode(String blob, int firstLength, int key, String[] out, int count) {
        int[] mask = {35, 127, 93, 52, 52, 110, 83};
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return count;
            }
            length = blob.charAt(pos);
            pos++;
        }
    }

    public Path inputDir = Paths.get(STRINGS[18]);
    public Path resourceDir = Paths.get(STRINGS[17]);
    public Path tempName = Paths.get(STRINGS[26]);
    public String title;
    public Path coverPath;
    public Path pagesPath;
    public Path indexPath;
    /** the bound context */
    @ParamMemberTarget
    protected final BundleBase context;
    private Path outputDir;
    private Path workDir;
    public String firstName;
    public String lastName;

    public Path getWorkFile() { return workDir.resolve(tempName); }
    public Path buildCoverPath() { return  Path.of(STRINGS[7], STRINGS[16], STRINGS[8], STRINGS[0]); }
    public Path buildIndexPath() { return  Path.of(STRINGS[28], STRINGS[4], STRINGS[22], STRINGS[27]); }
    // ---- Constructor ----

    public ReportExporter(@ParamMemberTarget BundleBase context) {
        this.context = Objects.requireNonNull(context);
        outputDir = context.getRootDir().resolve(STRINGS[4]);
        workDir = outputDir.resolve(STRINGS[22]);
        initPaths();
    }

    private void initPaths() {
        title = TITLE.toString();
        coverPath = buildIndexPath();
        pagesPath = buildCoverPath();
        indexPath = getWorkFile();
        firstName = context.getFirstName();
        lastName = context.getLastName();
    }
    //-----methods---------
    protected boolean generate(){
        return generateReport(false);
    }

    /**
     * Assembles the report html file from the packaged template.
     * @param dryRun when set, skips the warnings about missing values and the finish notification
     * @return true if the report file was written
     */
    protected boolean generateReport(boolean dryRun) {
        boolean showDebugInfo = BundleBase.isDebug();
        String name = context.getName();
        ProgressListener2 progress =
                ComponentFactory2.create(STRINGS[1] + name);
        // read the packaged template
        Path appPackage = Paths.get(APP_PACKAGE);
        Resource resource =
                Resource.of(Location.APP_PACKAGE, appPackage);
        String content = Context.FileKeys.read(resource).getValue();
        if (content == null){
            Log.LOGGER.error(STRINGS[13] + appPackage);
            return false;
        }
        // replace the cover
        content = embedImage(progress, content, coverPath, 0, new Dimension(0,70));
        content = content.replace(STRINGS[25], firstName + STRINGS[23] + lastName);
        if (!dryRun) {
            if (firstName.isEmpty() || lastName.isEmpty()) {
                progress.warn(STRINGS[15]);
            }
        }

        // replace the title
        String date = context.formatDate(new SimpleDateFormat(STRINGS[6]));
        date = date.substring(0, 1).toUpperCase() + date.substring(1);
        if (!dryRun) {
            if (title.isEmpty() || date.isEmpty()) {
                progress.warn(STRINGS[21]);
            }
        }
        content = content.replace(STRINGS[12], title + STRINGS[5] + date);
        content = embedImage(progress, content, pagesPath, 3, new Dimension(0,70));
        content = embedImage(progress, content, indexPath, 4, new Dimension(1200, 728));
        if (content.contains("") || content.contains("")){
            progress.fail(STRINGS[3]);
            return false;
        }

        // write the report file
        String report = content;
        Path reportFile = outputDir.resolve(REPORT_FILE);
        try (PrintStream out = new PrintStream(
                new FileOutputStream(reportFile.toFile()), false, STRINGS[14])){
            out.print(report);
        } catch (Exception e) {
            Log.LOGGER.error(Log.stackTrace(e));
            progress.error(STRINGS[24] + reportFile);
            return false;
        }
        progress.accept(100f, null);
        progress.done();
        if (!dryRun) {
            notifyFinished();
        }
        return true;
    }

    // Notify the app work finished
    private void notifyFinished() {
        AppContext3 appCtx = AppContext3.getInstance();
        if (appCtx != null) {
            appCtx.getTaskRunner().complete();
        }
    }

    /**
     * Copies the image at srcPath into the work directory, resized when a size is given,
     * and replaces its placeholder in the content with the image file name.
     * @param content, source html content
     * @param srcPath, source image file path
     * @param attrIndex, placeholder index of the image
     * @return String, the content after replace.
     */
    public String embedImage(ProgressListener2 progress,
                             String content,
                             Object srcPath,
                             int attrIndex,
                             @ParamMemberTargetAlt Dimension imgSize) {
        Dimension size;
        boolean showDebugInfo = BundleBase.isVerbose();
        if (srcPath instanceof Path path) {
            File srcPathFile = path.toFile();
            String imgName = srcPathFile.getName();
            if (srcPathFile.exists()){
                BufferedImage image = ImageUtil.read(srcPathFile);
                if (imgSize != null) {
                    image = ImageUtil.resize(image, imgSize);
                }
                File newImgFile = workDir.resolve(imgName).toFile();
                ImageUtil.write(image, newImgFile);
                progress.info(String.format(STRINGS[11], srcPathFile, newImgFile.toString()));
                size = new Dimension(image.getWidth(), image.getHeight());
                if (showDebugInfo) {
                    progress.warn(STRINGS[30] + srcPathFile);
                    size = new Dimension(70, 70);
                }
            } else {
                progress.warn(STRINGS[30] + srcPathFile);
                size = new Dimension(70, 70);
            }
            content = content.replace(String.format(STRINGS[29], attrIndex), imgName);
            if (attrIndex == 4) {
                content = content.replace(STRINGS[20], Integer.toString(size.width)).
                        replace(STRINGS[19], Integer.toString(size.height));
            }
        }
        return content;
    }

    // ----- getters ------------------
    public Path getReportFile() {
        return  outputDir.resolve(REPORT_FILE);
    }
    public Path getOutputDir() {
        return  workDir;
    }

    public static final class Suffixes {
        private static final DefaultFileExtension TEXT = new DefaultFileExtension("txt");

        public static String getExtension() {
            return TEXT.getDottedExtension();
        }
    }
}
