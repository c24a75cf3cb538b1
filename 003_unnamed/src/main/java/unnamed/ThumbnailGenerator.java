package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.fetch.AbstractPage;
import app.fetch.BuildFlags;
import app.fetch.Condition;
import app.fetch.Factory;
import app.fetch.ImageKind;
import app.fetch.ModelRequest;
import fetch.SourceKind;

import geom.Point3;
import geom.Point32;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.jogamp.java3d.Canvas3D;

public class ThumbnailGenerator implements Condition<Image> {

    //region Fields
    public static final int MAX_DIMENSION = 2048;
    private static final int MAX_THUMB_SIZE = 1024;


    private Page imageSource;
    private final Path path;

    @NotNull
    private final AbstractPage primaryPage;

    @NotNull
    private final AbstractPage secondaryPage;

    /**
     * Parent Project.
     */
    private LargeTextNode project;

    private ConfigProperties sink = new ConfigProperties();

    private static final String[] STRINGS;

    // Decodes the string table of this class.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '.';
        int pos = -1;
        int key = 26;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[i] ^= key ^ mask;
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u000b';
            pos = -1;
            key = 26;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public Path getPath() {
        return path;
    }

    public ConfigProperties getSink() {
        return sink;
    }

    public AbstractPage getPrimaryPage() {
        return primaryPage;
    }

    public AbstractPage getSecondaryPage() {
        return secondaryPage;
    }

    public boolean isPrimaryEnabled() {
        return CollectionUtil.mapOrDefault(primaryPage, AbstractPage::isEnabled, false);
    }

    public boolean hasAnyEnabled() {
        return CollectionUtil.mapOrDefault(primaryPage, BuildFlags::isAvailable, false)
            || CollectionUtil.mapOrDefault(secondaryPage, BuildFlags::isAvailable, false);
    }


    /**
     * Get primary texture width in pixels.
     *
     * @return Width of texture in pixels.
     */
    public int getPrimaryMaxWidth() {
        return CollectionUtil.mapOrDefault(primaryPage, AbstractPage::getWidth, 512);
    }

    /**
     * Get primary texture height in pixels.
     *
     * @return Height of texture in pixels.
     */
    public int getPrimaryMaxHeight() {
        return CollectionUtil.mapOrDefault(primaryPage, AbstractPage::getHeight, 512);
    }

    /**
     * Scale of the image source.
     *
     * @return Scale defined as 100% = 1.0, 200% = 2.0, etc.; 1.0 if there is no image source.
     */
    public double getScale() {
        return CollectionUtil.mapOrDefault(imageSource, Page::getScaleX, 1.0d);
    }

    /**
     * Size of the source image.
     */
    private Dimension size;

    /**
     * Set while thumbnails are being created; reported by the condition check.
     */
    private boolean processing;
    //endregion Fields


    /**
     * Create ThumbnailGenerator for an image source.
     *
     * @param project {@link LargeTextNode} that this node is placed into, i.e. parent.
     * @param succ    The image source as a {@link Page}.
     */
    public ThumbnailGenerator(LargeTextNode project, Page succ) {
        this.imageSource = succ;
        this.project = project;
        this.path = resolvePath(imageSource, this.project);

        //Settings for primary and secondary page.
        var projectOpt = loadSettings();
        if (projectOpt != null) {
            size = projectOpt.getImageSize(path);
            primaryPage = projectOpt.createPage(this, false);
            primaryPage.addListener(this);

            secondaryPage = projectOpt.createPage(this, true);
            secondaryPage.addListener(this);
        } else {
            primaryPage = AbstractPage.empty();
            secondaryPage = AbstractPage.empty();
        }
    }

  //region Methods
  @Nullable
  private AppContext4 loadSettings() {
    return CollectionUtil.mapOrDefault(project,
      c -> c.getContext(),
      null);
  }
  //endregion Methods

    /**
     * Get path of image source file that this node references.
     *
     * @param localSrc Local image source file.
     * @param project  {@link LargeTextNode} that this node is eventually placed into.
     * @return Path to image file that this edge references.
     */
    public static Path resolvePath(Page localSrc, LargeTextNode project) {
        return localSrc != null ? localSrc.getAbsolutePath(new Exportable(project.getDirectory())) : null;
    }

    /**
     * Get path to image file that this node references.
     *
     * @param isPrimary If true, use the cached path, otherwise the path of the image source.
     * @return Request for the image file that this edge references.
     */
    public ModelRequest<?> resolveImagePath(boolean isPrimary) {
        Path src = isPrimary
            ? findCachedPath() // If primary is requested, we can use the cached version instead.
            : getPath(); // Don't get cached version otherwise.

        if (CollectionUtil.isNullOrEmpty(src)) {
            String msg = STRINGS[0] + isPrimary;
            Log.LOGGER.error(msg);
            return new ModelRequest<>(SourceKind.BLANK, msg);
        } else {
            if (src.isAbsolute()) {
                return new ModelRequest<>(ImageKind.GENERIC, src);
            } else {
                return new ModelRequest<>(ImageKind.GENERIC, getProject().getDirectory().resolve(src));
            }
        }
    }

    public LargeTextNode getProject() {
        return project;
    }

    // Get attached camera.
    public AppContext4 getCamera() {
        return getProject() == null ? null : getProject().getContext();
    }

    //region Drawing Methods
    /**
     * Generate thumbnail images and link to this node.
     *
     * @return CompletableFuture.
     */
    public CompletableFuture<Boolean> createThumbnailAsync(@Nullable Function<BufferedImage, Boolean> onSetTexture) {
        var generated = true;
        processing = generated;
        var cf = CompletableFuture.completedFuture(false);

        //Process secondary.
        var hasSecondary = secondaryPage.isEnabled();
        if (hasSecondary) {
            cf = secondaryPage.loadAsync().thenApplyAsync(onSetTexture);
        }

        if (primaryPage.isEnabled()) {
            cf.thenApply(x -> {
                var img = primaryPage.getImage();
                onSetTexture.apply(img);
                if (!hasSecondary) {
                    processAndNotify(img, onSetTexture);
                }
                return true;
            });
        }

        return cf.exceptionally(ex -> {
            Log.LOGGER.error(Log.getStackTrace(ex));
            return false;
        });
    }

    private void processAndNotify(
        BufferedImage img, @Nullable Function<BufferedImage, Boolean> onSetTexture) {
        var useSvg = true;
        var primaryPath = primaryPage.getPath();

        if (primaryPath != null) {
            var vec = ImageFormat.fromPath(primaryPath).isVector(); // Is vector?
            useSvg = vec;
        }


        saveThumbnail(img, null, useSvg);

        // Reload the secondary texture and notify.
        secondaryPage.invalidate();
        secondaryPage.loadAsync()
            .thenApply(onSetTexture);
    }

    /**
     * Generate thumbnail image and save it from a provided path.
     *
     * @param imgPath Image to create the thumbnail for.
     * @return Path to saved thumbnail, or NULL if the image is small enough.
     */
    @Nullable
    public File generateThumbnail(Path imgPath) {
        var dim = Gfx.readSize(imgPath.toFile());

        // Continue to process if either is over the maximum.
        boolean overX = dim.x > MAX_THUMB_SIZE;
        boolean overY = dim.y > MAX_THUMB_SIZE;
        boolean oversized = overX || overY;

        var file = (File) null;

        if (oversized) {
            // Load image, resize, then save as new file.
            var img = Factory.ImageLoader.load(imgPath).getImage();
            var isVector = ImageFormat.fromPath(imgPath).isVector();
            file = saveThumbnail(img, imgPath.getParent(), isVector);
        }

        return file;
    }

    /**
     * Save the provided thumbnail image to disk.
     *
     * @param img        Input image.
     * @param target     Target path to save the thumbnail.
     * @param isVecImage If this is a vector image, the file name is converted.
     * @return Path to saved thumbnail, or NULL if there is no image or it is small enough.
     */
    @Nullable
    private File saveThumbnail(BufferedImage img, Path target, boolean isVecImage) {
        if (img == null) {
            return null;
        }

        int w = img.getWidth();
        int h = img.getHeight();

        if (w <= MAX_THUMB_SIZE && h <= MAX_THUMB_SIZE) {
            return null; // Too small.
        } else {
            // Over threshold, so needs resize.
            var max = Math.max(w, h);

            float wFactor = (float) w / max;
            int wNew = (int) (MAX_THUMB_SIZE * wFactor);

            float hFactor = (float) h / max;
            int hNew = (int) (MAX_THUMB_SIZE * hFactor);

            img = Gfx.resize(img, wNew, hNew); // Resize for thumbnail.
        }

        // Choose the target directory and name for the new file.
        if (target == null) {
            var services = Services.of((Object) project);
            target = Paths.get(services.getDataDirectory(), STRINGS[1]);
            FileUtils2.ensureDirectory(target); // Ensure dir.
        }

        String n = imageSource.getDisplayName();
        if (isVecImage) {
            n = Gfx.convertFileName(imageSource.getDisplayName());
        }

        // Save the file to disk.
        var tFile = target.resolve(n).toFile();
        var format = ImageFormat.fromFileName(n);
        Gfx.write(img, tFile, format);

        return tFile;
    }

    /**
     * Find the image file, either next to the project or in the data directory.
     *
     * @return Path to the image file, or NULL if there is no name or no data directory.
     */
    @Nullable
    public Path findCachedPath() {
        String name = imageSource.getDisplayName();

        if (name == null) {
            return null; // Null check.
        }

        // The file relative to the project exists, so use it.
        var projPath = project.getDirectory().resolve(name);
        if (projPath.toFile().exists()) {
            return projPath;
        }

        // Otherwise, fall back to the data directory.
        String configDir = Services.of((Object) project).getDataDirectory();

        return configDir == null ? null : Paths.get(configDir, STRINGS[2], imageSource.getDisplayName());
    }

    /**
     * Reset processing Flag to allow for future updates.
     */
    public void clearProcessing() {
        this.processing = false;
    }

    /**
     * Help create points for usage with VectorCanvas or FilledVectorCanvas.
     *
     * @param x X in map units.
     * @param y Y in map units.
     * @param z Display z-height.
     * @return Point32 that represents the point.
     */
    public Point32 createPoint(double x, double y, double z) {

        return createPointWithSource(x, y, z, imageSource);
    }

    /**
     * Copy paste from createPoint for utility usage.
     *
     * @param x        Map unit x
     * @param y        Map unit y
     * @param z        Display z-height.
     * @param instance Page instance to project the point to.
     * @return Projected point.
     */
    @NotNull
    public static Point32 createPointWithSource(double x, double y, double z, @NotNull Page instance) {

        var point = instance.mapPoint(x, y);
        point.y = z;

        return point;
    }

    /**
     * Convert a position into the local coordinates of an instance.
     *
     * @param position Position of the object.
     * @param instance Instance to get global positions.
     */
    @NotNull
    public Point3 resolveOffset(Point32 position, @NotNull Page instance) {
        instance.updateTransforms(false);

        return instance.toLocal(position);
    }

    public void render(PageRenderer renderer, double z, Canvas3D canvas) {
        try {
            renderer.draw(true, secondaryPage, canvas, z - 0.1d, imageSource, size);
            renderer.draw(false, primaryPage, canvas, z, imageSource, null);
        } catch (Exception e) {
            Log.LOGGER.error(STRINGS[3]);
            Log.LOGGER.error(Log.getStackTrace(e));
        }
    }
    //endregion Drawing Methods

    /**
     * Get display name for this byte image.
     */
    public String getDisplayName() {
        return imageSource.getAltText();
    }

    /**
     * Reports whether thumbnails are currently being processed.
     *
     * @param model Model being checked.
     * @return True while processing.
     */
    @Override
    public boolean matches(BuildFlags<? extends Image> model) {
        return processing;
    }
}
