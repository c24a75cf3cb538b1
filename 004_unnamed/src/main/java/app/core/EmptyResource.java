/*
 * Models a resource with no content. It reports that it never exists, has zero length and size,
 * and always hands out a fresh NullHandle as its stream. Every instance shares one static locator,
 * and equalsSource matches only the same instance, so two empty resources never count as the same
 * source.
 */
package app.core;

import annotations.NotNull;
import unnamed.ExtensionLike;

/**
 * A resource without content.
 */
@Deprecated
public class EmptyResource extends LocalResource {

    /**
     * Assigned at the end of the static block below, after the string table is built.
     */
    final static byte[] emptyBytes;
    @NotNull
    private Object[] values;
    private static final String[] strings;

    // decodes the string table of this class
    static {
        // Two entries are filled: strings[0] is the toString prefix and strings[1] is the key of
        // emptyLocator.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\'';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                // Each char is XORed with 55 ^ mask, where the mask repeats in a cycle of seven
                // values chosen by the char's position in its chunk.
                chars[index] = (char) (chars[index] ^ (55 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // The char that follows each chunk gives the length of the next chunk, and the loop
            // ends once the data is used up.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
        emptyBytes = new byte[0];
    }

    /**
     * This works only because the static block above runs first in textual order, so strings is
     * set before it is read here.
     */
    protected final static ImageKey<String> emptyLocator = new ImageKey<>(Loader2.defaultLoader, strings[1]);

    protected EmptyResource(CacheFactory cacheFactory, Object... values) {
        super(cacheFactory);
        this.values = values;
    }

    @Override
    protected StreamSource createHandle() {
        // The same null handle is used by FileResource when its file cannot be read.
        return newNullHandle();
    }

    protected static StreamSource newNullHandle() {
        return new NullHandle();
    }

    @Override
    public boolean checkExists(boolean block) {
        return false;
    }

    @Override
    protected <R extends Object> boolean equalsSource(Resource<R> other) {
        // Only identity counts, so a different EmptyResource built with the same values is not
        // equal.
        if (other == this) {
            return true;
        }

        return false;
    }

    @Override
    public long getLength(boolean block) {
        return 0;
    }

    /**
     * @return {@code 0} always
     */
    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public String toString() {
        // An Object[] goes to String.valueOf(Object), which uses the array's own toString, so the
        // text shows its type and identity hash, not its elements.
        String m = String.valueOf(values);
        return strings[0] + m;
    }

    @Override
    public Kind getKind() {
        return Kind.RAM;
    }

    @Override
    public ExtensionLike getFileView() {
        return ExtensionLike.EMPTY;
    }

    /**
     * @return {@code ""}
     */
    @Override
    public String getLocation() {
        return "";
    }

    @Override
    public ImageKey getLocator() {
        return emptyLocator;
    }

}
