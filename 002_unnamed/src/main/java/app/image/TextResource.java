/*
 * Base type for sources whose value is a String, and the factory that picks the concrete kind.
 * Inline refs become an in-memory RamTextResource with the ref added as a listener; every other
 * ref becomes a ProxyTextResource. getText hands off to the inherited resolve. readText turns a
 * stream into a single string with platform line separators and returns null after logging an
 * IOException. Subclasses must supply getSource and length2.
 */
package app.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;

import annotations.NonNull;
import unnamed.Log;

public abstract class TextResource extends TextureSource<String> {
    static TextResource create(ResizeTracker images, @NonNull ResourceRef source) {
        // A null source fails here with nullMessage, before isInline is called on it.
        Objects.requireNonNull(source, TextResource.nullMessage);
        if (source.isInline()) {
            final TextResource textRes = new RamTextResource(source, images);
            // Only the inline path registers the ref as a listener; the proxy path returns with no
            // extra listener.
            textRes.addListener(Bindable.of(source));
            return textRes;
        }
        return new ProxyTextResource(source, images);
    }
    protected TextResource(ResizeTracker resources) {
        super(String.class, resources);
    }

    @Override
    public abstract ResourceRef getSource();

    /**
     * Set exactly once, by the static block below, and used only as the message for the null check
     * in create.
     */
    private static final String nullMessage;

    // Decodes the message used when no source is given.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] buffer = chars;
        int key = 127;
        int state;
        // With a length of 0 or 1, state starts at 0, which sends the first pass into the XOR
        // step. Otherwise the first pass goes to the end check.
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] source = buffer;
                int position = index;
                while (true) {
                    char[] target = source;
                    int targetIndex = position;
                    int keyValue = currentKey;
                    char ch = source[position];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 108;
                            break;
                        case 1:
                            salt = 75;
                            break;
                        case 2:
                            salt = 97;
                            break;
                        case 3:
                            salt = 119;
                            break;
                        case 4:
                            salt = 101;
                            break;
                        case 5:
                            salt = 20;
                            break;
                        default:
                            salt = 90;
                            break;
                    }
                    // Each char is XORed with the key combined with a salt picked by its position
                    // modulo 7.
                    target[targetIndex] = (char) (ch ^ (keyValue ^ salt));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    source = buffer;
                    position = key;
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int keyCopy = key;
            limit = limitCopy;
            // Once index reaches the length, every char has been processed. The buffer is then
            // interned into nullMessage and the loop exits.
            if (limitCopy <= index) {
                String value = new String(buffer).intern();
                int limitAfter = limit;
                nullMessage = value;
                break;
            }
            state = 0;
        }
    }

    // the text, read from the source on first use
    public String getText() {
        return resolve();
    }

    public abstract int length2();
    String readText(StreamSource source) {
        // InputStreamReader is given no charset, so the platform default is used. Lines are joined
        // without a trailing separator: "a\nb\n" becomes "a" + separator + "b". The
        // try-with-resources closes the reader, and the stream with it, on both paths.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(source.openStream()))) {
            return r.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
        } catch (IOException e) {
            // Errors are logged rather than thrown, so callers must handle a null result.
            Log.logger.error(Log.describe(e));
            return null;
        }
    }

}
