/*
 * Wraps an ImageSource and turns its loaded image into a Java3D Texture, then gives each Canvas3D
 * its own clone, cached in a synchronized map. The constructor registers this object as a listener
 * on the loader, readContent registers it again before loading, and detach removes it. When
 * setTexture installs a different texture, the clone cache is cleared so canvases receive fresh
 * copies. Static helpers build a shared default lazily through a holder class, and fromFile
 * chooses how the image ref is built.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Texture;

import annotations.NonNull;
import unnamed.ImageUtil;
import unnamed.Log;

/**
 * A Java3D texture loaded from an image source, with one copy per Canvas3D.
 */
public class TextureResource extends TextureSource<Texture> implements Bindable<BufferedImage> {
    /**
     * Given image source
     */
    @NonNull
    private final ImageSource loader;

    public static BufferedImage cachedImage;
    /**
     * One clone per canvas. synchronizedMap also synchronizes computeIfAbsent, so two threads
     * asking for the same canvas produce only one stored clone.
     */
    private final Map<Canvas3D, Texture> texturesByCanvas = Collections.synchronizedMap(new HashMap<>());
    /**
     * Filled by the static block below. Index 0 is used by create, 2 by cloneTexture, and 1 and 3
     * by toString.
     */
    private static final String[] messages;

    // Decodes the message strings of this class.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = '\u0018';
        int offset = -1;
        l1: while (true) {
            int key = 46;
            offset++;
            String chunk = packed.substring(offset, offset + size);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyValue = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = keyValue;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int limitAfter = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += size) < length) {
                                        size = packed.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break l1;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += size) < length) {
                                        size = packed.charAt(offset);
                                        continue l1;
                                    }
                                    packed = "";
                                    length = "".length();
                                    size = '\u0016';
                                    offset = -1;
                                    break;
                            }
                            key = 122;
                            offset++;
                            chunk = packed.substring(offset, offset + size);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = keyValue;
                    char[] source = buffer;
                    int position = index;
                    while (true) {
                        char[] target = source;
                        int targetIndex = position;
                        int currentKey = xorKey;
                        char ch = source[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 31;
                                break;
                            case 1:
                                salt = 3;
                                break;
                            case 2:
                                salt = 108;
                                break;
                            case 3:
                                salt = 119;
                                break;
                            case 4:
                                salt = 84;
                                break;
                            case 5:
                                salt = 96;
                                break;
                            default:
                                salt = 112;
                                break;
                        }
                        // Each char is XORed with the key combined with one of seven salts chosen
                        // by position modulo 7.
                        target[targetIndex] = (char) (ch ^ (currentKey ^ salt));
                        index++;
                        if (keyValue != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = keyValue;
                        source = buffer;
                        position = keyValue;
                    }
                }
            }
        }
    }

    @Override
    public TextureResource addListener(Bindable<? super Texture> listener) {
        // Narrows the return type so calls can be chained on a TextureResource; the cast holds
        // because the inherited method is called on this object.
        return (TextureResource) super.addListener(listener);
    }

    protected static TextureResource create(ResizeTracker resources, @NonNull ImageRef source) {
        // Rejects null here, because the constructor dereferences source.location.
        Objects.requireNonNull(source, messages[0]);
        return new TextureResource(source, resources);
    }

    private TextureResource(ImageRef source, ResizeTracker resources) {
        super(Texture.class, resources);
        // The resource tracker must return a non-null ImageSource for this location, or
        // construction fails with a NullPointerException and no message.
        this.loader = Objects.requireNonNull(resources.getImageSource(source.location));
        getLoader().addListener(this);
    }

    // starts reading the texture in the background, so that it is there when a canvas asks for it
    public void prepare() {
        whenLoaded();
    }

    /**
     * @param canvas the canvas the texture is shown on; each canvas gets its own copy
     */
    public Texture getTexture(Canvas3D canvas) {
        // Returns null before loading without touching the cache, so nothing is stored for a
        // canvas too early.
        if (!isLoaded()) {
            return null;
        }
        // computeIfAbsent stores nothing when cloneTexture returns null, so a later call for that
        // canvas tries the clone again.
        return texturesByCanvas.computeIfAbsent(canvas, c -> cloneTexture());
    }

    @Override
    protected void setTexture(Texture texture) {
        // The old value is read before the super call replaces it. Setting the same Texture
        // instance again therefore keeps the existing clones.
        final Texture oldOne = getValue();
        super.setTexture(texture);
        if (oldOne != texture) {
            // clear cloned texture cache
            texturesByCanvas.clear();
        }
    }

    /**
     * @return a copy of the current texture with its boundary modes and filters, or null if none is loaded
     */
    private Texture cloneTexture() {
        final Texture t = getValue();
        if (t == null) {
            Log.logger.debug(messages[2]);
            return null;
        }
        // After cloning, the boundary modes and filters are copied from the original onto the
        // clone one by one.
        Texture clone = (Texture) t.cloneNodeComponent(false);
        clone.setBoundaryModeS(t.getBoundaryModeS());
        clone.setBoundaryModeT(t.getBoundaryModeT());
        clone.setMagFilter(t.getMagFilter());
        clone.setMinFilter(t.getMinFilter());
        return clone;
    }

    @Override
    public synchronized void setReadOnly(boolean value) {
        // The loader is updated first, then this object's own flag through super.
        if (getLoader() != null)
            getLoader().setReadOnly(value); // delegated to related loader
        super.setReadOnly(value);
    }

    @Override
    protected <G> boolean sameContent(TextureSource<G> tsource) {
        if (tsource instanceof TextureResource t) {
            if (getLoader() == null)
                return this == t;
            // Two texture resources count as the same when their loaders report the same content.
            return getLoader().sameContent(t.getLoader());
        }
        return false;
    }

    @Override
    public long byteSize(boolean compressed) {
        // A compressed size is always reported as 0. The uncompressed size comes from the loader's
        // byteSize(false).
        if (compressed)
            return 0;
        return getLoader().byteSize(false);
    }

    @NonNull
    public ImageSource getLoader() {
        return loader;
    }

    @Override
    public boolean canReload(boolean monitor) {
        // Returns whatever the loader's reload reports for this monitor flag.
        return getLoader().reload(monitor);
    }

    @Override
    protected Texture readContent() throws IOException {
        // Registers this object with the loader again, loads the image, and converts it to a
        // Texture.
        return ImageUtil.toTexture(getLoader().addListener(this).load());
    }

    @Override
    protected void detach() {
        // Undoes the registration made in the constructor.
        getLoader().removeListener(this);
    }

    @Override
    public String toString() {
        return messages[3] + super.toString() + messages[1] + getLoader();
    }

    // the shared default texture, made on first use
    private static class DefaultHolder {
        /**
         * The JVM initializes this holder on the first call to instance(). The default is
         * therefore created once, lazily, and under class-initialization locking.
         */
        static final TextureResource texture = createDefault();
    }

    @NonNull
    public static TextureResource instance() {
        return DefaultHolder.texture;
    }

    @NonNull
    public static Texture instanceTexture() {
        // Resolves the shared default. createDefaultTexture, by contrast, builds a new resource on
        // every call.
        return instance().resolve();
    }

    public static TextureResource createDefault() {
        return TextureResource.create(ResizeTracker.INSTANCE, ImageSource.defaultRef());
    }

    public static Texture createDefaultTexture() {
        return createDefault().resolve();
    }

    public long getLength() {
        // Reports the loader's byteLength, which is separate from byteSize.
        return getLoader().byteLength();
    }


    @Override
    public boolean isEquivalent(TextureSource<? extends BufferedImage> tsource) {
        // Ignores the argument and returns the result of refresh().
        return refresh();
    }

    @Override
    public ImageRef getSource() {
        // Builds a new ImageRef on every call from the loader's current source.
        return ImageRef.of(getLoader().getSource());
    }

    @Override
    public Nullable getType() {
        return getLoader().getType();
    }

    public static TextureResource fromFile(@NonNull Path path, Path renamed) {
        ImageRef src = null;
        // When a renamed path is given, the ref is built from parse settings for the path together
        // with that name. Otherwise it is built as an app ref with GENERIC info.
        if (renamed != null) {
            src = ImageRef.fromSettings(new ParseSettings(path), renamed);
        } else {
            src = ImageRef.fromApp(AppInfo.GENERIC, path);
        }
        // Both branches register the resource with the shared tracker instance.
        return TextureResource.create(ResizeTracker.INSTANCE, src);
    }

}
