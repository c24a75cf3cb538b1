/*
 * Wraps a Document5 in a HoverEvent subtype that refuses a null source when constructed, so
 * getSource and getKey can use it without their own checks.
 */
package unnamed;

import annotations.NonNull;

import java.util.Objects;

public class RequiredSource extends HoverEvent {

    @NonNull private final Document5 source;
    public RequiredSource(@NonNull Document5 source) {
        // A null source throws NullPointerException carrying the message built in the static
        // block.
        this.source = Objects.requireNonNull(source, RequiredSource.message);
    }
    @NonNull
    public Document5 getSource() {
        return this.source;
    }

    // the key the source goes by: its name
    public String getKey() {
        // The name is read on each call, so a change to the source's name changes the key.
        return this.source.getName();
    }

    private final static String message;

    // Decodes the null-check message
    static {
        // Each char is XORed with 38 combined with one of seven key chars picked by index mod 7,
        // then the string is interned.
        char[] u = "".toCharArray();
        int k = 38;
        int m = 0;
        do {
            char ch;
            switch (m % 7) {
                case 0:
                    ch = '\u001b';
                    break;
                case 1:
                    ch = '\u0010';
                    break;
                case 2:
                    ch = 'T';
                    break;
                case 3:
                    ch = ']';
                    break;
                case 4:
                    ch = '\u0014';
                    break;
                case 5:
                    ch = '"';
                    break;
                default:
                    ch = 'Z';
                    break;
            }
            u[m] = (char) (u[m] ^ (k ^ ch));
            m++;
        } while (m < u.length);
        message = new String(u).intern();
    }
}
