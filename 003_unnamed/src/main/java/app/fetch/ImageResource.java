/*
 * An image page whose pixels come from the ModelRequest held in a RequestBuilder, looked up
 * through the PageLoader registry that owns the shared Resource for that request. loadImage takes
 * the first StreamSource the Resource accepts under this object's matches test and decodes it with
 * Gfx. getWidth and getHeight answer from the loaded image, then from the cached size, then by
 * reading only the metadata stream, which fills size. Failures while decoding are logged, release
 * the page without keeping data and leave as IOException. Other throwables are rethrown unchanged
 * through sneakyThrow.
 */
package app.fetch;

import annotations.NotNull;
import annotations.Nullable;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import unnamed.CollectionUtil;
import unnamed.FilterFactory;
import unnamed.Gfx;
import unnamed.ImageFormat;
import unnamed.Log;

class ImageResource extends AbstractPage implements Condition<StreamSource> {
    @NotNull
    final RequestBuilder source;
    /**
     * Dimensions read from metadata by getWidth or getHeight. Once set, even to a zero width or
     * height, later calls return it without reading again.
     */
    private Dimension size;
    private static final String[] messages;

    ImageResource(@NotNull RequestBuilder format, @Nullable CacheStrategy type, @NotNull PageLoader manager) {
        super(type, manager);
        // A null format fails here with a NullPointerException carrying messages[6], so later code
        // can dereference source freely.
        source = Objects.requireNonNull(format, messages[6]);
    }

    /**
     * The ModelRequest passed to find and getOrCreate on the registry and compared in sameSource
     * and matches.
     */
    ModelRequest<?> getTarget() {
        return this.source.source;
    }

    @Override
    @NotNull
    public RequestBuilder getRef() {
        return this.source;
    }

    @Override
    public void release(boolean preserveData) {
        // The shared Resource is released first with the same preserveData flag, then the page's
        // own state through super.
        this.getCache().release(preserveData);
        super.release(preserveData);
    }

    @Nullable
    protected Resource getListener() {
        // May return null when the registry has no entry; detach relies on this, while getCache
        // always yields a Resource.
        return ((PageLoader)this.registry).find(this.getTarget());
    }

    @NotNull
    protected Resource getCache() {
        return ((PageLoader)this.registry).getOrCreate(this.getTarget());
    }

    @Override
    protected BufferedImage loadImage() throws IOException {
        try {
            // filter(this) keeps only sources that pass matches, so the page reads a stream
            // belonging to its own target.
            StreamSource streamSource = this.getCache().filter(this).first();
            int flag = BuildFlags.secondaryFlag();
            FilterFactory entry = streamSource.getEntry();
            ImageFormat format = ImageFormat.of(entry);
            int check = flag;
            try {
                // An unrecognised format is not treated as an error: it is logged, the page is
                // released without keeping data, and null is returned.
                if(format == ImageFormat.UNKNOWN) {
                    Log.logger.error(messages[2] + entry.toString() + messages[3] + this);
                    this.release(false);
                    return null;
                }
            } catch (OutOfMemoryError err) {
                throw unwrap(err);
            }

            try {
                Throwable error = null;
                Object ignored = null;

                try {
                    InputStream stream = streamSource.openStream();
                    BufferedImage image;
                    try {
                        // The page's cache strategy may be null here. A null image is only logged
                        // and is still returned to the caller.
                        image = Gfx.readImage(stream, format, this.getCacheStrategyOrNull(), this.getRef().getLocation());
                        if(image == null) {
                            String target = this.getTarget().toString();
                            Log.logger.error(messages[0] + target);
                        }
                    } catch (Throwable t) {
                        error = t;

                        try {
                            if(stream != null) {
                                stream.close();
                            }
                        } catch (OutOfMemoryError err) {
                            throw unwrap(err);
                        }

                        throw error;
                    }

                    if(stream != null) {
                        stream.close();
                    }

                    return image;
                } catch (Throwable t) {
                    if(error == null) {
                        error = t;
                        if(check == 0) {
                            throw error;
                        }
                    }

                    try {
                        if(error != t) {
                            error.addSuppressed(t);
                        }
                    } catch (OutOfMemoryError err) {
                        throw unwrap(err);
                    }

                    throw error;
                }
            } catch (OutOfMemoryError oom) {
                Log.logger.error(messages[5] + this);
                this.release(false);
                throw new IOException(messages[1], oom);
            } catch (Exception e) {
                Log.logger.error(messages[13] + this);
                Log.logger.error(Log.getStackTrace(e));
                this.release(false);
                throw new IOException(messages[8], e);
            }
        } catch (Throwable thrown) {
            // Errors other than OutOfMemoryError reach here and leave unchanged; sneakyThrow never
            // returns, so the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isModelLoaded() {
        // Loaded state belongs to the target's model, not to whether this page holds an image.
        return this.getTarget().getModel().isLoaded();
    }

    @Override
    public boolean exists(boolean forceCheck) {
        try {
            // forceCheck only adds a debug log when the target is queued; the answer still comes
            // from the shared Resource.
            if(forceCheck) {
                boolean task = this.registry.isQueued(this.getTarget());

                try {
                    if(task) {
                        Log.logger.debug(messages[4]);
                    }
                } catch (NullPointerException npe) {
                    throw unwrap(npe);
                }
            }

            return this.getCache().checkExists(forceCheck);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public ResourceType getResourceType() {
        // The type comes from the shared Resource rather than being fixed for this class.
        return this.getCache().getType();
    }

    @Override
    public Path getLocalPath() {
        try {
            try {
                // Only FILE resources yield a path, by casting the Resource's location to Path;
                // every other type returns null.
                if(this.getResourceType() == ResourceType.FILE) {
                    return CollectionUtil.cast(this.getCache().getRef().getLocation(), Path.class);
                }
            } catch (NullPointerException npe) {
                throw unwrap(npe);
            }

            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public long getMemorySize(boolean all) {
        // No image means no memory counted.
        if(!this.hasValue()) {
            return 0L;
        } else {
            DataBuffer data = this.getValue().getRaster().getDataBuffer();
            // Element count times bits per element, divided by 8. A 100×50 TYPE_INT_ARGB image has
            // 5000 int elements of 32 bits, giving 5000 × 32 / 8 = 20000 bytes.
            return data.getSize() * DataBuffer.getDataTypeSize(data.getDataType()) / 8;
        }
    }

    @Override
    protected <G> boolean sameSource(BuildFlags<G> buildFlags) {
        // Pages are the same source only when both are ImageResource instances, subclasses
        // included, with equal targets.
        if(buildFlags instanceof ImageResource) {
            ImageResource res = (ImageResource)buildFlags;
            return this.getTarget().equals(res.getTarget());
        } else {
            return false;
        }
    }

    @Override
    protected void detach() {
        try {
            try {
                // Removes this page as a Condition from the existing Resource; when find returns
                // null there is nothing to remove.
                Resource listener = this.getListener();
                if(listener != null) {
                    listener.remove((Condition)this);
                }
            } catch (NullPointerException npe) {
                throw unwrap(npe);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        // messages[7] is a format string taking the superclass text and the ref text, in that
        // order.
        return String.format(messages[7], super.toString(), this.getRef().toString());
    }

    @Override
    public int getWidth() {
        try {
            int flag = BuildFlags.primaryFlag();

            try {
                // A decoded image is the most exact answer, so it is checked before the cached
                // dimensions.
                if(this.getValue() != null) {
                    return this.getValue().getWidth();
                }
            } catch (NullPointerException npe) {
                throw unwrap(npe);
            }

            try {
                if(this.size != null) {
                    return this.size.width;
                }
            } catch (NullPointerException npe) {
                throw unwrap(npe);
            }

            try {
                // With no matching source the result is 0 and size stays null, so a later call
                // tries again.
                StreamSource streamSource = this.getCache().filter(this).first();
                if(streamSource == null) {
                    return 0;
                }

                ImageFormat format = ImageFormat.of(this.getCache().getFingerprint());
                // The format comes from the Resource's fingerprint, not from the stream entry as
                // in loadImage, and only metadata is read.
                this.size = Gfx.readDimensions(streamSource.openMetadataStream(), format);
                if(flag == 0) {
                    return 0;
                }

                if(this.size.width != 0) {
                    return this.size.width;
                }
            } catch (NullPointerException | IOException e) {
                Log.logger.debug(messages[11] + this.toString());
                Log.logger.debug(Log.getStackTrace(e));
            }

            Log.logger.debug(messages[12] + this.toString());
            return 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int getHeight() {
        try {
            int flag = BuildFlags.secondaryFlag();

            try {
                // Same order as getWidth: loaded image, then cached size, then a metadata read.
                if(this.getValue() != null) {
                    return this.getValue().getHeight();
                }
            } catch (NullPointerException npe) {
                throw unwrap(npe);
            }

            try {
                if(this.size != null) {
                    return this.size.height;
                }
            } catch (NullPointerException npe) {
                throw unwrap(npe);
            }

            StreamSource streamSource = this.getCache().filter(this).first();
            if(streamSource != null) {
                try {
                    Throwable error = null;
                    Object ignored = null;

                    try {
                        InputStream stream = streamSource.openMetadataStream();

                        // Breaking out of this block skips the return, so a zero height closes the
                        // stream and falls through to the final 0 while size stays cached.
                        measure: {
                            int height;

                            try {
                                this.size = Gfx.readDimensions(stream, ImageFormat.of(this.getCache().getFingerprint()));
                                if(this.size.height == 0) {
                                    break measure;
                                }

                                height = this.size.height;
                            } catch (Throwable t) {
                                error = t;

                                try {
                                    if(stream != null) {
                                        stream.close();
                                    }
                                } catch (NullPointerException npe) {
                                    throw unwrap(npe);
                                }

                                throw error;
                            }

                            if(stream != null) {
                                stream.close();
                            }

                            return height;
                        }

                        try {
                            if(stream != null) {
                                stream.close();
                            }
                        } catch (NullPointerException npe) {
                            throw unwrap(npe);
                        }
                    } catch (Throwable t) {
                        if(error == null) {
                            error = t;
                            if(flag == 0) {
                                throw error;
                            }
                        }

                        try {
                            if(error != t) {
                                error.addSuppressed(t);
                            }
                        } catch (NullPointerException npe) {
                            throw unwrap(npe);
                        }

                        throw error;
                    }
                } catch (NullPointerException | IOException e) {
                    Log.logger.debug(messages[10] + this.toString());
                    Log.logger.debug(Log.getStackTrace(e));
                }
            }

            Log.logger.debug(messages[9]);
            return 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean matches(BuildFlags<? extends StreamSource> buildFlags) {
        try {
            try {
                // Inactive pages accept nothing; an active page accepts only non-null flags whose
                // ref equals its target, which is the rule filter uses when picking a
                // StreamSource.
                if(this.isActive()) {
                    try {
                        if(buildFlags == null) {
                            return false;
                        }
                    } catch (NullPointerException npe) {
                        throw unwrap(npe);
                    }

                    try {
                        if(!buildFlags.getRef().equals(this.getTarget())) {
                            return false;
                        }
                    } catch (NullPointerException npe) {
                        throw unwrap(npe);
                    }

                    return true;
                } else {
                    return false;
                }
            } catch (NullPointerException npe) {
                throw unwrap(npe);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so every catch that calls it rethrows the same exception.
     */
    private static Throwable unwrap(Throwable t) {
        return t;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked throwable leaves methods that do not
        // declare it.
        throw (T) thrown;
    }

    // Decodes the message table.
    static {
        // Fills all 14 entries before any instance reads messages, covering indexes 0 to 13 used
        // above.
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = ':';
        int offset = -1;
        chunks: while (true) {
            int key = 120;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int bufferKey = key;
                int finished;
                if (charCount <= 1) {
                    finished = 0;
                } else {
                    finished = 1;
                }
                while (true) {
                    if (finished != 0) {
                        int currentLimit = limit;
                        char[] currentBuffer = buffer;
                        int currentKey = bufferKey;
                        limit = currentLimit;
                        if (currentLimit <= pos) {
                            String text = new String(buffer).intern();
                            int lastLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break chunks;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue chunks;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0014';
                                    offset = -1;
                                    break;
                            }
                            key = 100;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        finished = 0;
                        continue;
                    }
                    int xorKey = bufferKey;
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
                                mask = 43;
                                break;
                            case 1:
                                mask = 32;
                                break;
                            case 2:
                                mask = 60;
                                break;
                            case 3:
                                mask = 23;
                                break;
                            case 4:
                                mask = 52;
                                break;
                            case 5:
                                mask = 49;
                                break;
                            default:
                                mask = 83;
                                break;
                        }
                        out[outPos] = (char) (original ^ (outKey ^ mask));
                        pos++;
                        if (bufferKey != 0) {
                            finished = 1;
                            break;
                        }
                        xorKey = bufferKey;
                        target = buffer;
                        targetPos = bufferKey;
                    }
                }
            }
        }
    }
}
