package unnamed;

class ParameterSet {
    double startValue;
    double endValue;
    double stepValue;
    double gain;

    double marginLeft;
    double marginTop;
    double marginRight;

    int rowCount;
    int columnCount;

    public void setParameter(String key, Number value) {
        if (key.equals(keys[6])) {
            rowCount = value.intValue();
        } else if (key.equals(keys[1])) {
            startValue = value.doubleValue();
        } else if (key.equals(keys[8])) {
            stepValue = value.doubleValue();
        } else if (key.equals(keys[9])) {
            gain = value.doubleValue();
        } else if (key.equals(keys[7])) {
            marginLeft = value.doubleValue();
        } else if (key.equals(keys[4])) {
            marginRight = value.doubleValue();
        } else if (key.equals(keys[10])) {
            marginTop = value.doubleValue();
        } else if (key.equals(keys[5])) {
            endValue = value.doubleValue();
        } else if (key.equals(keys[0])) {
            columnCount = value.intValue();
        }
    }

    private static final String[] keys;

    // Decodes the packed key table.
    static {
        String[] table = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        int seed = 82;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 65;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            position = -1;
            seed = 12;
            lastPart = true;
        }
        keys = table;
    }

    @Override
    public String toString() {
        return String.format(keys[3], columnCount,rowCount,gain);
    }
    public String describe() {
        return String.format(keys[2], startValue, endValue, stepValue, gain, (int)marginLeft, (int)marginTop, (int)marginRight).replace((CharSequence) "", (CharSequence) "");
    }

}
