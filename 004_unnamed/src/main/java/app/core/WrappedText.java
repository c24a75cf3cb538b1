package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import annotations.NotNull;
import org.apache.logging.log4j.util.Strings;

import unnamed.Log;

public
class WrappedText extends TextResource implements RefCondition<StreamSource> {
    @NotNull
    private final LocalResource delegate;
    private static final String[] TEXTS;

    static {
        var texts = new String[4];
        var count = unpack(texts, 0, "", '\u0005', 61);
        unpack(texts, count, "", '\u0006', 26);
        TEXTS = texts;
    }

    protected
    WrappedText(final Source source, final CacheFactory factory) {
        super(factory);

        // placeholder listener, removed again once this resource is registered
        var dummy = RefCondition.weakRef(new Integer(1));

        delegate = CacheFactory.SHARED
                         .get(source)
                         .withFilter(dummy);
        Objects.requireNonNull(this.delegate, TEXTS[1] + source.toString());
        this.delegate.withFilter(this);
        this.delegate.removeFilter(dummy);
    }

    @Override
    public
    Kind getKind() {return delegate.getKind();}

    @Override
    protected
    String readContent() throws IOException {
        return readText(delegate.getStream());
    }

    @Override
    String readText(final StreamSource source) {
        try (var buf = new BufferedReader(new InputStreamReader(source.openStream()))) {
            return buf.lines()
                      .collect(Collectors.joining(Strings.LINE_SEPARATOR));
        } catch (IOException e) {
            Log.logger.error(Log.stackTrace(e));
        }
        return null;
    }

    @Override
    protected
    <R> boolean equalsSource(final Resource<R> other) {
        if (!(other instanceof WrappedText)) { return false; }
        return delegate.equalsSource(((WrappedText) other).delegate);
    }

    @Override
    public
    long getSize(final boolean local) {return delegate.getSize(local);}

    @Override
    public
    long getTotalSize() {return delegate.getTotalSize();}

    @Override
    public
    String toString() {
        var superStr = super.toString();
        var remote = delegate == null? TEXTS[0] : delegate.toString();
        return TEXTS[3] + superStr + TEXTS[2] + remote;
    }

    @Override
    public
    boolean isReloadable(final boolean hard) {return delegate.isReloadable(hard);}

    @Override
    public
    boolean test(final Resource<? extends StreamSource> resourceTExtractedResource) {
        return isAvailable();
    }

    @Override
    public
    int length3() {
        return getValue() == null? 0 : getValue().length();
    }

    @Override
    public
    Source getSource() {
        var path = delegate.getLocator()
                           .getPath();
        return Source.of(path);
    }

    /**
     * Splits a packed string into chunks and decodes each into {@code target}. The first chunk's length is given,
     * every further chunk is preceded by its length.
     *
     * @return the next free index of {@code target}
     */
    private static
    int unpack(final String[] target, int count, final String packed, int length, final int key) {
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
            case 0 -> 44;
            case 1 -> 35;
            case 2 -> 102;
            case 3 -> 62;
            case 4 -> 59;
            case 5 -> 100;
            default -> 94;
        };
    }

}
