package unnamed;

public class PhaseStatusDescriptor extends StatusReport {
    private double scale;
    private static final String[] strings = decodeStrings(new String[17], "", '\u0003', 92, "", '\u0012', 33);

    public PhaseStatusDescriptor(DetectionContext detectionContext) {
        super(detectionContext);
    }

    // Each source holds segments, every one after the first prefixed by its length char;
    // each char is XOR-ed with the source key and a rotating 7-entry mask
    private static String[] decodeStrings(String[] out, String first, char firstLength, int firstKey,
                                          String second, char secondLength, int secondKey) {
        final int[] mask = {33, 82, 47, 57, 41, 89, 52};
        int count = 0;
        String source = first;
        char length = firstLength;
        int key = firstKey;
        boolean onSecond = false;
        int pos = 0;
        while (true) {
            char[] chars = source.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            } while (++i < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos < source.length()) {
                length = source.charAt(pos++);
            } else if (!onSecond) {
                onSecond = true;
                source = second;
                length = secondLength;
                key = secondKey;
                pos = 0;
            } else {
                return out;
            }
        }
    }

    public void setScale(double _scale) {
        scale = _scale;
    }

    @Override
    public String describe(boolean lineBreak) {
        var buff = new Messages(strings[11]).toString() + strings[1];

        switch (phase) {
            case DETECT -> buff += new Messages(strings[13]).toString() + " ";
            case PROPAG -> buff += new Messages(strings[8]).toString() + " ";
            case TEXTURING -> buff += new Messages(strings[2]).toString() + " ";
        }

        // stays null for statuses without a description
        String result = null;
        switch (status) {
            case ONGOING -> {
                result = buff + " " + new Messages(strings[14]).toString();
                if (phase != Phase.TEXTURING) {
                    var scaleString = String.format(strings[12], scale);
                    result += strings[15] +
                            scaleString + strings[7];
                }
                if (percent > 0) {
                    int unitLimit = (int) percent;
                    result += strings[4] + unitLimit +
                            strings[6];
                }
            }
            case DONE_SUCCESS -> {
                result = buff + " " + new Messages(strings[5]).toString();
                if (phase != Phase.TEXTURING) {
                    var scaleString = String.format(strings[3], scale);
                    result += strings[10] +
                            scaleString + strings[9];
                }
            }
            case DONE_FAIL -> result = buff + " " + new Messages(strings[16]).toString() + "";
        }

        if (lineBreak && detail != null) {
            result += strings[0] + detail;
        }
        return result;
    }

    @Override
    public int kind() {
        return 2;
    }

}
