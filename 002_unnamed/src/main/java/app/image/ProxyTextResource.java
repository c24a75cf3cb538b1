package app.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NonNull;
import unnamed.Log;

public class ProxyTextResource extends TextResource implements Bindable<StreamSource> {
    @NonNull
    private final StreamResource delegate;
    private static final String[] messages;

    // Decodes the message strings of this class.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = '\u0007';
        int offset = -1;
        l1: while (true) {
            int key = 47;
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
                                    length = ""
                                            .length();
                                    size = '%';
                                    offset = -1;
                                    break;
                            }
                            key = 92;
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
                                salt = 50;
                                break;
                            case 1:
                                salt = 114;
                                break;
                            case 2:
                                salt = 23;
                                break;
                            case 3:
                                salt = 78;
                                break;
                            case 4:
                                salt = 53;
                                break;
                            case 5:
                                salt = 49;
                                break;
                            default:
                                salt = 91;
                                break;
                        }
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

    protected ProxyTextResource(ResourceRef source, ResizeTracker resources) {
        super(resources);

        final Bindable<Integer> monitor = Bindable.of(new Integer(1));
        this.delegate = ResizeTracker.INSTANCE.getStreamResource(source).addListener(monitor);
        Objects.requireNonNull(delegate, messages[2] + source.toString());
        this.delegate.addListener(this);
        this.delegate.removeListener(monitor);
    }

    @Override
    public Nullable getType() {
        return delegate.getType();
    }

    @Override
    protected String readContent() throws IOException {
        return readText(delegate.load());
    }

    @Override
    String readText(final StreamSource data) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(data.openStream()))) {
            return r.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

    @Override
    protected <R> boolean sameContent(TextureSource<R> tsource) {
        if (tsource instanceof ProxyTextResource t) {
            return delegate.sameContent(t.delegate);
        }
        return false;
    }

    @Override
    public long byteSize(boolean compressed) {
        return delegate.byteSize(compressed);
    }

    @Override
    public long lastModified() {
        return delegate.lastModified();
    }

    @Override
    public String toString() {
        String baseToString = super.toString();
        String seemsEquivalent = delegate == null ? messages[1] : delegate.toString();
        return messages[0] + baseToString + messages[3]
                + seemsEquivalent;
    }

    @Override
    public boolean canReload(boolean monitor) {
        return delegate.canReload(monitor);
    }

    @Override
    public boolean isEquivalent(TextureSource<? extends StreamSource> tsource) {
        return invalidate();
    }

    @Override
    public int length2() {
        return getValue() == null ? 0 : getValue().length();
    }

    @Override
    public ResourceRef getSource() {
        return ResourceRef.of(delegate.getSource().getLocation());
    }
}
