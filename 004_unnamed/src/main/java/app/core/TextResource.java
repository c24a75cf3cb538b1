/*
 * Base for string-valued resources. create picks the concrete subclass from the source, and
 * readText turns a stream into one string for subclasses that load from storage. getText loads
 * through getOrLoad, and isReadable reports whether content is present or can be reloaded without
 * a hard reload.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import annotations.NotNull;
import org.apache.logging.log4j.util.Strings;

import unnamed.Log;

/**
 * An encapsulated high level configuration or source file
 */
public abstract class TextResource extends Resource<String> {
    private static final String SOURCE_MESSAGE = decode("", 96);

    protected
    TextResource(CacheFactory factory) {super(String.class, factory);}

    /**
     * In-memory sources become an InMemoryText that listens to the source through a weak
     * reference, and every other source is wrapped in a WrappedText. A null source fails with
     * SOURCE_MESSAGE.
     */
    static
    TextResource create(final CacheFactory keyHandler, final @NotNull Source text) {
        if (Objects.requireNonNull(text, SOURCE_MESSAGE)
                   .isInMemory()) {
            var inMemory = new InMemoryText(text, keyHandler);
            inMemory.addListener(RefCondition.weakRef(text));
            return inMemory;
        } else {
            return new WrappedText(text, keyHandler);
        }
    }

    String readText(final StreamSource source) {
        try (var buf = new BufferedReader(new InputStreamReader(source.openStream()))) {
            // Joining drops the final line terminator and turns every line ending into the system
            // separator. The reader decodes with the platform default charset.
            return buf.lines()
                      .collect(Collectors.joining(Strings.LINE_SEPARATOR));
        } catch (IOException e) {
            // On an IOException the stack trace is logged and null is returned instead of
            // throwing.
            Log.logger.error(Log.stackTrace(e));
        }
        return null;
    }


    public
    String getText() {
        return getOrLoad();
    }

    public
    boolean isReadable() {
        return isReady() || isReloadable(false);
    }

    public
    abstract int length3();

    @Override
    public
    abstract Source getSource();

    /**
     * Reverses the xor masking of an embedded string.
     */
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
            case 0 -> 58;
            case 1 -> 81;
            case 2 -> 73;
            case 3 -> 11;
            case 4 -> 121;
            case 5 -> 72;
            default -> 6;
        };
    }
}
