package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.io.FilenameUtils;
import geometry2.Matrix4Buffer;
import geometry2.Point3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A job on one file or folder: its path, the title and properties it is given, the angle it is turned by,
 * and the copy of it that execute makes into a target folder.
 */
public class CopyJob {
    /**
     * Files that match this check are forbidden: they are left out of folder walks and reported by
     * isForbidden.
     */
    public static final FileCheck FORMAT = FileCheck.MSZ;
    // how a job's output folders are named (TileExporter: the tiles folder with the extension, the info folder without)
    // GUESS: the job's own format
    public static final FileCheck LAYOUT = FORMAT;

    private final Path path;
    private final boolean followLinks;
    /**
     * Keeps properties in the order they were first set, which is the order getNotes lists them
     * in.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();
    // the image set the job's file is cut into (TileExporter fills it)
    private final TileSetInfo flags = new TileSetInfo();
    private String title;
    private double angle;

    public CopyJob(Path path) {
        this(path, null, false);
    }

    public CopyJob(Path path, Object owner) {
        this(path, owner, false);
    }

    /**
     * The owner is not stored.
     */
    public CopyJob(Path path, Object owner, boolean followLinks) {
        this.path = path;
        this.followLinks = followLinks;
    }

    public Path getPath() {
        return path;
    }

    // where the job was last copied to (execute), none before
    private String targetDir;

    // the folder the job is copied to, with a closing separator; none before it is copied (the argument is not read)
    public String getTargetPath(Object options) {
        // Paths.get drops a trailing separator, so "out/" yields "out/" and not "out//".
        return targetDir == null ? null : Paths.get(targetDir) + java.io.File.separator;
    }

    // the name the job's file takes there
    public String getTargetName() {
        if (targetDir == null)
            return null;
        // The same name execute gives the copy: the source's file name under the target folder.
        return path.getFileName().toString();
    }

    // the job has the image of that variant: the job's own file for MEDIA, else a file beside it named after the job and
    // the variant (GUESS: base name, '.', the variant's name, its extension)
    public boolean includes(ImageVariant variant) {
        return Files.exists(variantPath(variant));
    }

    // the bytes of the job's images of those variants that exist
    public long getSize(ImageVariant[] variants) {
        long size = 0;
        for (ImageVariant variant : variants) {
            Path file = variantPath(variant);
            try {
                // A missing variant adds nothing. A file that cannot be sized is logged and left
                // out, and the total is still returned.
                if (Files.isRegularFile(file))
                    size += Files.size(file);
            } catch (IOException e) {
                Log.logger.warn(e.getMessage());
            }
        }
        return size;
    }

    private Path variantPath(ImageVariant variant) {
        Path resolved = getResolvedPath();
        return variant == ImageVariant.MEDIA ? resolved
                : resolved.resolveSibling(getBaseName() + "." + variant.name().toLowerCase() + variant.getExtension());
    }

    // the job's number in its batch
    private int number;

    public void setNumber(int number) {
        this.number = number;
    }

    // the page files a folder walk takes: regular files that are not forbidden
    public static java.util.function.Predicate<Path> fileFilter() {
        return path -> Files.isRegularFile(path) && !isForbidden(path);
    }

    // the filters the job's images are reused under (GUESS: kept for its image handles)
    private final List<app.image.ResourceFilter<CopyJob>> listeners = new ArrayList<>();

    public void addListener(app.image.ResourceFilter<CopyJob> listener) {
        listeners.add(listener);
    }

    public void removeListener(app.image.ResourceFilter<CopyJob> listener) {
        listeners.remove(listener);
    }

    // the size of the page image (its matrix artifact), 0 without one
    public int getWidth() {
        java.awt.image.BufferedImage image = pageImage();
        return image == null ? 0 : image.getWidth();
    }

    public int getHeight() {
        java.awt.image.BufferedImage image = pageImage();
        return image == null ? 0 : image.getHeight();
    }

    private java.awt.image.BufferedImage pageImage() {
        Handle2 handle = getHandle();
        // Checked with has first, so a missing artifact gives null without a load attempt.
        return handle == null || !handle.has(ArtifactType.MATRIX) ? null : handle.loadImage(ArtifactType.MATRIX);
    }

    // each of the artifacts made again from its file in that mode
    public void update(app.image.ConvertMode mode, ArtifactType[] types) {
        Handle2 handle = getHandle();
        if (handle == null)
            return;
        for (ArtifactType type : types)
            handle.convert(type, mode);
    }

    public static boolean isForbidden(Path path) {
        // A null path is rejected outright rather than treated as not forbidden.
        if (path == null)
            throw new IllegalArgumentException();
        return FORMAT.matches(path.toFile());
    }

    // the file of one component of the job's image. GUESS (as ImageExport names the exports): a component other than
    // WHOLE is a file beside the job's, named with the component's suffix after the job's base name, same extension
    public Path getComponentPath(ComponentKind kind) {
        Path resolved = getResolvedPath();
        if (kind == null || kind == ComponentKind.WHOLE)
            return resolved;
        String fileName = resolved.getFileName().toString();
        int dot = fileName.lastIndexOf('.');
        // Only the last dot counts: "scan.v2.tif" keeps ".tif", and a name without a dot gets no
        // extension.
        String extension = dot < 0 ? "" : fileName.substring(dot);
        return resolved.resolveSibling(getBaseName() + kind.suffix() + extension);
    }

    // the job's image holds the component: its file is there
    public boolean hasComponent(ComponentKind kind) {
        return Files.exists(getComponentPath(kind));
    }

    // the job's image is one whole image: none of the part components lies beside it
    public boolean isSingle() {
        for (ComponentKind kind : ComponentKind.values())
            if (kind != ComponentKind.WHOLE && kind.isValid() && hasComponent(kind))
                return false;
        return true;
    }

    public DocumentInfo getInfo() {
        return DocumentInfo.of(getResolvedPath(), true);
    }

    public Path getResolvedPath() {
        // Links are resolved only when asked for and when the path exists. Otherwise, or when
        // toRealPath fails, the path is made absolute and normalised as text, with ".." collapsed
        // without reading the file system.
        if (followLinks && Files.exists(path)) {
            try {
                return path.toRealPath();
            } catch (IOException e) {
                Log.logger.debug(e.getMessage());
            }
        }
        return path.toAbsolutePath().normalize();
    }

    public TileSetInfo getFlags() {
        return flags;
    }

    // the handle on the job's file: named after it, in its folder; null for a path without a file name
    public Handle2 getHandle() {
        Path resolved = getResolvedPath();
        Path file = resolved.getFileName();
        // getFileName is null only for a root path.
        return file == null ? null : new Handle2(file.toString(), resolved.getParent(), flags, this);
    }

    // how the job's artifact files are named: as its handle names them
    public Handle2 naming() {
        return getHandle();
    }

    public Handle2 getContext() {
        return getHandle();
    }

    // a job has failed when its path does not lead to a file or folder
    public boolean hasFailed() {
        // Checked again on every call, so a job becomes ready once its file appears.
        return !Files.exists(getResolvedPath());
    }

    public boolean isValid() {
        return isReady();
    }

    // ready to run: its file or folder is there
    public boolean isReady() {
        return !hasFailed();
    }

    public Path getLocation() {
        return getResolvedPath();
    }

    // the job has an artifact of that type: its file lies beside the job's (Handle2's naming)
    public boolean hasType(ArtifactType type) {
        Handle2 handle = getHandle();
        return handle != null && handle.getDirectory() != null && handle.has(type);
    }

    // the size in bytes of the job's artifact of that type, 0 where there is none
    public long weightOf(ArtifactType type) {
        if (!hasType(type))
            return 0L;
        try {
            // A file removed between the check and the size read gives 0 instead of an error.
            return Files.size(getHandle().resolve(type));
        } catch (IOException e) {
            return 0L;
        }
    }

    // a job with UHD images: a panoramic artifact lies beside its file (GUESS)
    public boolean isUhd() {
        Handle2 handle = getHandle();
        return handle != null && handle.getDirectory() != null && handle.has(ArtifactType.PANORAMIC);
    }

    // the bytes of the job's buffers of those formats that lie beside it (named as hasFlag finds them)
    public long getMemorySize(OutputFormat[] formats) {
        long size = 0;
        Path resolved = getResolvedPath();
        for (OutputFormat format : formats) {
            Path file = resolved.resolveSibling(getBaseName() + "." + format.getLabel());
            try {
                if (Files.isRegularFile(file))
                    size += Files.size(file);
            } catch (IOException e) {
                Log.logger.warn(e.getMessage());
            }
        }
        return size;
    }

    // the conditions under which the loading of the job's images stops (TileLoader's, while it runs); the input image
    // handed out takes them
    private final List<app.image.ResourceFilter<? super java.awt.image.BufferedImage>> stopConditions = new ArrayList<>();

    public void addStopCondition(app.image.ResourceFilter<? super java.awt.image.BufferedImage> condition) {
        // Null and duplicate conditions are ignored, so each condition reaches an image once.
        if (condition != null && !stopConditions.contains(condition))
            stopConditions.add(condition);
    }

    public void removeStopCondition(app.image.ResourceFilter<? super java.awt.image.BufferedImage> condition) {
        stopConditions.remove(condition);
    }

    // the job's input image, read through its handle, stopping under the job's stop conditions
    public app.image.BaseImage2 getInput() {
        Handle2 handle = getHandle();
        if (handle == null)
            return null;
        app.image.BaseImage2 image = handle.getImage(ArtifactType.INPUT);
        // Only the conditions present now are added. Conditions added later do not reach an image
        // already handed out.
        for (app.image.ResourceFilter<? super java.awt.image.BufferedImage> condition : stopConditions)
            image.addStopCondition(condition);
        return image;
    }

    // the name the job's limits are looked up under (GUESS: its name)
    public String getTarget() {
        return getName();
    }

    // the job has the buffer of that format: a file named after it, with the format's label as extension, lies beside it (GUESS, as Handle2 names artifacts)
    public boolean hasFlag(OutputFormat format) {
        Path resolved = getResolvedPath();
        return resolved.getParent() != null && Files.exists(resolved.resolveSibling(getBaseName() + "." + format.getLabel()));
    }

    // the name the job's files are named after: its file's, unless one is set
    private String baseName;

    public String getBaseName() {
        // removeExtension drops only the last extension: "a.b.tif" gives "a.b".
        return baseName != null ? baseName : FilenameUtils.removeExtension(path.getFileName().toString());
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getName() {
        return getBaseName();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    // the job's properties, as TileExporter adds to them
    public Map<String, String> getProperties() {
        return properties;
    }

    // the job's notes: its properties, one "key=value" line each (GUESS: a job keeps no other notes)
    public static String getNotes(CopyJob job) {
        StringBuilder notes = new StringBuilder();
        // A null value, as setCreated can store, is written as "null".
        job.properties.forEach((key, value) -> notes.append(key).append('=').append(value).append('\n'));
        return notes.toString();
    }

    // what TileExporter records of the tiled image: kept among the job's properties
    public void setTiled(boolean tiled) {
        setProperty("tiled", String.valueOf(tiled));
    }

    public void setBrightness(int brightness) {
        setProperty("brightness", String.valueOf(brightness));
    }

    public void setContrast(int contrast) {
        setProperty("contrast", String.valueOf(contrast));
    }

    public void setAlpha(int alpha) {
        setProperty("alpha", String.valueOf(alpha));
    }

    public void setSubtitle(String subtitle) {
        setProperty("subtitle", subtitle);
    }

    public void setCreated(java.util.Date created) {
        // Kept as milliseconds since the epoch. A null date stores null under the key.
        setProperty("created", created == null ? null : String.valueOf(created.getTime()));
    }

    public void setModified(boolean modified) {
        setProperty("modified", String.valueOf(modified));
    }

    // the job's number in its batch, as the tiles are numbered
    public int getSourceId() {
        return number;
    }

    public String getKey() {
        return getBaseName();
    }

    // the kind of the job's file, by its extension (UNDEFINED for another)
    public FileType2 getFileType() {
        // Compared without regard to case, so an upper-case extension matches too.
        String extension = FilenameUtils.getExtension(path.getFileName().toString());
        for (FileType2 type : FileType2.values())
            if (type.name().equalsIgnoreCase(extension))
                return type;
        return FileType2.UNDEFINED;
    }

    public Path getSourcePath() {
        return path;
    }

    public Path getJobPath() {
        return getResolvedPath();
    }

    public double getAngle() {
        return angle;
    }

    // turns the job by the angle in radians; wrapped, the angle stays within -pi..pi
    public void rotate(double delta, boolean wrap) {
        angle += delta;
        if (wrap)
            angle = Math.IEEEremainder(angle, 2 * Math.PI);
    }

    // the job's frame turned by its angle about the vertical (y) axis, as the four rows of its transform:
    // x, y and z axes, then the translation (none) (GUESS: what AngleFileUpdater writes for the four vector lines)
    public Vector3d getFirstVector() {
        // A turn about y. At angle π/2 the x axis becomes (0, 0, -1) and the z axis (1, 0, 0).
        return new Vector3d(Math.cos(angle), 0, -Math.sin(angle));
    }

    public Vector3d getSecondVector() {
        return new Vector3d(0, 1, 0);
    }

    public Vector3d getThirdVector() {
        return new Vector3d(Math.sin(angle), 0, Math.cos(angle));
    }

    public Vector3d getFourthVector() {
        // Always zero, so getPosition and getOrigin are the origin.
        return new Vector3d();
    }

    // where the job's frame stands: the translation of its transform
    public Vector3d getPosition() {
        return getFourthVector();
    }

    public Point3d getOrigin() {
        return new Point3d(getFourthVector());
    }

    // the transform set for the job (TileExporter's placement of the tiled image), none until one is set
    private Matrix4Buffer placement;

    public void setTransform(Matrix4Buffer transform) {
        this.placement = transform;
    }

    public Matrix4Buffer getMatrix() {
        return getTransform();
    }

    // the job's frame as a transform: the one set, else its x, y and z axes as the rotation's columns, then the
    // translation
    public Matrix4Buffer getTransform() {
        if (placement != null)
            return new Matrix4Buffer(placement);
        Matrix4Buffer transform = new Matrix4Buffer();
        transform.setIdentity();
        // The axes go in as columns, so the matrix maps local x onto getFirstVector. w is 0 for
        // the axes and 1 for the translation.
        transform.setColumn(0, column(getFirstVector(), 0));
        transform.setColumn(1, column(getSecondVector(), 0));
        transform.setColumn(2, column(getThirdVector(), 0));
        transform.setColumn(3, column(getFourthVector(), 1));
        return transform;
    }

    private static double[] column(Vector3d v, double w) {
        return new double[] { v.x, v.y, v.z, w };
    }

    // a pixel of the job's panorama image as the angles it looks along: longitude and latitude in radians (as 004
    // FileEntry.toInterval maps a pixel; the size is read from the image's header once); none while no size can be read
    private Dimension imageSize;

    public Point3 gridToPoint(int x, int y) {
        if (imageSize == null)
            imageSize = readImageSize();
        if (imageSize.width <= 0 || imageSize.height <= 0)
            return null;
        // Pixel x = 0 gives longitude 2π, and y = 0 gives latitude π/2. In a 4000 by 2000 image,
        // pixel (1000, 500) is (3π/2, π/4).
        return new Point3(2 * Math.PI * (1 - (double) x / imageSize.width), Math.PI * (0.5 - (double) y / imageSize.height));
    }

    private Dimension readImageSize() {
        try (ImageInputStream in = ImageIO.createImageInputStream(path.toFile())) {
            // A file ImageIO cannot open as a stream, or one with no matching reader, falls
            // through to (0, 0).
            Iterator<ImageReader> readers = in == null ? Collections.emptyIterator() : ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                try {
                    reader.setInput(in);
                    // Only image 0 is measured, the first image of a multi-image file.
                    return new Dimension(reader.getWidth(0), reader.getHeight(0));
                } finally {
                    // The reader is disposed even when getWidth or getHeight throws. The stream is
                    // closed by the try.
                    reader.dispose();
                }
            }
        } catch (IOException e) {
            Log.logger.error(e.toString());
        }
        return new Dimension(0, 0);
    }

    // the name the job is shown under: its title, else its file's base name
    public String getLabel() {
        return title != null ? title : getBaseName();
    }

    // the vertex set a vertex taken from the job's file belongs to: named by the job's number (GUESS, as the twin 002
    // ExtrudedShape names it by the file entry's id)
    public String getVertexSetId() {
        return String.valueOf(getId());
    }

    // the number the file's base name ends with (a scan's number, GUESS), 0 where it ends with none
    public Integer getId() {
        String name = getBaseName();
        int start = name.length();
        // Only trailing digits count: "scan042" gives 42 and "scan" gives 0. Digits too many for
        // an int also give 0.
        while (start > 0 && Character.isDigit(name.charAt(start - 1)))
            start--;
        if (start == name.length())
            return 0;
        try {
            return Integer.valueOf(name.substring(start));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // the selection of files the job stands for: its own (Filter3's profile is the job that selects them)
    public Filter3 getFilter() {
        return () -> this;
    }

    // the job's path is given relative to the file that locates it (the twin 003 SectionFile counts its relative locators)
    public boolean isMarked() {
        return !path.isAbsolute();
    }

    // a flag buffer lies beside the job's file (GUESS: either of the two required ones)
    public boolean isFlagged() {
        return hasFlag(OutputFormat.REQUIRED_ONE) || hasFlag(OutputFormat.REQUIRED_TWO);
    }

    public boolean isSameAs(CopyJob other) {
        // Compared after resolution, so different spellings of one path match. A null other never
        // matches.
        return other != null && getResolvedPath().equals(other.getResolvedPath());
    }

    /**
     * Copies the job's file, or the files of its folder, into the target folder.
     *
     * @param targetDir  folder the copy goes to
     * @param secureMode when not empty, every file is written through to the disk before the next one
     * @param verify     compares each copy with its source
     * @param perFile    reports progress after each file; otherwise only at the end
     * @param overwrite  replaces files that exist in the target
     * @param recursive  takes the files of subfolders too
     * @param mode       the copy mode the window's list offers (not read: the copy keeps the job's own name)
     * @param progress   receives the percentage done
     * @param windowMax  largest number of bytes moved at once
     * @return true when every file was copied (and verified)
     */
    public boolean execute(String targetDir, String secureMode, boolean verify, boolean perFile, boolean overwrite,
            boolean recursive, String mode, IntConsumer progress, double windowMax) {
        // Recorded before anything is copied, so getTargetPath and getTargetName answer even when
        // the copy then fails.
        this.targetDir = targetDir;
        Path base = Paths.get(targetDir).resolve(path.getFileName().toString());
        List<Path> files = new ArrayList<>();
        try {
            if (Files.isDirectory(path)) {
                // Files.walk also yields the folder itself and its subfolders, and the filter
                // keeps regular files only. The stream is closed to release the directory handles.
                try (Stream<Path> walk = recursive ? Files.walk(path) : Files.list(path)) {
                    walk.filter(Files::isRegularFile).forEach(files::add);
                }
            } else {
                files.add(path);
            }
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
            // A folder that cannot be listed fails the whole job before any file is copied.
            return false;
        }
        // windowMax is clamped to 8192..16777216 bytes: 1e9 gives 16777216, and 100 gives 8192.
        int bufferSize = (int) Math.max(8192, Math.min(windowMax, 1 << 24));
        // Any non-empty text turns on SYNC. Its content is not read.
        boolean sync = secureMode != null && !secureMode.isEmpty();
        boolean ok = true;
        for (int i = 0; i < files.size(); i++) {
            Path source = files.get(i);
            // Inside a folder, each file keeps its place below it: dir/sub/f is copied to
            // targetDir/dir/sub/f. A single file goes to targetDir/its name.
            Path target = Files.isDirectory(path) ? base.resolve(path.relativize(source)) : base;
            try {
                // An existing target without overwrite is skipped without counting as a failure.
                // continue also skips this file's progress report.
                if (Files.exists(target) && !overwrite)
                    continue;
                Files.createDirectories(target.getParent());
                copy(source, target, bufferSize, sync);
                // mismatch returns -1 only when the two files are byte for byte equal. A
                // difference is logged and fails the job, and the loop goes on to the next file.
                if (verify && Files.mismatch(source, target) != -1) {
                    Log.logger.error(target.toString());
                    ok = false;
                }
            } catch (IOException e) {
                Log.logger.error(e.getMessage());
                ok = false;
            }
            if (perFile && progress != null)
                progress.accept((i + 1) * 100 / files.size());
        }
        if (progress != null)
            progress.accept(100);
        return ok;
    }

    private static void copy(Path source, Path target, int bufferSize, boolean sync) throws IOException {
        // CREATE with TRUNCATE_EXISTING replaces an existing target's contents. SYNC makes each
        // write reach the storage device before it returns.
        StandardOpenOption[] options = sync
                ? new StandardOpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                        StandardOpenOption.WRITE, StandardOpenOption.SYNC }
                : new StandardOpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING,
                        StandardOpenOption.WRITE };
        byte[] buffer = new byte[bufferSize];
        try (InputStream in = Files.newInputStream(source); OutputStream out = Files.newOutputStream(target, options)) {
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
    }

    public String describe() {
        return title == null ? getName() + " (" + path + ")" : title + " (" + path + ")";
    }

    @Override
    public String toString() {
        return describe();
    }
}
