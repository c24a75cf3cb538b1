/*
 * Wraps an image that lives only in memory as a page: the constructor turns any Image into a
 * BufferedImage once and hands it to the base class, and afterwards the page refuses to replace,
 * reload or release it. Storage reports RAM, the path is null and persistence is false, so size
 * and identity come straight from the held bitmap. Three shared pages for the transparent, white
 * and error textures are built when the class loads, through fromImage, which goes via the factory
 * and attaches one common listener. saveAs writes the bitmap to a file and returns a separate
 * file-backed page from the factory.
 */
package app.fetch;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.Gfx;
import unnamed.ImageFormat;
import unnamed.Log;
import unnamed.TextureMode;

class MemoryImagePage extends AbstractPage {

  private static final String[] strings;

  // Strings are stored encoded in two blocks and decoded when the class loads.
  static {
    String[] decoded = new String[10];
    int count = 0;
    String data = "";
    int length = data.length();
    int chunk = 6;
    int key = 76;
    boolean last = false;
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decode(data.substring(pos, pos + chunk), key);
      pos += chunk;
      if (pos < length) {
        chunk = data.charAt(pos);
      } else if (last) {
        break;
      } else {
        last = true;
        data = "";
        length = data.length();
        chunk = '?';
        key = 75;
        pos = -1;
      }
    }
    strings = decoded;
  }

  /**
   * Each character is XORed with the key and with a mask chosen by its position modulo seven, so
   * position 8 reuses the mask of position 1; interning lets equal decoded strings share one
   * instance.
   */
  private static String decode(String s, int key) {
    char[] chars = s.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 105;
          break;
        case 1:
          mask = 44;
          break;
        case 2:
          mask = 64;
          break;
        case 3:
          mask = 52;
          break;
        case 4:
          mask = 54;
          break;
        case 5:
          mask = 79;
          break;
        default:
          mask = 94;
          break;
      }
      chars[i] ^= key ^ mask;
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  @NotNull
  final RequestBuilder source;
  private static final Condition<BufferedImage> defaultListener = Condition.create();

  /**
   * These are initialized after defaultListener in textual order, so fromImage sees it already
   * assigned; declaring them above it would hand addListener a field that is not yet set.
   */
  static final AbstractPage transparentPage = fromImage(TextureMode.TRANSP.image),
      whitePage = fromImage(TextureMode.WHITE.image),
      errorPage = fromImage(TextureMode.ERROR.image);

  public MemoryImagePage(RequestBuilder request, PageLoader factory) {
    // Takes the image from the request's source content; the cast throws ClassCastException if
    // that content is not an Image.
    this(request, (Image) request.source.content, factory);
  }

  public MemoryImagePage(RequestBuilder request, Image image,
                         PageLoader factory) {
    super(request.strategy, factory);
    source = Objects.requireNonNull(request, strings[6]);
    // Only in-memory sources are accepted, and the check happens before any pixels are copied.
    if (!source.source.isInMemory()) {
      throw new IllegalArgumentException(strings[1]);
    }

    BufferedImage bitmap;
    // A BufferedImage goes through the request strategy, which may return a converted bitmap; any
    // other Image is drawn onto a new bitmap of the strategy's image type at its own size.
    if (image instanceof BufferedImage) {
      bitmap = request.strategy.apply((BufferedImage) image);
    } else {
      // getWidth(null) and getHeight(null) return -1 for an image whose size is not yet known, and
      // the BufferedImage constructor rejects that.
      bitmap = new BufferedImage(image.getWidth(null), image.getHeight(null),
                                 request.strategy.getImageType());
      final Graphics g = bitmap.getGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
    }
    // Calls the base setter directly because this class's own setImage always throws.
    super.setImage(bitmap);
  }

  @Override
  public boolean hasImage() {
    return getImage() != null;
  }

  /**
   * Setting the image is not supported for this page.
   */
  @Override
  protected void setImage(BufferedImage bitmap) {
    throw new UnsupportedOperationException(strings[3]);
  }

  @Override
  public int getWidth() {
    return getImage().getWidth();
  }

  @Override
  public int getHeight() {
    return getImage().getHeight();
  }

  @Override
  public Path getPath() {
    return null;
  }

  @Override
  void releaseImage() {
    // we don't want to release the image in this type of page, because this is
    // the only information we'd have which represents this image.
  }

  /**
   * Ignored for pages held in memory.
   */
  @Override
  public synchronized void setDirty(boolean isDirty) {
  }

  @Override
  public ResourceType getStorage() {
    return ResourceType.RAM;
  }

  @Override
  protected <R> boolean isSameAs(BuildFlags<R> flags) {
    // Identity is by reference to the same bitmap, so two pages wrapping separate but
    // identical-looking images are not the same.
    return flags instanceof MemoryImagePage && getImage() == ((MemoryImagePage) flags).getImage();
  }

  @Override
  public long getByteSize(boolean estimate) {
    // getSize counts buffer elements, so a 10x10 int-packed image gives 100 and a 10x10 three-byte
    // image gives 300.
    if (getImage() != null)
      return getImage().getRaster().getDataBuffer().getSize();
    else
      return 0;
  }

  @Override
  @NotNull
  public RequestBuilder getSource() {
    return source;
  }

  @Override
  public String toString() {
    return strings[5]
            + super.toString()
            + strings[0]
            + (this.getImage() != null ? strings[4] + getImage().toString()
            : strings[7]);
  }

  @Override
  protected BufferedImage loadImage() throws IOException {
    throw new UnsupportedOperationException(strings[9]);
  }

  /**
   * Always returns {@code false} because this page has no system path.
   */
  @Override
  public boolean isPersistent(boolean strict) {
    return false;
  }

  public static AbstractPage fromImage(BufferedImage image) {
    final RequestBuilder request = RequestBuilder.forImage(image);
    // The page returned is whatever addListener returns on the page the factory created.
    return Factory.INSTANCE.createPage(request, image).addListener(defaultListener);
  }

  @Override
  public AbstractPage saveAs(final File file, ImageFormat format) {
    // With no image held, logs and returns null without touching the file.
    if (getImage() == null) {
      Log.LOGGER.error(strings[2]);
      return null;
    }

    Gfx.write(getImage(), file, format);
    // The page returned is a new file-backed page from the factory, not this one; it is marked
    // clean because its contents were just written.
    final AbstractPage p = Factory.INSTANCE.getPage(
      RequestBuilder.forModel(ImageKind.GENERIC, file.toPath()));
    p.setDirty(false);
    if (!p.isLoaded()) {
      // A page that did not load is still returned after the error is logged.
      Log.LOGGER.error(strings[8] + file);
    }
    return p;
  }
}
