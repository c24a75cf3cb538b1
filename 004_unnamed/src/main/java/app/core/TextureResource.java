/*
 * Wraps an image buffer as a Java 3D texture, loads it lazily through getOrLoad and gives each
 * Canvas3D its own copy. The constructor opens the buffer from the cache factory and registers
 * this resource as a filter on it, and detach removes that registration. Size, validity, kind and
 * source equality are passed on to the buffer. setValue keeps the per-canvas copies in step by
 * discarding them whenever the loaded texture changes. Static helpers build resources from a path
 * or from a blank buffer through CacheFactory.SHARED.
 */
package app.core;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import annotations.NotNull;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

import unnamed.ImageWriter;
import unnamed.Log;

public
class TextureResource extends Resource<Texture> implements RefCondition<BufferedImage> {

    @NotNull
    private final Buffer2          backing;
    public static BufferedImage placeholder;

    /**
     * This holds per-canvas clones of the loaded texture, wrapped in a synchronized map so that
     * concurrent computeIfAbsent and clear calls on it are serialized.
     */
    private final Map<Canvas3D, Texture> cache = Collections.synchronizedMap(new HashMap<>());
    private static final String[] TEXTS;

    static {
        var texts = new String[4];
        var count = unpack(texts, 0, "", '\b', 90);
        unpack(texts, count, "", '\u0016', 126);
        TEXTS = texts;
    }

    public @Override
    TextureResource addListener(final RefCondition<? super Texture> doubleTextureResourceListener) {
        return (TextureResource) super.addListener(doubleTextureResourceListener);
    }

    protected static
    TextureResource create(final CacheFactory keyHandler, final @NotNull Descriptor source) {
        Objects.requireNonNull(source, TEXTS[3]);
        return new TextureResource(source, keyHandler);
    }

    private
    TextureResource(final Descriptor source, final CacheFactory keyHandler) {
        super(Texture.class, keyHandler);

        // This fails with a NullPointerException when the factory returns no buffer for the key.
        backing = Objects.<Buffer2>requireNonNull(keyHandler.open(source.key));
        getBacking().withFilter(this);
    }

    public
    Texture getJava3dTexture() {
        return getOrLoad();
    }

    public
    Texture getTexture(final Canvas3D canvas) {
        // Before the texture has loaded this returns null rather than starting a load.
        if (!isReady()) { return null; }
        // If copyTexture returns null, no entry is stored, so the next call for that canvas tries
        // again.
        return cache.computeIfAbsent(canvas, canvas3D -> {
            return copyTexture();
        });
    }

    @Override
    protected
    void setValue(final Texture value) {
        var prev = getValue();
        super.setValue(value);
        // The check is by reference. Setting a different texture drops all canvas copies so they
        // are rebuilt from it, while setting the same instance keeps them.
        if (prev != value) { cache.clear(); }
    }

    private
    Texture copyTexture() {
        var original = getValue();
        if (original == null) {
            Log.logger.debug(TEXTS[2]);
            return null;
        }
        // After the shallow clone, the boundary modes and filters are copied explicitly so that
        // each copy samples the same way as the original.
        var texture = (Texture) original.cloneNodeComponent(false);
        texture.setBoundaryModeS(original.getBoundaryModeS());
        texture.setBoundaryModeT(original.getBoundaryModeT());
        texture.setMagFilter(original.getMagFilter());
        texture.setMinFilter(original.getMinFilter());
        return texture;
    }

    @Override
    public synchronized
    void setEnabled(final boolean isEnabled) {
        if (getBacking() != null) {
            getBacking().setEnabled(isEnabled);
        }
        super.setEnabled(isEnabled);
    }

    @Override
    protected
    <G> boolean equalsSource(final Resource<G> other) {
        if (!(other instanceof final TextureResource that)) { return false; }
        // Without a backing buffer only the same instance matches. Otherwise the two buffers
        // decide equality.
        return getBacking() == null? this == that : getBacking().equalsSource(that.getBacking());
    }

    @Override
    public
    long getSize(final boolean remote) {
        // Remote size is always reported as zero, and the local size comes from the buffer.
        return remote? 0L : getBacking().getSize(false);
    }

    public @NotNull
    Buffer2 getBacking() {
        return backing;
    }

    @Override
    public
    boolean isReloadable(final boolean hard) {
        return getBacking().isValid(hard);
    }

    @Override
    protected
    Texture readContent() throws IOException {
        // This registers itself as a filter on the buffer again before reading the image, then
        // converts the image into a texture.
        return ImageWriter.imageToTexture(getBacking().withFilter(this).getImage());
    }


    @Override
    protected
    void detach() {getBacking().removeFilter(this);}

    @Override
    public
    String toString() {
        var superStr = super.toString();
        var backingStr = String.valueOf(getBacking());
        return TEXTS[0] + superStr + TEXTS[1] + backingStr;
    }

    public static @NotNull
    TextureResource getInstance() { return Loader4.instance; }

    public static @NotNull
    Texture getDefaultTexture() {return getInstance().getOrLoad();}

    public static
    TextureResource createDefault() {
        return CacheFactory.SHARED.forBuffer(Buffer2.blank());
    }

    public static
    Texture createDefaultTexture() {
        return createDefault().getOrLoad();
    }

    public
    long getMemoryUsage() {
        return getBacking().getByteSize();
    }


    @Override
    public
    boolean test(final Resource<? extends BufferedImage> objectLocalResource) {
        // The argument is ignored, and the filter passes whenever this resource is available.
        return isAvailable();
    }

    @Override
    public
    Descriptor getSource() {
        return Descriptor.of(getBacking().getSource());
    }

    @Override
    public
    Kind getKind() {
        return getBacking().getKind();
    }

    public static
    TextureResource fromPath(final @NotNull Path file, final Path packagePath) {
        // With a package path, the file is read through a ZipResourceLoader with packagePath as
        // the descriptor path. Without one, the file itself is described in the generic format.
        var source = packagePath != null? Descriptor.of(new ZipResourceLoader(file), packagePath) : Descriptor.of(Format.GENERIC, file);
        return CacheFactory.SHARED.getTextureResource(source);
    }

    /**
     * Splits a packed string into chunks and decodes each into {@code target}. The first chunk's length is given,
     * every further chunk is preceded by its length.
     *
     * @return the next free index of {@code target}
     */
    private static
    int unpack(final String[] target, int count, final String packed, int length, final int key) {
        // This walks chunks the same way as the other unpack methods: the first length is passed
        // in, and each later length is read from the char just before its chunk.
        for (int position = 0; ; ) {
            target[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) { return count; }
            length = packed.charAt(position);
            position++;
        }
    }

    private static
    String decode(final String masked, final int key) {
        var chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
        }
        return new String(chars).intern();
    }

    private static
    int mask(final int slot) {
        return switch (slot) {
            case 0 -> 93;
            case 1 -> 84;
            case 2 -> 9;
            case 3 -> 54;
            case 4 -> 115;
            case 5 -> 66;
            default -> 76;
        };
    }
}
