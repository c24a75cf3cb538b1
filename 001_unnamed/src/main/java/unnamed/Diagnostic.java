/*
 * Records one diagnostic as an error kind plus a position held in a Size2, with x as the column
 * and y as the line. Every constructor funnels into the (kind, line, col) one, which rejects a
 * null kind and builds a new Size2. Parts that are not given become -1, so a kind-only diagnostic
 * reports line -1 and column -1. toString fills a static format, decoded once at class load, with
 * the kind's label and the line.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import geometry2.Size2;

import java.util.Objects;

public class Diagnostic {

    protected @ParamMemberTarget ErrorKind kind = ErrorKind.UNDEFINED;
    protected @ParamMemberTarget Size2 position;

    public Diagnostic(@ParamMemberTarget ErrorKind kind, int line, int col) {
        this.kind = Objects.requireNonNull(kind);
        // The column goes first so that getColumn (x) and getLine (y) read back exactly what was
        // passed in.
        this.position = new Size2(col, line);
    }

    public Diagnostic(@ParamMemberTarget ErrorKind kind, @ParamMemberTarget Size2 position) {
        // The position is unpacked into a fresh Size2 rather than stored as given; a null position
        // throws NullPointerException here.
        this(kind,
            // line
            position.y,
            // column
            position.x);
    }

    public Diagnostic(@ParamMemberTarget ErrorKind kind) {
        this(kind, -1, -1);
    }

    public Diagnostic(@ParamMemberTarget ErrorKind errorKind, int line) {
        this(errorKind, line, -1);
    }

    public int getLine() {
        return position.y;
    }

    public int getColumn() {
        return position.x;
    }

    public @ParamMemberTarget ErrorKind getKind() {
        return this.kind;
    }

    @Override
    public String toString() {
        return String.format(format, kind.label(), getLine());
    }

    public StackTraceElement toStackTraceElement() {
        // Only the line number is carried into the stack trace element.
        return new StackTraceElement("", "", "", position.y);
    }

    private static final String format;
    static {
        // the format is stored XOR-encoded
        format = decode("", 32);
    }

    /**
     * Each char is XORed with key XOR a mask chosen by its index modulo 7, so the seven masks
     * repeat every seven characters, and the result is interned. For example, at index 8 the mask
     * is 92 (8 % 7 = 1), and with key 32 the char is XORed with 92 ^ 32 = 124.
     */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
