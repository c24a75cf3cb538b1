/*
 * Represents an image whose pixels come from a cache slot that the Environment looks up by the
 * request's key, and reads them lazily when the base class calls loadImage. Loading acquires the
 * slot for this image, picks a format from the source locator and decodes the stream with the
 * request options. On an unknown format or a read failure the image is unpinned so the slot is not
 * held for it. Width and height prefer the decoded image, then a size read once from the source
 * metadata and kept in a field. Release, source matching and the resource filter test all compare
 * through the same key.
 */
package app.image;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import unnamed.AppLogger;
import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * Also works as a filter that accepts other images whose resource equals this image's key.
 */
class CachedImage extends BaseImage2 implements ResourceFilter<ByteStreamSource> {
    @ParamMemberTarget
    final ImageInput request;

    /**
     * Dimensions read from metadata only. The first width or height lookup that reaches the source
     * sets it, and it is kept even when a side came back as 0.
     */
    private Dimension size;

    CachedImage(@ParamMemberTarget ImageInput source, @ParamMemberTargetAlt CachePolicy cachePolicy, @ParamMemberTarget Environment context) {
        super(cachePolicy, context);
        // A null request fails here, so getKey and every slot lookup can dereference it without
        // checks.
        this.request = Objects.requireNonNull(source, strings[11]);
    }

    ImageKey<?> getKey() {
        return request.key;
    }

    @Override
    public @ParamMemberTarget ImageInput getRequest() {
        return request;
    }

    @Override
    public void setPinned(boolean pinned) {
        // The cache slot's pin state is updated before the base class's own pin state.
        getCacheSlot().setPinned(pinned);
        super.setPinned(pinned);
    }

    protected @ParamMemberTargetAlt ResourceLocation findCached() {
        // Used where a missing slot must be tolerated: release checks this result for null.
        return ((Environment) environment).findSlot(getKey());
    }

    protected @ParamMemberTarget ResourceLocation getCacheSlot() {
        // Unlike findCached, every caller here dereferences the result directly.
        return ((Environment) environment).getSlot(getKey());
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        // Acquiring with this image as the holder ties the slot to it, and release later hands the
        // same image back to the slot.
        ByteStreamSource source = getCacheSlot().acquire(this).getSource();
        AppLogger anyLocation = source.getLocator();
        ImageFormat imageFormat = ImageFormat.of(anyLocation);
        // An unrecognized format is logged and the image unpinned. Null is returned rather than an
        // exception thrown, so the caller simply gets no image.
        if (imageFormat == ImageFormat.UNKNOWN) {
            Log.logger.error(strings[10] + anyLocation.toString() + strings[0] + this);
            setPinned(false);
            return null;
        }
        try {
            //Will return null if it fails to read
            try (InputStream stream = source.openStream()) {
                BufferedImage image = ImageUtil.readImage(stream, imageFormat, getReadHints(), getRequest().getOptions());
                // A null decode is only logged with the key, and null is still returned.
                if (image == null) {
                    Log.logger.error(
                            strings[9]
                                    +
                                    getKey().toString()
                    );
                }
                return image;
            }
        } catch (OutOfMemoryError e) {
            Log.logger.error(strings[4] + this);
            setPinned(false);
            throw new IOException(strings[12], e);
        } catch (Exception e) {
            Log.logger.error(strings[7] + this);
            Log.logger.error(Log.stackTrace(e));
            setPinned(false);
            throw new IOException(strings[5], e);
        }
    }

    // read in the pixel type it is stored in; the cache policy converts it afterwards
    protected Point3Ref getReadHints() {
        return Point3Ref.ANY;
    }

    @Override
    public boolean isComplete() {
        // Completion reflects the shared key's state, not whether this particular image has
        // decoded its pixels.
        return getKey().getState().isComplete();
    }

    @Override
    public boolean prepare(boolean forceRecheck) {
        // A forced recheck first asks the environment to re-examine the key. The flag is still
        // passed on to the slot, and the slot's answer is the result.
        if (forceRecheck) {
            boolean result = environment.recheck(getKey());
            if (result) Log.logger.debug(strings[8]);
        }
        return getCacheSlot().prepare(forceRecheck);
    }

    @Override
    public ResourceType getSourceType() {
        return getCacheSlot().getSourceType();
    }

    @Override
    public Path getFilePath() {
        // Only file-backed slots yield a path, with the slot's target cast to Path. Every other
        // source type gives null.
        return getSourceType() == ResourceType.FILE
                ? CollectionUtils.cast(getCacheSlot().getRef().getTarget(), Path.class)
                : null;
    }

    @Override
    public long getMemorySize(boolean validate) {
        // Bytes are the buffer's element count times the bits per element, divided by 8, and the
        // long cast keeps large buffers from overflowing int. A 100 by 50 image in a single-bank
        // int buffer has 5000 elements of 32 bits, giving 5000 * 32 / 8 = 20000. An unloaded image
        // counts as 0, and validate is not consulted.
        if (isLoaded()) {
            DataBuffer dataBuffer = getLoaded().getRaster().getDataBuffer();
            return (long) dataBuffer.getSize() * DataBuffer.getDataTypeSize(dataBuffer.getDataType()) / 8;
        }
        return 0;
    }

    @Override
    protected <G> boolean matchesSource(BaseImage<G> img2) {
        // Two cached images share a source only when their keys are equal, and an image of any
        // other type never matches.
        if (img2 instanceof CachedImage) {

            return getKey().equals(((CachedImage) img2).getKey());
        }
        return false;
    }

    /**
     * What you want to happen when a {@link BaseImage} is freed up,
     */
    @Override
    protected void release() {
        // findCached is used instead of getCacheSlot, so releasing an image that has no slot for
        // its key does nothing.
        ResourceLocation cacheSlot = findCached();
        if (cacheSlot != null) {
            cacheSlot.release(this);
        }
    }

    @Override
    public String toString() {
        return String.format(
                strings[3],
                super.toString(),
                getRequest().toString()
        );
    }

    @Override
    public int getWidth4() {
        // Cheapest answer first: decoded pixels, then the stored size, and only then a metadata
        // read.
        if (getLoaded() != null) {
            return getLoaded().getWidth();
        } else if (size != null) {
            return size.width;
        }
        // Read only the dimensions from the cached source
        try {
            ByteStreamSource source = getCacheSlot().acquire(this).getSource();
            if (source == null) return 0;
            // The format here comes from the slot's location, not from the source locator as in
            // loadImage.
            ImageFormat format = ImageFormat.of(getCacheSlot().getLocation());
            size = ImageUtil.readSize(source.openMetadataStream(), format);
            // A width of 0 falls through to the debug log and returns 0. Because size is already
            // stored, later calls return 0 from the field without reading again.
            if (size.width != 0) return size.width;
        } catch (NullPointerException | IOException e) {
            Log.logger.debug(strings[6] + this);
            Log.logger.debug(Log.stackTrace(e));
        }
        Log.logger.debug(strings[2] + this);
        return 0;
    }

    @Override
    public int getHeight4() {
        // Same order as getWidth4, but the metadata stream is closed by try-with-resources, and a
        // null source skips straight to the final log.
        if (getLoaded() != null) {
            return getLoaded().getHeight();
        } else if (size != null) {
            return size.height;
        } else {
            ByteStreamSource source = getCacheSlot().acquire(this).getSource();
            if (source != null) {
                try (InputStream sourceStream = source.openMetadataStream()) {
                    size = ImageUtil.readSize(sourceStream, ImageFormat.of(getCacheSlot().getLocation()));
                    if (size.height != 0) return size.height;
                } catch (NullPointerException | IOException e) {
                    Log.logger.debug(strings[13] + this);
                    Log.logger.debug(Log.stackTrace(e));
                }
            }
        }
        Log.logger.debug(strings[1]);
        return 0;
    }

    @Override
    public boolean test(BaseImage<? extends ByteStreamSource> source2) {
        // An invalid image or a null argument never matches. Otherwise the other image's resource
        // must equal this key.
        if (isValid() && source2 != null) {
            return source2.getResource().equals(getKey());
        } else {
            return false;
        }
    }

    /**
     * Message texts indexed by the logging and exception code above, filled once by the static
     * initializer.
     */
    private static final String[] strings;

    static {
        // Reads the encoded text as chunks, each sized by a length character, and transforms every
        // character with an exclusive-or against a key combined with a salt chosen by position
        // modulo 7. The results are stored in order, and the first chunk's length is given before
        // the loop.
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0016';
        int offset = -1;
        outer:
        while (true) {
            int key = 12;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int currentKey = key;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= position) {
                            String value = new String(chars).intern();
                            // After a chunk is done, mode decides what follows. At first, the next
                            // chunk of the current text is read with key 12. When that text runs
                            // out, reading switches to a second text with key 16 and mode 0. In
                            // mode 0, the end of the text publishes the table.
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\r';
                                    offset = -1;
                                    break;
                            }
                            key = 16;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int target = position;
                    while (true) {
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 102;
                                break;
                            case 1:
                                salt = 98;
                                break;
                            case 2:
                                salt = 16;
                                break;
                            case 3:
                                salt = 125;
                                break;
                            case 4:
                                salt = 18;
                                break;
                            case 5:
                                salt = 14;
                                break;
                            default:
                                salt = 98;
                                break;
                        }
                        chars[target] = (char) (chars[target] ^ (xorKey ^ salt));
                        position++;
                        if (currentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = currentKey;
                        target = currentKey;
                    }
                }
            }
        }
    }
}
