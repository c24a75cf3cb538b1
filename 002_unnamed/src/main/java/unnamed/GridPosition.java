/*
 * Reads two integers, used as row and column, from an optional SettingsStore under keys taken from
 * the decoded texts table, and reads both as 0 when no store is given. The static block fills
 * texts during class initialization, so the keys are ready before any getter can run. describe and
 * isTarget build only on the two getters.
 */
package unnamed;

public class GridPosition {
    private SettingsStore board = null;
    private static final String[] texts;

    static {
        String[] decoded = new String[2];
        decodeSegments(decoded, 0, "", '\f', 73);
        texts = decoded;
    }

    /**
     * Decodes the length-prefixed segments of the given data into the target array
     * and returns the next free index.
     */
    private static int decodeSegments(String[] target, int count, String data, int segmentLength, int key) {
        // Position starts at -1 so that the first increment lands on index 0; after a segment, the
        // char at position holds the next segment's length, and the next increment steps past it.
        int position = -1;
        while (true) {
            position++;
            target[count++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= data.length()) {
                return count;
            }
            segmentLength = data.charAt(position);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // The mask cycles with period 7, so index 8 uses mask(1), which is 89, XORed with the
            // key.
            chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 100;
            case 1:
                return 89;
            case 2:
                return 71;
            case 3:
                return 119;
            case 4:
                return 54;
            case 5:
                return 36;
            default:
                return 105;
        }
    }

    public GridPosition(SettingsStore board) {
        this.board = board;
    }

    public SettingsStore getBoard() {
        return this.board;
    }

    public int getRow() {
        if (this.board == null) {
            return 0;
        }
        // The cast and the unboxing into int throw NullPointerException if the lookup yields null
        // and ClassCastException if it yields a non-Integer.
        return (Integer) this.board.get((Object) texts[1]);
    }

    public int getColumn() {
        if (this.board == null) {
            return 0;
        }
        return (Integer) this.board.get((Object) texts[0]);
    }

    public String describe() {
        // There is no separator, so row 2 and column 3 give "23", and row 12 with column 3 gives
        // the same "123" as row 1 with column 23.
        return String.valueOf(this.getRow()) + "" + String.valueOf(this.getColumn());
    }

    public Boolean isTarget() {
        return this.getRow() == 2 && this.getColumn() == 3;
    }
}
