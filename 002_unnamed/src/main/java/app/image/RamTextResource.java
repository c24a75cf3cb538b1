/*
 * Holds text that is already in memory. The constructor takes the content carried by the
 * ResourceRef and stores it as the value at once, so nothing is ever loaded or reloaded:
 * readContent always throws, canReload is false and onUnload does nothing. setReadOnly only logs a
 * warning when read-only is requested. Content equality is reference identity of the held strings,
 * and byteSize counts the bytes of the text in the platform default charset.
 */
package app.image;

import java.io.IOException;
import java.util.Objects;

import annotations.NonNull;
import unnamed.Log;

/**
 * A text resource that is already loaded in memory.
 */
class RamTextResource extends TextResource {
    /**
     * The ref the text came from. The constructor rejects null, and getSource returns this same
     * object unchanged.
     */
    @NonNull
    final ResourceRef source;
    /**
     * Filled once by the static block below. Index 5 is used by the constructor, 3 by setReadOnly,
     * 2 by readContent, and 0, 1 and 4 by toString.
     */
    private static final String[] messages;

    // Decodes the message strings of this class.
    static {
        // Six slots, one per message. count is the next free slot, and the finished array is
        // published to messages only after the last slot is written.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char size = '\u0017';
        int offset = -1;
        l1: while (true) {
            int key = 68;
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
                                    size = '\f';
                                    offset = -1;
                                    break;
                            }
                            key = 69;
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
                                salt = 45;
                                break;
                            case 1:
                                salt = 112;
                                break;
                            case 2:
                                salt = 22;
                                break;
                            case 3:
                                salt = 126;
                                break;
                            case 4:
                                salt = 108;
                                break;
                            case 5:
                                salt = 57;
                                break;
                            default:
                                salt = 26;
                                break;
                        }
                        // Each char is XORed with the current key combined with one of seven
                        // salts, chosen by the char's position modulo 7, so position 8 uses the
                        // same salt as position 1.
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

    public RamTextResource(ResourceRef source, ResizeTracker images) {
        super(images);
        // The null check comes before the next line reads source.content, so a missing ref fails
        // with a message rather than a bare NullPointerException.
        this.source = Objects.requireNonNull(source, messages[5]);
        // The content must be a String or the cast throws ClassCastException. Storing it here
        // makes getValue return the text from construction on.
        super.setTexture((String) this.source.content);
    }

    @Override
    public synchronized void setReadOnly(boolean value) {
        // A request for read-only only logs a warning, and super.setReadOnly is never called, so
        // the inherited flag stays as it was. Passing false does nothing.
        if (value)
            Log.logger.warn(messages[3]);
    }

    @Override
    public Nullable getType() {
        // Always RAM, whatever the ref says.
        return Nullable.RAM;
    }

    @Override
    void onUnload() {
    }

    /**
     * The override is empty, so unloading keeps the held text in place.
     */
    @Override
    protected <R> boolean sameContent(TextureSource<R> tsource) {
        if (tsource instanceof RamTextResource t) {
            // This uses == rather than equals. Two resources holding equal text in distinct String
            // objects compare false, and only the same String instance compares true.
            return getValue() == t.getValue();
        }
        return false;
    }

    @Override
    public long byteSize(boolean compressed) {
        // getBytes uses the platform default charset, so the count can differ from the char count.
        // For example, "é" is 2 bytes in UTF-8 but has a length of 1. A null value counts as 0.
        return getValue() == null ? 0 : getValue().getBytes().length;
    }

    @Override
    public int length2() {
        // Counts UTF-16 chars, not bytes, and expects a non-null value because getValue is
        // dereferenced directly.
        return getValue().length();
    }

    @Override
    public boolean canReload(boolean monitor) {
        // Always false: there is no external source to read the text from again.
        return false;
    }

    @Override
    public ResourceRef getSource() {
        return source;
    }

    @Override
    public String toString() {
        // When there is no value, messages[1] follows the base text; otherwise messages[4] and
        // then the full text are appended.
        return messages[0] + super.toString()
                + (getValue() == null ? messages[1] : messages[4] + getValue());
    }

    @Override
    protected String readContent() throws IOException {
        // Always throws, because the text is supplied only through the constructor.
        throw new UnsupportedOperationException(messages[2]);
    }
}
