/*
 * Builds checked exceptions whose messages come from a small string table decoded once when the
 * class loads. Each constructor fills one of the table's templates with a description and the
 * string forms of two objects. Objects.toString turns a null object into "null". The static
 * initializer runs before any constructor can read the table, and the constructors need it to hold
 * at least three entries.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.Objects;

public class FormatException extends Exception {



    /**
     * Formats template 0 with the description, the registry and the argument, in that order.
     */
    public FormatException(@NotNull String description, @Nullable Loader3<?, ?> registry, @Nullable Object arg) {
        super(String.format(FormatException.messages[0], description, Objects.toString(registry), Objects.toString(arg)));
    }

    /**
     * Uses table entry 2 as the description and forwards to the Loader3 overload, so the message
     * is template 0 filled with that entry.
     */
    public FormatException(@Nullable Loader3<?, ?> registry, @Nullable Object arg) {
        this(FormatException.messages[2], registry, arg);
    }
    
    public FormatException(@NotNull String description, @Nullable Object source, @Nullable Object arg) {
        super(String.format(FormatException.messages[0], description, Objects.toString(source), Objects.toString(arg)));
    }
    
    /**
     * Differs from the other overloads only by using template 1 instead of template 0.
     */
    public FormatException(@NotNull String description, @Nullable Holder<?> entry, @Nullable Object arg) {
        super(String.format(FormatException.messages[1], description, Objects.toString(entry), Objects.toString(arg)));
    }


    /**
     * Three interned strings in decode order: indexes 0 and 1 are format templates, and index 2 is
     * a default description.
     */
    private static final String[] messages;
    
    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Only the first chunk's length is fixed here. Each later length is the char right after
        // the previous chunk. With 25, the first chunk spans offsets 0 to 24, its successor's
        // length sits at 25, and the offset increment on the next pass starts that chunk at 26.
        char chunkLength = '\u0019';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            int key = 26;
            boolean checkDone = charCount > 1;
            while (true) {
                if (!checkDone) {
                    int target = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 15;
                                break;
                            case 1:
                                mask = 99;
                                break;
                            case 2:
                                mask = 51;
                                break;
                            case 3:
                                mask = 33;
                                break;
                            case 4:
                                mask = 86;
                                break;
                            case 5:
                                mask = 53;
                                break;
                            default:
                                mask = 111;
                                break;
                        }
                        // Each char is XORed once with the key combined with a mask picked by its
                        // position modulo 7, so positions 0, 7 and 14 share one mask.
                        chars[target] = (char) (chars[target] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        target = key;
                    }
                    checkDone = true;
                    continue;
                }
                if (charCount <= index) {
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    // The array is published only after the last chunk is stored, so messages is
                    // never seen half filled.
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    break outer;
                }
                checkDone = false;
            }
        }
    }
}
