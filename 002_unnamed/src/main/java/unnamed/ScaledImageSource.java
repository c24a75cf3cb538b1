/*
 * Wraps a page's image as two texture sources, a full-size original and a reduced preview, both
 * created from the campaign settings with this object added as a guard on each. The path is
 * resolved from the page and campaign at construction, and when there are no settings both sources
 * are empty. applyFilterAsync loads the preview and applies an effect to it, then applies the
 * effect to the original. When no preview existed, it writes a copy scaled to at most 1024 pixels
 * on the longer side and reloads the preview. The loading flag, set there and cleared by
 * stopLoading, is what isInVisibleRange reports.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.BaseLocation;
import app.image.Guard;
import app.image.ImageResult;
import app.image.ImageSource;
import app.image.ResultKind;
import app.image.TextureSource;
import app.image.ImageKeyFactory;

import geometry.Geometry2;
import geometry.Interval;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.jogamp.java3d.Canvas3D;

public class ScaledImageSource implements Guard<Image> {

    private static final int MAX_PREVIEW_SIZE = 1024;
    /**
     * Twice the preview limit, that is 2048.
     */
    public static final int MAX_LARGE_SIZE = 2 * MAX_PREVIEW_SIZE;

    private Page2 source;
    private final Path path;

    @NonNull
    private final ImageSource originalImage;
    @NonNull
    private final ImageSource previewImage;
    private Campaign context;
    private PropertyFile cache = new PropertyFile();
    private Dimension imageSize;
    /**
     * Set by applyFilterAsync and cleared only by stopLoading. isInVisibleRange returns it for
     * every texture source.
     */
    private boolean loading;

    private static final String[] strings;
    
    static {
        String[] strs = new String[4];
        int i = 0;
        String str = "";
        int strLen = str.length();
        int cnt = 11;
        int initIdx = -1;
        int seed = 80;
        boolean lastBlock = false;
        mainloop: while (true) {
            initIdx++;
            char[] chars = str.substring(initIdx, initIdx + cnt).toCharArray();
            
            int keyLen = 7;
            int key;
            
            for (int keyIdx = 0; keyIdx < chars.length; keyIdx++) {
                switch (keyIdx % keyLen) {
                    case 0: key = 65; break;
                    case 1: key = 96; break;
                    case 2: key = 38; break;
                    case 3: key = 97; break;
                    case 4: key = 124; break;
                    case 5: key = 103; break;
                    default: key = 41; break;
                }
                
                // Same scheme as the first block: seed XOR a key chosen by position modulo seven.
                chars[keyIdx] ^= (seed ^ key);
            }            
            
            strs[i++] = new String(chars).intern();
            if ((initIdx += cnt) < strLen) {
                cnt = str.charAt(initIdx);
            } else if (lastBlock) {
                break mainloop;
            } else {
                // the remaining strings come from a second block with another seed
                lastBlock = true;
                str = "";
                strLen = str.length();
                cnt = 19;
                initIdx = -1;
                seed = 106;
            }
        }
        strings = strs;
    }



    public Path getPath() {
        return path;
    }



    public PropertyFile getCache() {
        return cache;
    }



    public ImageSource getOriginalImage() {
        return originalImage;
    }



    public ImageSource getPreviewImage() {
        return previewImage;
    }



    public boolean hasOriginal() {
        return NullSafe.map(originalImage, TextureSource::exists, false);
    }



    public boolean hasSource() {
        return NullSafe.map(originalImage, TextureSource::isLoaded, false) ||
               NullSafe.map(previewImage, TextureSource::isLoaded, false);
    }



    public int getTileWidth() {
        // 512 is the value passed as the fallback for both tile dimensions.
        return NullSafe.map(originalImage, ImageSource::getWidth, 512);
    }



    public int getTileHeight() {
        return NullSafe.map(originalImage, ImageSource::getHeight, 512);
    }



    public double getScale() {
        return NullSafe.map(source, Page2::getScaleX, 1.0);
    }


    
    public ScaledImageSource(Campaign context, Page2 source) {
        this.source = source;
        this.context = context;
        this.path = resolvePath(this.source, this.context);
        
        // Without campaign settings there is no way to create image sources or read a size, so
        // both sources become empty and imageSize stays null.
        AppContext6 settings = resolveSettings();
        if (null == settings) {
            originalImage = ImageSource.empty();
            previewImage = ImageSource.empty();
        } else {
            // Both sources receive this object, so they can read the path and caption through the
            // getters above.
            this.imageSize = settings.getImageSize(path);
            this.originalImage = settings.createImage(this, false);
            originalImage.addGuard(this);
            this.previewImage = settings.createImage(this, true);
            previewImage.addGuard(this);
        }
    }



    @Nullable
    private AppContext6 resolveSettings() {
        return NullSafe.map(context, campaign -> campaign.getSettings(), null);
    }



    public static Path resolvePath(Page2 source, Campaign context) {
        return null == source ? null : source.getAbsolutePath(context);
    }



    public ImageResult<?> resolveLocation(boolean useCache) {
        // A cached copy is looked up under the caption, while otherwise the page's own resolved
        // path is used. A null or empty target is logged and returned as an ERROR result carrying
        // the message.
        Path target = useCache ? resolveCachePath() : getPath();
        
        if (NullSafe.isNullOrEmpty(target)) {
            String msg = strings[3] + useCache;
            Log.logger.error(msg);
            return new ImageResult<>(ResultKind.ERROR, msg);
        }

        // Absolute paths get the generic location. Relative ones are tagged with the campaign
        // settings, which are null when there is no campaign.
        if (target.isAbsolute()) {
            return new ImageResult<>(BaseLocation.GENERIC, target);
        }

        return new ImageResult<>(getContextSettings(), target);
    }



    public Campaign getContext() {
        return context;
    }


    
    public AppContext6 getContextSettings() {
        return null == getContext() ? null : getContext().getSettings();
    }



    /**
     * Applies the given effect to the preview image and, once it is present,
     * to the original image.
     * @return a future completed with <code>false</code> if there is no
     * preview image, otherwise with the effect's result on the preview
     */
    public CompletableFuture<Boolean> applyFilterAsync(@Nullable Function<BufferedImage, Boolean> effect) {
        loading = true;
        // Stays completed with false when there is no preview to filter.
        CompletableFuture<Boolean> cf = CompletableFuture.completedFuture(false);
        boolean hasPreview = previewImage.exists();
        if (hasPreview) {
            // The effect runs on the common async pool once the preview has loaded, and its
            // Boolean becomes the future's value.
            cf = previewImage.loadAsync()
                .thenApplyAsync(effect);
        }
            
        if (originalImage.exists()) {
            // This stage hangs off cf but is not returned, so the caller's future completes with
            // the preview result and does not wait for the original's processing.
            cf.thenApply((ignored) -> {
                BufferedImage orig = originalImage.getImage();
                effect.apply(orig);
                // Only when no preview existed is one generated from the filtered original.
                if (!hasPreview) {
                    scheduleFilter(orig, effect);
                }
                
                return true;
            });
        }
        
        // A failure in loading or in the effect on the preview is logged and turned into false.
        return cf.exceptionally((ex) -> {
           Log.logger.error(Log.stackTrace(ex));
           return false;
        });
    }



    /**
     * Writes a resized copy of the original image, reloads the preview
     * and applies the effect to it.
     */
    private void scheduleFilter(BufferedImage orig, @Nullable Function<BufferedImage, Boolean> effect) {
        Path secFile = originalImage.getFile();
        // likeOriginal is true when the original has no file or its format is convertible. It
        // decides whether the written copy gets a preview file name.
        boolean likeOriginal = null == secFile || ImageFormat.of(secFile).isConvertible();
        writeResized(orig, null, likeOriginal);
        previewImage.reload(false);
        CompletableFuture<BufferedImage> cf = previewImage.loadAsync();
        cf.thenApply(effect);
    }



    /** 
     * Tries to create a resized copy of the given image.
     * @param file - The image file to resize.
     * @return The new file or <code>null</code> if the image is small enough
     * or could not be read.
     */
    @Nullable
    public File createResizedCopy(Path file) {
        Dimension dim = ImageUtil.readSize(file.toFile());
        // Example: a 1024x768 image needs no copy and yields null, while 2000x1000 continues. The
        // limit matches MAX_PREVIEW_SIZE.
        if (dim.width <= 1024 && dim.height <= 1024) {
            return null;
        }
        
        BufferedImage img = ImageKeyFactory.load(file)
            .getImage();
        boolean likeOriginal = ImageFormat.of(file)
            .isConvertible();
        return writeResized(img, file.getParent(), likeOriginal);
    }



    /**
     * @return The new file or <code>null</code> if there is no image or
     * scaling is unnecessary.
     */
    @Nullable
    private File writeResized(BufferedImage orig, Path dir, boolean likeOriginal) {
        if (null == orig) {
            return null;
        }
        
        int origWidth = orig.getWidth();
        int origHeight = orig.getHeight();
        if (origWidth <= 1024 && origHeight <= 1024) {
            return null;
        }

        // Scales the longer side to MAX_PREVIEW_SIZE and keeps the aspect ratio. Example:
        // 3000x1500 gives dim 3000, so 1.0*1024=1024 by 0.5*1024=512. For 2000x1333 the height is
        // 0.6665*1024, truncated to 682.
        int 
            dim = Math.max(origWidth, origHeight),
            targetWidth = (int) (((float) origWidth / dim) * MAX_PREVIEW_SIZE),
            targetHeight = (int) (((float) origHeight / dim) * MAX_PREVIEW_SIZE);
        
        orig = ImageUtil.resize(orig, targetWidth, targetHeight);
        // Without a target directory, the copy goes to a subfolder of the workbench data storage,
        // which is created if missing.
        if (null == dir) {
            dir = Paths.get(Workbench.of((Object) context)
                .getDataStorage(), strings[0]);
            FileUtils2.ensureDirectory(dir);
        }

        File newFile;
        String fileName = source.getCaption();
        // Otherwise the caption is used unchanged. Either way, the image format is taken from the
        // final file name.
        if (likeOriginal) {
            fileName = ImageUtil.previewFileName(source.getCaption());
        }
        
        newFile = dir.resolve(fileName).toFile();
        ImageUtil.write(orig, newFile, ImageFormat.formatNameOf(fileName));
        
        return newFile;
    }



    @Nullable
    public Path resolveCachePath() {
        // A null caption means no cache path.
        String fileName = source.getCaption();
        if (null == fileName) {
            return null;
        }
        
        // A file under the campaign base path wins only if it already exists.
        Path result = context.getBasePath().resolve(fileName);
        if (result.toFile().exists()) {
            return result;
        }

        // fall back to the workbench data storage
        String dataStorage = Workbench.of((Object) context).getDataStorage();
        if (null == dataStorage) {
            return null;
        }
        
        // The data-storage path is returned without checking that the file exists.
        return Paths.get(dataStorage, strings[1], source.getCaption());
    }



    public void stopLoading() {
        loading = false;
    }



    /**
     * Transforms the page point (x, y) and sets z as its height.
     */
    public Geometry2 createPoint(double x, double y, double z) {
        return createPointFor(x, y, z, source);
    }
    
    
    
    @NonNull
    public static Geometry2 createPointFor(double x, double y, double z, 
        @NonNull Page2 page) {
        // The page maps (x, y) to world coordinates. The given z then overwrites the y component,
        // which is used as height.
        Geometry2 result = new Geometry2(page
            .toWorld(x, y));
        result.y = z;
        
        return result;
    }


    
    @NonNull
    public Interval projectPoint(Geometry2 p, Page2 page) {
        // Refreshes the page transform first, so the projection uses its current state.
        page.updateTransform(false);
        Interval result = page.toScreen(p);
        
        return result;
    }


    
    public void renderLayers(LayerRenderer renderer, double pointz, Canvas3D canvas) {
        try {
            // The preview is drawn 0.1 below pointz with the stored image size, and the original
            // is drawn at pointz with no size. A failure in either call is logged, not thrown.
            renderer.render(true, previewImage, canvas, pointz - 0.1,
                source, imageSize);
            renderer.render(false, originalImage, canvas, pointz,
                source, null);
        } catch (Exception ex) {
            Log.logger.error(strings[2]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }



    public String getSourceName() {
        return source.getName();
    }



    /**
     * @see TextureSource
     */
    @Override
    public boolean isInVisibleRange(TextureSource<? extends Image> ignored) {
        // The argument is not consulted; only the loading flag decides.
        return loading;
    }


}
