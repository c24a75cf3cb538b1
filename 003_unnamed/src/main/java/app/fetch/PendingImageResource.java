/*
 * An ImageResource whose image comes from a Loader3 instead of a stream source. The constructor
 * registers a fresh TextureCollector request with the shared TextureCollector loader and asks the
 * loader for the key at once, keeping the returned Holder. loadImage waits on that Holder and
 * passes the result through the cache strategy, turning the loader's failures into a null image or
 * an IOException.
 */
package app.fetch;

import annotations.NotNull;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import unnamed.CollectionUtil;
import unnamed.Holder;
import unnamed.Loader3;
import unnamed.LoadException;

class PendingImageResource extends ImageResource {
    /**
     * Filled in the constructor by loader.request, before any loadImage call.
     */
    @NotNull Holder<BufferedImage> holder;
    @NotNull private CacheStrategy strategy;
    private static final String failurePrefix;

    <TKey> PendingImageResource(Loader3<TKey, BufferedImage> loader, TKey key, CacheStrategy fallbackType) {
        super(TextureCollector.newRequest(), fallbackType, TextureCollector.LOADER);
        // A null fallbackType becomes CacheStrategy.ANY here, while the superclass receives the
        // original value, which may be null.
        this.strategy = CollectionUtil.orDefault(fallbackType, CacheStrategy.ANY);
        this.holder = loader.request(key);
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        try {
            // get may throw the checked exceptions handled below; a successful result always
            // passes through strategy.apply.
            return this.strategy.apply(this.holder.get());
        } catch (LoadException e) {
            // A LoadException yields no image rather than an error.
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so callers can still see the
            // interruption, and reports no image.
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            // Wraps the loader's failure with failurePrefix and the holder's text, keeping the
            // cause.
            throw new IOException(failurePrefix + this.holder.toString(), e);
        }
    }

    // Decodes the error message prefix.
    static {
        // Sets failurePrefix once when the class is initialised.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int key = 32;
        int finished;
        if (charCount <= 1) {
            finished = 0;
        } else {
            finished = 1;
        }
        while (true) {
            if (finished == 0) {
                int xorKey = key;
                char[] target = buffer;
                int targetPos = pos;
                while (true) {
                    char[] out = target;
                    int outPos = targetPos;
                    int outKey = xorKey;
                    char original = target[targetPos];
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 31;
                            break;
                        case 1:
                            mask = 82;
                            break;
                        case 2:
                            mask = 36;
                            break;
                        case 3:
                            mask = 102;
                            break;
                        case 4:
                            mask = 103;
                            break;
                        case 5:
                            mask = 76;
                            break;
                        default:
                            mask = 103;
                            break;
                    }
                    out[outPos] = (char) (original ^ (outKey ^ mask));
                    pos++;
                    if (key != 0) {
                        break;
                    }
                    xorKey = key;
                    target = buffer;
                    targetPos = key;
                }
                finished = 1;
                continue;
            }
            int currentLimit = limit;
            char[] currentBuffer = buffer;
            int currentKey = key;
            limit = currentLimit;
            if (currentLimit <= pos) {
                String text = new String(buffer).intern();
                int lastLimit = limit;
                failurePrefix = text;
                break;
            }
            finished = 0;
        }
    }
}
