/*
 * Represents a rectangular cut of another page's image: the whole-image page is looked up from the
 * factory by this page's request whenever it is needed, and most storage queries are forwarded to
 * it. Loading registers this page as a listener on the whole-image page, reads its bitmap and
 * crops it to the stored region, clamping the sizes to the image bounds. Adding a listener here
 * also registers this page on the whole-image page, while detach and isReady can unregister it.
 * getSource builds a request that carries the region, so the cut is told apart from the whole
 * image.
 */
package app.fetch;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import annotations.NotNull;
import unnamed.Gfx;
import unnamed.Log;

class RegionPage extends AbstractPage implements Condition<BufferedImage> {

  /** The request of this page. */
  private final RequestBuilder source;

  /** Stores bounds and offset position of the region cut from the image. */
  private final IntRange4 region;

  private static final String[] strings;

  // Strings are stored encoded and decoded when the class loads.
  static {
    // Reads length-prefixed chunks: the first length is fixed, and each later chunk's length is
    // the character right after the previous chunk.
    String[] decoded = new String[2];
    int count = 0;
    String data = "";
    int length = data.length();
    int chunk = '%';
    int pos = -1;
    do {
      pos++;
      decoded[count++] = decode(data.substring(pos, pos + chunk));
      pos += chunk;
      if (pos < length) {
        chunk = data.charAt(pos);
      }
    } while (pos < length);
    strings = decoded;
  }

  /**
   * Same positional XOR scheme as a seven-mask cycle, with a fixed key.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 107;
          break;
        case 1:
          mask = 66;
          break;
        case 2:
          mask = 112;
          break;
        case 3:
          mask = 105;
          break;
        case 4:
          mask = 43;
          break;
        case 5:
          mask = 81;
          break;
        default:
          mask = 120;
          break;
      }
      chars[i] ^= 84 ^ mask;
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  /** Page of the whole image, looked up through the factory. */
  @NotNull
  public AbstractPage getDelegate() {
    // Looked up again on every call rather than cached, so it reflects whatever the factory holds
    // for the request at that moment.
    return getFactory().getPage(source);
  }

  @Override
  public PageLoader getFactory() {
    // The cast holds because the constructor only takes a PageLoader.
    return (PageLoader) super.getFactory();
  }

  RegionPage(RequestBuilder request, IntRange4 region, PageLoader factory) {
    super(request.strategy, factory);
    // request is already dereferenced in the super call, and these checks run only when assertions
    // are enabled.
    assert(request != null);
    assert(region != null);
    this.source = request;
    this.region = region;
  }

  /**
   * Returns true if a region is set or the delegate has an image.
   */
  @Override
  public boolean hasImage() {
    return region != null || getDelegate().hasImage();
  }

  /**
   * Delegates to the page of the whole image
   */
  @Override
  public boolean isPersistent(boolean strict) {
    return getDelegate().isPersistent(strict);
  }

  /**
   * Same as its delegate's storage
   */
  @Override
  public ResourceType getStorage() {
    return getDelegate().getStorage();
  }

  /**
   * Same as its delegate's path
   */
  @Override
  public Path getPath() {
    return getDelegate().getPath();
  }

  @Override
  protected <G> boolean isSameAs(BuildFlags<G> flags) {
    if (flags instanceof RegionPage) {
      final RegionPage p = (RegionPage) flags;
      // Two cuts are the same only when both their requests and their bounds are equal.
      return source.equals(p.source) && this.region.equals(p.region);
    }
    return false;
  }

  @Override
  public long getByteSize(boolean estimate) {
    // An estimate reports zero; an exact size reports the whole image's size, not the region's.
    return estimate ? 0 : getDelegate().getByteSize(false);
  }

  @Override
  protected void detach() {
    getDelegate().removeListener(this);
  }

  @Override
  public String toString() {
    return String.format(strings[1], region.toString(), super.toString(), getDelegate().toString());
  }

  BufferedImage crop(BufferedImage t) {
    if (t == null) return null;

    // z is width and w is height; zero means the full extent and a negative value is an inset from
    // the far edge. Example: a 100x80 image with x=10, y=5, z=-20, w=0 gives width 100-10-20=70
    // and height 80, then y+h=85 exceeds 80, so height becomes 75.
    int w = region.z;
    int h = region.w;
    int x = region.x;
    int y = region.y;
    try {
      if (w == 0 || w > t.getWidth()) w = t.getWidth();
      if (w < 0) w = t.getWidth() - x + w;
      if (h == 0 || h > t.getHeight()) h = t.getHeight();
      if (h < 0) h = t.getHeight() - y + h;
      if (x + w > t.getWidth()) w = t.getWidth() - x;
      if (y + h > t.getHeight()) {
        Log.LOGGER.debug(strings[0]
                + region.toString());
        h = t.getHeight() - y;
      }
      // Sizes are forced to at least one pixel; any exception from the cut makes crop return null.
      if (w <= 0) w = 1;
      if (h <= 0) h = 1;
      t = Gfx.subimage(t, x, y, w, h);
    } catch (final Exception e) {
      return null;
    }
    return t;
  }

  @Override
  protected BufferedImage loadImage() throws IOException {
    // Registering before reading the bitmap makes the delegate notify this page.
    return crop(getDelegate().addListener(this).getBitmap());
  }

  @Override
  public RegionPage addListener(
                               @NotNull Condition<? super BufferedImage> listener) {
    super.addListener(listener);
    // Every added listener also re-registers this page on the delegate.
    getDelegate().addListener(this);
    return this;
  }

  @Override
  public void removeListener(Condition<? super BufferedImage> listener) {
    super.removeListener(listener);
  }

  @Override
  public boolean isReady() {
    // Ready when there is no delegate or the base says so; otherwise this page stops listening to
    // the delegate and reports the delegate's readiness.
    if (getDelegate() == null || super.isReady())
      return true;
    getDelegate().removeListener(this);
    return getDelegate().isReady();
  }

  @Override
  public int getWidth() {
    // Before loading, the raw region size is returned, which can be zero or negative since only
    // crop resolves those.
    return getImage() != null ? getImage().getWidth() : region.z;
  }

  @Override
  public int getHeight() {
    return getImage() != null ? getImage().getHeight() : region.w;
  }

  @Override
  public boolean matches(BuildFlags<? extends BufferedImage> flags) {
    // Matches only while loading is in progress and the delegate is the same as the given flags.
    return isLoadedInProgress() && getDelegate() != null
            && getDelegate().isSameAs(flags);
  }

  @Override
  public @NotNull RequestBuilder getSource() {
    // A fresh request on each call, carrying the region alongside the delegate's source and
    // strategy.
    return new RequestBuilder(source.source, source.strategy, region, source.isCacheable());
  }
}
