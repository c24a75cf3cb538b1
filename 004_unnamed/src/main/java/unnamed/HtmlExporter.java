/*
 * Builds an index page for a Project2 and writes it into a work directory under the project's base
 * dir. It loads a text template through the shared cache, then substitutes images, author, title
 * and date into it. The constructor resolves fixed directories, then initPaths derives the title,
 * image paths and author fields that export reads. export runs replaceImage three times; each pass
 * copies an image into the image directory and swaps its placeholder, and progress goes through a
 * PageControl. The static fields, including the app package path and index file name, come from a
 * string table built at class load.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Objects;

import app.core.CacheFactory;
import app.core.Format;
import app.core.Source;

public class HtmlExporter {

    private static final String[] strings;
    /**
     * Never null; the constructor rejects null with requireNonNull.
     */
    protected final @NotNull Project2 context;
    public String title;
    public Path indexPath;
    public Path thumbsPath;
    public Path pagePath;
    /**
     * Work directory under the project's base dir; both the index file and imageDir resolve
     * against it.
     */
    private Path workDir;
    /**
     * Destination of the images that replaceImage copies and scales.
     */
    private Path imageDir;
    public String authorName;
    public String authorUrl;

    public Path rootDir;
    public Path cacheDir;
    public Path assetDir;
    public static final String appPath;
    public static final String indexFileName;
    public static final Messages template;

    static {
        // Decodes the string table; a second chunk follows the first with another base key.
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int length = data.length();
        char segmentLength = 39;
        // base is XORed with each position's key; the second chunk below switches to base 18 and a
        // first segment length of 4.
        int base = 39;
        int pos = -1;
        boolean lastChunk = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int key = switch (index % 7) {
                    case 0 -> 93;
                    case 1 -> 70;
                    case 2 -> 14;
                    case 3 -> 3;
                    case 4 -> 44;
                    case 5 -> 53;
                    default -> 113;
                };
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // While data remains, the character at pos is the next segment's length; when it runs
            // out, the loop switches to the second chunk once and then stops.
            if ((pos += segmentLength) < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastChunk) {
                break;
            }
            lastChunk = true;
            data = "";
            length = data.length();
            segmentLength = 4;
            base = 18;
            pos = -1;
        }
        strings = decoded;
        // Must run after strings is assigned, because these fields index into it; both names also
        // read ReportWriter.instance at class load.
        appPath = strings[28] + ReportWriter.instance.getSuffix();
        indexFileName = strings[9] + ReportWriter.instance.getSuffix();
        template = new Messages(strings[12]);
    }

    public HtmlExporter(@NotNull Project2 context) {
        this.rootDir = Paths.get(strings[22]);
        this.cacheDir = Paths.get(strings[8]);
        this.assetDir = Paths.get(strings[13]);
        this.context = Objects.requireNonNull(context);
        // Must follow the null check, because workDir and imageDir derive from the project's base
        // directory.
        this.workDir = this.context.getBaseDir().resolve(strings[7]);
        this.imageDir = this.workDir.resolve(strings[21]);
        // Called last because pagePath resolves against imageDir, which is assigned just above.
        this.initPaths();
    }

    private void initPaths() {
        this.title = template.toString();
        this.indexPath = this.buildIndexPath();
        this.thumbsPath = this.buildThumbsPath();
        // Resolves assetDir inside imageDir, so the result stays under the work directory unless
        // assetDir is absolute.
        this.pagePath = this.resolveAssetPath();
        this.authorName = this.context.getAuthorName();
        this.authorUrl = this.context.getAuthorUrl();
    }

    public Path resolveAssetPath() {
        return this.imageDir.resolve(this.assetDir);
    }

    public Path buildThumbsPath() {
        // A relative path; replaceImage converts it with toFile, so it is checked against the
        // process working directory.
        return Path.of(strings[29], strings[7], strings[21], strings[24]);
    }

    public Path buildIndexPath() {
        return Path.of(strings[25], strings[1], strings[20], strings[3]);
    }

    /**
     * Non-quiet export: warnings are reported and the admin UI is refreshed on success.
     */
    protected boolean exportPage() {
        return export(false);
    }

    /**
     * Returns false after logging or reporting if the template text is null, a placeholder check
     * fails or writing fails; returns true only after reporting 100 and finishing.
     */
    protected boolean export(boolean quiet) {
        Project2.getFlags();
        String name = context.getName();
        PageControl reporter = ReporterFactory.createReporter(strings[16] + name);
        Path appPkgPath = Paths.get(appPath);
        Source appSrc = Source.of(Format.APP_PACKAGE, appPkgPath);
        // getText can yield null; the next check treats that as a load failure.
        String template = CacheFactory.SHARED.load(appSrc).getText();
        if ((template == null)) {
            Log.logger.error(strings[19] + appPkgPath);
            return false;
        }
        // Placeholder 0 gets the index image, scaled against a 0 by 70 bound.
        template = replaceImage(reporter, template, this.indexPath, 0, new Dimension(0, 70));
        // Author name and URL are joined with a separator from the table; empty values are still
        // substituted and trigger a warning only when not quiet.
        template = template.replace(strings[18], this.authorName + strings[26] + authorUrl);
        if (!quiet && (this.authorName.isEmpty() || this.authorUrl.isEmpty())) {
            reporter.warn(strings[4]);
        }
        String date = context.formatDate(new SimpleDateFormat(strings[23]));
        // Uppercases only the first character, e.g. "abc" becomes "Abc".
        date = date.substring(0, 1).toUpperCase() + date.substring(1);
        if (!quiet && (this.title.isEmpty() || date.isEmpty())) {
            reporter.warn(strings[2]);
        }
        template = template.replace(strings[10], this.title + strings[17] + date);
        // Placeholder 3 gets the thumbnail, placeholder 4 the page image bounded to 1200 by 728;
        // only placeholder 4 also gets its width and height filled in.
        template = this.replaceImage(reporter, template, this.thumbsPath, 3, new Dimension(0, 70));
        template = this.replaceImage(reporter, template, this.pagePath, 4, new Dimension(1200, 728));
        if (template.contains("") || template.contains("")) {
            reporter.fail(strings[0]);
            return false;
        }
        Path indexFile = this.workDir.resolve(indexFileName);
        // Overwrites any existing index file; try-with-resources closes the stream even if print
        // throws.
        try (PrintStream ps = new PrintStream(new FileOutputStream(indexFile.toFile()), false, strings[6])) {
            ps.print(template);
        } catch (Exception ex) {
            Log.logger.error(Log.stackTrace(ex));
            reporter.error(strings[30] + indexFile);
            return false;
        }
        // Reached only after a successful write; every earlier failure returns without calling
        // finish.
        reporter.accept(100.F, null);
        reporter.finish();
        if (!quiet) {
            this.notifyExported();
        }
        return true;
    }

    /**
     * Does nothing when no AppContext4 instance exists.
     */
    private void notifyExported() {
        AppContext4 app = AppContext4.getInstance();
        if (app != null) {
            app.getAdminUI().refresh();
        }
    }

    /**
     * Copies a Path image into imageDir and replaces the placeholder text built from the number
     * with the image's file name; any path that is not a Path leaves the template unchanged.
     */
    public String replaceImage(PageControl reporter, String template, Object path, int placeholder, @Nullable Dimension maxSize) {
        int[] flags = Project2.getFlags();
        if (path instanceof Path) {
            File file = ((Path) path).toFile();
            String name = file.getName();
            Dimension size;
            // Falls back to the default size when the image is missing or the flags are unset.
            resolved: {
                // e.g. an existing 1200 by 600 image with non-null flags keeps size 1200 by 600;
                // if flags is null, the copy still happens but the warning fires and the size
                // becomes 70 by 70.
                if (file.exists()) {
                    BufferedImage image = ImageWriter.read(file);
                    if (maxSize != null) {
                        image = ImageWriter.scale(image, maxSize);
                    }
                    File cacheFile = this.imageDir.resolve(name).toFile();
                    ImageWriter.write(image, cacheFile);
                    reporter.info(String.format(strings[27], file, cacheFile.toString()));
                    size = new Dimension(image.getWidth(), image.getHeight());
                    if (flags != null) {
                        break resolved;
                    }
                }
                reporter.warn(strings[5] + file);
                size = new Dimension(70, 70);
            }
            // Only the bare file name goes in, matching the name of the copy written into
            // imageDir.
            template = template.replace(String.format(strings[15], placeholder), name);
            if (placeholder == 4) {
                template = template.replace(strings[11], Integer.toString(size.width)).replace(strings[14], Integer.toString(size.height));
            }
        }
        return template;
    }


    /**
     * Same path that export writes to.
     */
    public Path getIndexFilePath() {
        return workDir.resolve(indexFileName);
    }

    public Path getImageDir() {
        return imageDir;
    }
}
