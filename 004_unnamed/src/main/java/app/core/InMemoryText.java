/*
 * Holds text that is fixed when the object is built, taken from the source's content rather than
 * read from storage. readContent throws, isReloadable is false and invalidate does nothing, so
 * that first value is its only content, and size, length and equality all come from it. The static
 * block fills the message table by unpacking and unmasking packed strings.
 */
package app.core;

import java.io.IOException;
import java.util.Objects;

import annotations.NotNull;
import unnamed.Log;

class InMemoryText extends TextResource {
    @NotNull
    final Source source;
    private static final String[] TEXTS;

    static {
        var texts = new String[6];
        var count = unpack(texts, 0, "", '\f', 80);
        unpack(texts, count, "", '-', 63);
        TEXTS = texts;
    }

    public
    InMemoryText(final Source source, final CacheFactory keyHandler) {
        super(keyHandler);
        // The source is checked first, so a null source fails with a NullPointerException that
        // carries the table message.
        this.source = Objects.requireNonNull(source, TEXTS[4]);
        super.setValue(this.source.content);
    }

    @Override
    public synchronized
    void setEnabled(final boolean enabled) {
        // This only logs. super.setEnabled is never called, so the enabled state stays as it was.
        if (enabled) {
            Log.logger.warn(TEXTS[1]);
        }
    }

    @Override
    public
    Kind getKind() {return Kind.RAM;}

    @Override
    protected
    <R> boolean equalsSource(final Resource<R> other) {
        if (!(other instanceof InMemoryText)) { return false; }
        // This compares references, so equal text held in two distinct String instances does not
        // count as the same source.
        return getValue() == (((InMemoryText) other).getValue());
    }

    @Override
    public
    long getSize(final boolean local) {
        // Bytes are counted in the platform default charset, so multi-byte characters make this
        // exceed length3.
        return getValue() != null? getValue().getBytes().length : 0L;
    }

    @Override
    public
    String toString() {
        var superStr = super.toString();
        var value = getValue() != null? (TEXTS[0] + getValue()) : TEXTS[2];
        var remoteStr = value;
        return TEXTS[3] + superStr + remoteStr;
    }

    @Override
    public
    int length3() {return getValue().length();}

    @Override
    void invalidate() {}

    @Override
    public
    boolean isReloadable(final boolean hard) {
        return false;
    }

    @Override
    public
    Source getSource() {
        return source;
    }

    @Override
    protected
    String readContent() throws IOException {
        throw new UnsupportedOperationException(TEXTS[5]);
    }

    /**
     * Splits a packed string into chunks and decodes each into {@code target}. The first chunk's length is given,
     * every further chunk is preceded by its length.
     *
     * @return the next free index of {@code target}
     */
    private static
    int unpack(final String[] target, int count, final String packed, int length, final int key) {
        // With a first length of 3, the first chunk is chars 0 to 3, the char at index 3 holds the
        // next length, and that chunk starts at index 4.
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
            case 0 -> 15;
            case 1 -> 46;
            case 2 -> 77;
            case 3 -> 122;
            case 4 -> 21;
            case 5 -> 21;
            default -> 53;
        };
    }
}
