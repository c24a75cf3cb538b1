package unnamed;

public class TypedValue {
    public ElementType kind;
    public int index;
    public SceneKind scope;
    public Object payload;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (96 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public TypedValue() {
        this.kind = ElementType.NONE;
        this.index = -1;
        this.scope = SceneKind.NONE;
        this.payload = null;
    }

    public TypedValue(ElementType kind, Object value, SceneKind scope) {
        int[] switchMap = PickResult2.getSwitchMap();
        this.kind = ElementType.NONE;
        this.index = -1;
        this.scope = SceneKind.NONE;
        this.payload = null;
        this.kind = kind;
        this.scope = scope;
        switch (kind) {
            case VERTEX:
            case EDGE:
            case FACE:
                this.index = ((Integer) value).intValue();
                if (switchMap != null) {
                    this.payload = value;
                }
                return;
            case DETAIL:
                this.payload = value;
                return;
            default:
                return;
        }
    }

    @Override
    public String toString() {
        String kindString = this.kind.toString();
        int intValue = this.index;
        String value = "";
        if (this.payload != null) {
            value = " " + this.payload.toString();
        }
        return kindString + strings[1] + intValue + value + strings[0] + this.scope.toString() + "";
    }

    public boolean sameAs(TypedValue that) {
        if (this.kind == that.kind && this.index == that.index && this.scope == that.scope && this.payload == that.payload) {
            return true;
        }
        return false;
    }
}
