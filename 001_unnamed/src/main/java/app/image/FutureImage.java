/*
 * Adapts a value produced by a CachedLoader into a cached image. The pending result is requested
 * from the loader once, at construction, and loadImage later waits for it and passes the image
 * through a cache policy. The base image is built from the default input and environment, so slot
 * handling comes from CachedImage while pixel loading is replaced.
 */
package app.image;

import annotations2.ParamMemberTarget;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import unnamed.CachedLoader;
import unnamed.CollectionUtils;
import unnamed.LoadException;
import unnamed.ObjectBox;

class FutureImage extends CachedImage {
    @ParamMemberTarget
    ObjectBox<BufferedImage> future;
    @ParamMemberTarget
    private CachePolicy policy;

    <TKey> FutureImage(CachedLoader<TKey, BufferedImage> cache, TKey key, CachePolicy policy) {
        super(Defaults.input(), policy, Defaults.environment);
        // The field takes orDefault(policy, CachePolicy.ANY), while the base constructor receives
        // the argument unchanged.
        this.policy = CollectionUtils.orDefault(policy, CachePolicy.ANY);
        future = cache.get(key);
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        BufferedImage image = null;
        try {
            // Blocks until the loader's result is available. Unlike CachedImage.loadImage,
            // failures here do not unpin the image.
            image = policy.apply(future.get());
        } catch (LoadException ignored) {
            // A failed load yields no image
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it, and the method then returns
            // null.
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Execution failures are rethrown as an IOException whose message names the pending
            // result.
            throw new IOException(errorPrefix + future.toString(), e);
        }
        return image;
    }

    private static final String errorPrefix;

    static {
        // Builds the message prefix by applying an exclusive-or to each character, using key 125
        // combined with a salt that cycles every 7 positions.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int position = 0;
        int key = 125;
        boolean checkDone = charCount > 1;
        while (true) {
            if (!checkDone) {
                int xorKey = key;
                int target = position;
                while (true) {
                    int salt;
                    switch (position % 7) {
                        case 0:
                            salt = 88;
                            break;
                        case 1:
                            salt = 6;
                            break;
                        case 2:
                            salt = 118;
                            break;
                        case 3:
                            salt = 3;
                            break;
                        case 4:
                            salt = 28;
                            break;
                        case 5:
                            salt = 8;
                            break;
                        default:
                            salt = 29;
                            break;
                    }
                    chars[target] = (char) (chars[target] ^ (xorKey ^ salt));
                    position++;
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    target = key;
                }
                checkDone = true;
                continue;
            }
            if (charCount <= position) {
                errorPrefix = new String(chars).intern();
                break;
            }
            checkDone = false;
        }
    }
}
