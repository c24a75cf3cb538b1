/*
 * Holds one resource cache shared across the package, built from the default image with a filter
 * that accepts every entry. The JVM runs the static initializer once, on first use of the class,
 * so the cache is created lazily and only once. A load that fails with an IOException or an
 * OutOfMemoryError is logged, and the cache is kept as it is.
 */
package app.image;

import java.io.IOException;

import unnamed.Log;

class CacheHolder {
  static final ResourceCache sharedCache;

  private static final String errorMessage;

  static {
    String e;
    char[] k = "".toCharArray();
    for (int x = 0, y = k.length; (x < y); x++) {
      int key;
      switch (x % 7) {
        case 0:
          key = 28;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 39;
          break;
        case 3:
          key = 118;
          break;
        case 4:
          key = 30;
          break;
        case 5:
          key = 48;
          break;
        default:
          key = 71;
          break;
      }
      k[x] = (char) (k[x] ^ (57 ^ key));
    }
    e = (new String(k)).intern();
    // errorMessage is set before createCache runs because the catch block in createCache logs this
    // field.
    errorMessage = e;
    sharedCache = createCache(BaseImage2.defaultImage());
  }

  private CacheHolder() {}

  private static ResourceCache createCache(BaseImage2 templateImage) {
    ResourceCache cache = Context.FileKeys.forImage(templateImage).withFilter(ResourceFilter.alwaysTrue());
    try {
      cache.load();
    } catch (OutOfMemoryError | IOException e) {
      Log.logger.error(errorMessage);
    }
    return cache;
  }
}
