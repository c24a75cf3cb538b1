package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import app.core.Buffer2;
import app.core.CacheFactory;
import app.core.Format;
import app.core.ImageKey;
import app.core.Loader2;
import app.core.RefCondition;
import app.core.Resource;

import geometry.DoublePoint3;
import geometry.Point22;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

import org.jogamp.java3d.Canvas3D;

public class ImageTask implements RefCondition<Image> {
  public static final int MAX_IMAGE_SIZE = 2048;
  private static final int THUMBNAIL_SIZE = 1024;

  private DocumentPage source;
  private final Path path;
  @NotNull private final Buffer2 primaryLoader, secondaryLoader;
  private Candidate project;
  private Settings3 cache = new Settings3();

  private Dimension thumbnailSize;
  private boolean started;

  private static final String[] messages;

  static {
    String[] decoded = new String[4];
    int count = unpack("", '.', 32, decoded, 0);
    unpack("", '\u000b', 94, decoded, count);
    messages = decoded;
  }

  /**
   * Splits a packed constant into its length-prefixed parts and decodes each one into
   * {@code out}, starting at {@code index}.
   * @return the index following the last stored part
   */
  private static int unpack(String packed, int firstLength, int seed, String[] out, int index) {
    int start = 0;
    int length = firstLength;
    while( true ) {
      out[index++] = decode(packed.substring(start, start + length), seed);
      start += length;
      if( start >= packed.length() ) {
        return index;
      }
      length = packed.charAt(start);
      start++;
    }
  }

  /** Decodes an XOR-encoded string constant of this class. */
  private static String decode(String value, int seed) {
    char[] chars = value.toCharArray();
    for( int i = 0; i < chars.length; i++ ) {
      int key;
      switch( i % 7 ) {
        case 0:
          key = 90;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 27;
          break;
        case 4:
          key = 74;
          break;
        case 5:
          key = 3;
          break;
        default:
          key = 90;
          break;
      }
      chars[i] = (char)(chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }

  public Path getPath() {
    return path;
  }

  public Settings3 getCache() {
    return cache;
  }

  public Buffer2 getPrimaryLoader() {
    return primaryLoader;
  }

  public Buffer2 getSecondaryLoader() {
    return secondaryLoader;
  }

  public boolean isPrimaryReady() {
    return NullSafe.apply(primaryLoader, Resource::isReady, false);
  }

  public boolean hasAnyReady() {
    return NullSafe.apply(primaryLoader, Resource::isAvailable, false) || NullSafe.apply(secondaryLoader, Resource::isAvailable, false);
  }

  public int getWidth() {
    return NullSafe.apply(primaryLoader, Buffer2::getWidth, MAX_IMAGE_SIZE/4);
  }

  public int getHeight() {
    return NullSafe.apply(primaryLoader, Buffer2::getHeight, MAX_IMAGE_SIZE/4);
  }

  public double getScale() {
    return NullSafe.apply(source, DocumentPage::getScale, 1D);
  }

  public ImageTask(Candidate project, DocumentPage source) {
    this.source = source;
    this.project = project;

    path = resolvePath(this.source, this.project);

    Project2 manager = lookupManager();
    if( manager != null ) {
      thumbnailSize = manager.getImageSize(path);
      primaryLoader = manager.createBuffer(this, false);
      primaryLoader.addCondition(this);
      secondaryLoader = manager.createBuffer(this, true);
      secondaryLoader.addCondition(this);
    } else {
      primaryLoader = Buffer2.empty();
      secondaryLoader = Buffer2.empty();
    }
  }

  @Nullable
  private Project2 lookupManager() {
    return NullSafe.apply(project, Candidate::getManager, null);
  }

  public static Path resolvePath(DocumentPage dp, Candidate project) {
    Path path = null;
    if( dp != null ) {
      path = dp.getAbsolutePath(project);  
    }
    return path;
  }

  public ImageKey<?> createLocation(boolean thumbnail) {
    Path path = null;
    if( thumbnail ) {
      path = findCachedFile();
    } else {
      path = getPath();
    }
    if( NullSafe.isEmpty(path) ) {
      String msg = messages[0] + thumbnail;
      Log.logger.error(msg);
      return new ImageKey<>(Loader2.defaultLoader, msg);
    } else if( path.isAbsolute() ) {
      return new ImageKey<>(Format.GENERIC, path);
    }
    return new ImageKey<>(getManager(), path);
  }

  public Candidate getProject() {
    return project;
  }

  public Project2 getManager() {
    return getProject() == null ? null : getProject().getManager();
  }

  public CompletableFuture<Boolean> load(@Nullable Function<BufferedImage, Boolean> callback) {
    started = true;
    CompletableFuture<Boolean> future = CompletableFuture.completedFuture(false);
    boolean thumbnailReady = secondaryLoader.isReady();
    if( thumbnailReady ) {
      future = secondaryLoader.loadAsync().thenApplyAsync(callback);
    }
    if( primaryLoader.isReady() ) {
      future.thenApply(b -> {
        BufferedImage bi = primaryLoader.getImage();
        callback.apply(bi);
        if( !thumbnailReady ) {
          storeThumbnail(bi, callback);
        }
        return true;
      });
    }
    return future.exceptionally(ex -> {
      Log.logger.error(Log.stackTrace(ex));
      return false;
    });
  }

  private void storeThumbnail(BufferedImage bi, @Nullable Function<BufferedImage, Boolean> callback) {
    Path path = primaryLoader.getPath();
    boolean ignoreName = true;
    if( path != null ) {
      ignoreName = ImageFormat.fromPath(path).requiresConversion();
    }
    writeThumbnail(bi, null, ignoreName);
    secondaryLoader.invalidate(false);
    secondaryLoader.loadAsync().thenApply(callback);
  }


  @Nullable
  public File createThumbnail(Path fullPath) {
    Dimension bi = ImageWriter.readSize(fullPath.toFile());
    if( bi.width <= THUMBNAIL_SIZE && bi.height <= THUMBNAIL_SIZE ) {
      return null;
    }
    BufferedImage bi1 = CacheFactory.SHARED.get(fullPath).getImage();
    boolean ignoreName = ImageFormat.fromPath(fullPath).requiresConversion();
    return writeThumbnail(bi1, fullPath.getParent(), ignoreName);
  }

  /** Create a thumbnail image from the given buffered image.
   * 
   * @param bi the buffered image
   * @param parent save directory, may be null in which case a folder of the application data directory is used
   * @param ignoreName whether to derive a new file name from the document name
   * @return File pointing to new file, or null if no thumbnail is needed
   */
  @Nullable
  private File writeThumbnail(BufferedImage bi, Path parent, boolean ignoreName) {
    if( bi == null ) {
      return null;
    }
    int w = bi.getWidth(), h = bi.getHeight();
    if( w <= THUMBNAIL_SIZE && h <= THUMBNAIL_SIZE ) {
      return null;
    }
    int zoom = Math.max(w, h);
    bi = ImageWriter.scale(bi, (int)((float)w/zoom * THUMBNAIL_SIZE), (int)((float)h/zoom * THUMBNAIL_SIZE));

    if( parent == null ) {
      parent = Paths.get(
          AppState.of((Object)project).getDataDir(),
          ImageTask.messages[2]);
      Files2.createDirectories(parent);
    }

    String name = source.getBaseName();
    if( ignoreName ) {
      name = ImageWriter.toThumbnailName(source.getBaseName());
    }
    Path np = parent.resolve(name);
    File output = np.toFile();
    ImageFormat format = ImageFormat.fromName(name);
    ImageWriter.write(bi, output, format);
    return output;
  }

  /**
   * Returns the path of the cached copy of the source document, or null if none can be determined.
   */
  @Nullable
  public Path findCachedFile() {
    String key = source.getBaseName();
    if( key == null ) {
      return null;
    }
    // look in project working dir
    Path np = project.getWorkingDir().resolve(key);
    if( np.toFile().exists() ) {
      return np;
    }
    // otherwise look in the application data directory
    String base = AppState.of((Object)project).getDataDir();
    if( base == null ) {
      return null;
    }
    return Paths.get(base, messages[1], source.getBaseName());
  }

  public void reset() {
    started = false;
  }

  public DoublePoint3 makePoint(double pageX, double pageY, double z) {
    return makePointWith(pageX, pageY, z, source);
  }

  @NotNull public static DoublePoint3 makePointWith(double pageX,  double pageY, double z, @NotNull DocumentPage dp) {
    DoublePoint3 pt = dp.toScreen(pageX, pageY);
    pt.y = z;
    return pt;
  }

  /**
   * Converts the given screen point to a page point of the given document.
   * @param screen the screen point
   * @param dp the document data to apply
   * @return page point
   */
  @NotNull
  public Point22 applyTo(DoublePoint3 screen, DocumentPage dp) {
    dp.updateTransform(false);
    return dp.toPage(screen);
  }

  public void render(ImagePageRenderer r, double depth, Canvas3D canvas) {
      try {
        r.draw(true, secondaryLoader, canvas, depth - .1, source, thumbnailSize);
        r.draw(false, primaryLoader, canvas, depth, source, null);
      } catch( Exception ex ) {
        Log.logger.error(messages[3]);
        Log.logger.error(Log.stackTrace(ex));
      }
  }

  public String getName() {
    return source.getLabel();
  }

  @Override
  public boolean test(Resource<? extends Image> resource) {
    return started;
  }
}
