/*
 * Wraps a string as a Labeled value and rejects null. A static initializer builds the message for
 * that rejection once, and the compact constructor passes it to Objects.requireNonNull, so no
 * Label holds a null value.
 */
package unnamed;

import annotations.NotNull;

import java.util.Objects;

public record Label(@NotNull String value) implements Labeled {
    private static final String nullMessage;

    static {
        // Builds nullMessage by XOR-ing each character of the literal with key 2 and a mask chosen
        // by position modulo 7. The inner loop transforms one character, and the outer check stops
        // once index reaches end.
        char[] chars = "".toCharArray();
        int len = chars.length;
        int index = 0;
        int end = len;
        char[] chars1 = chars;
        int key = 2;
        int pass;
        if (len <= 1) {
            pass = 0;
        } else {
            pass = 1;
        }
        while (true) {
            if (pass == 0) {
                int mode = key;
                char[] chars2 = chars1;
                int copy = index;
                while (true) {
                    char[] chars3 = chars2;
                    int pos = copy;
                    int keyCopy = mode;
                    char ch = chars2[copy];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 31;
                            break;
                        case 1:
                            mask = 124;
                            break;
                        case 2:
                            mask = 52;
                            break;
                        case 3:
                            mask = 119;
                            break;
                        case 4:
                            mask = 75;
                            break;
                        case 5:
                            mask = 33;
                            break;
                        default:
                            mask = 55;
                            break;
                    }
                    chars3[pos] = (char) (ch ^ (keyCopy ^ mask));
                    index++;
                    // With key fixed at 2, this always breaks after one character and hands
                    // control back to the end check.
                    if (key != 0) {
                        break;
                    }
                    mode = key;
                    chars2 = chars1;
                    copy = key;
                }
                pass = 1;
                continue;
            }
            int mode = end;
            char[] chars2 = chars1;
            int copy = key;
            end = mode;
            // The string is interned and stored only after every position has been transformed.
            if (mode <= index) {
                String decoded = new String(chars1).intern();
                int pos = end;
                nullMessage = decoded;
                break;
            }
            pass = 0;
        }
    }

    public Label {
        // A null value throws NullPointerException carrying nullMessage before the field is
        // assigned.
        value = Objects.requireNonNull(value, nullMessage);
    }
}
