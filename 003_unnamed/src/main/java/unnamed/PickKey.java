package unnamed;

/** Identity key for a pick target. */
public class PickKey {

    /** The level of this pick key (vertex, edge, face, or detail). */
    public PickLevel level = PickLevel.NONE;

    /** Primitive index for vertex/edge/face levels, or -1 for detail/none. */
    public int index = -1;

    /** The scope of this pick key (scene, overlay, or none). */
    public PickScope scope = PickScope.NONE;

    /** Detail object for detail-level picks, or null. */
    public Object target = null;

    public PickKey() {

        super();
    }

    public PickKey(PickLevel level, Object target, PickScope scope) {

        super();
        this.level = level;
        this.scope = scope;

        switch (level) {

            case VERTEX:
            case EDGE:
            case FACE:
                this.index = (Integer) target;
                break;
            case DETAIL:
                this.target = target;
                break;
            case NONE:
                break;
        }
    }

    @Override
    public String toString() {

        String levelStr = level.toString();
        int idx = index;
        String targetStr = (target != null) ? " " + target.toString() : "";
        String scopeStr = scope.toString();
        return levelStr + labels[0] + idx + targetStr + labels[1] + scopeStr + "";
    }

    /** Checks equality by level, index, scope, and target identity. */
    public boolean matches(PickKey other) {

        return level == other.level && index == other.index && scope == other.scope && target == other.target;
    }

    private static final String[] labels;

    // Decodes the label strings.
    static {
        String[] values = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = (char) 2;
        for (int offset = -1; ; ) {
            offset += 1;
            String segment = data.substring(offset, offset + segmentLength);
            char[] chars = segment.toCharArray();
            for (int i = 0, key = 110; i < chars.length; i++) {
                while (true) {
                    chars[i] ^= (key ^ ((i % 7) == 0 ? 37 : ((i % 7) == 1 ? 103 : ((i % 7) == 2 ? 43 : ((i % 7) == 3 ? 81 : ((i % 7) == 4 ? 83 : ((i % 7) == 5 ? 109 : 41)))))));
                    if (key != 0) {
                        break;
                    }
                }
            }
            values[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
            } else {
                break;
            }
        }
        labels = values;
    }
}
