package unnamed;

/**
 * A single resolved pick: what kind of element was picked, on which
 * layer it lies and its index, or the detail object when the kind is
 * {@link PickKind#DETAIL}.
 */
public class PickHit {

    /** The kind of thing we picked. */
    public PickKind kind = PickKind.NONE;
    /** The index of the vertex, edge, or face within the picked node */
    public int index = -1;
    /** The kind of layer we picked. */
    public PickLayer layer = PickLayer.NONE;
    /** If kind == PickKind.DETAIL, this is set to the detail that was picked. */
    public Object value = null;
    private static final String[] labels;

    static {
        String[] tmp = new String[2];
        int i = 0;

        String data = "";
        char key = 2;
        int len = data.length();

        // each segment is preceded by its length; the first length is fixed
        int pos = -1;
        while (true) {
            pos++;
            char[] chD = data.substring(pos, pos + key).toCharArray();
            int j = 0;
            do {
                int b;
                switch (j % 7) {
                    case 0:
                        b = 39;
                        break;
                    case 1:
                        b = 59;
                        break;
                    case 2:
                        b = 108;
                        break;
                    case 3:
                        b = 11;
                        break;
                    case 4:
                        b = 26;
                        break;
                    case 5:
                        b = 36;
                        break;
                    default:
                        b = 59;
                        break;
                }
                chD[j] = (char) (chD[j] ^ (105 ^ b));
                j++;
            } while (j < chD.length);
            tmp[i++] = new String(chD).intern();
            pos += key;
            if (pos < len) {
                key = data.charAt(pos);
            } else break;
        }
        labels = tmp;
    }

    public PickHit() {}

    /**
     * Constructs the PickHit.
     */
    public PickHit(PickKind k, Object v, PickLayer pl) {
        kind = k;
        layer = pl;
        switch (k) {
            case VERTEX:
            case EDGE:
            case FACE:
                index = (Integer)v;
                break;
            case DETAIL:
                value = v;
                break;
            default:
               return;
        }

    }

    @Override
    public String toString() {
        return kind.toString()
                + labels[0]
                + index
                + ((value != null) ? " " + value.toString() : "")
                + labels[1]
                + layer.toString()
                + "";
    }

    public boolean sameAs(PickHit aph){
        return this.kind == aph.kind &&
                this.index == aph.index &&
                this.layer == aph.layer &&
                this.value == aph.value;        
    }
}
