/*
 * Holds one row of numbers, one slot per column of a Table2, and reads values by column name or
 * index. The slot count is fixed from the column names at construction, so columns added later get
 * no slot. toString joins name-value pairs using strings from a four-entry table filled once in
 * the static block.
 */
package unnamed;

public class ValueRow {

    final Table2 columns;

    /**
     * All slots start null; package code writes them directly.
     */
    final Number[] values;

    public ValueRow(Table2 columns) {
        this.columns = columns;
        this.values = new Number[columns.columnNames.size()];
    }

    public Number getByName(String name) {
        // indexOf returns -1 for an unknown name, so values[-1] throws
        // ArrayIndexOutOfBoundsException; with duplicate names the first match wins.
        int idx = this.columns.columnNames.indexOf(name);
        return this.values[idx];
    }

    public Number getByIndex(int idx) {
        return this.values[idx];
    }

    @Override
    public String toString() {
        // The starting capacity comes from the table's estimatedSize to limit reallocations.
        StringBuffer builder = new StringBuffer(this.columns.estimatedSize);
        builder.append(labels[0]);
        // The loop runs to getColumnCount but indexes columnNames and values, so that count must
        // not exceed either of their sizes.
        for (int i = 0; i < columns.getColumnCount(); i++) {
            // The separator goes before every pair except the first, e.g. three columns get two
            // separators.
            if (i > 0) builder.append(labels[2]);
            builder.append(this.columns.columnNames.get(i));
            builder.append(labels[1]);
            builder.append(values[i]);
        }
        builder.append(labels[3]);
        return builder.toString();
    }
    private static final String[] labels;

    // decodes the packed string table (two parts, each with its own key)
    static
    {
        // Same scheme as the other string tables: XOR with the part key and a seven-value
        // positional mask, chunk lengths read from the packed text, then a second part with its
        // own key, giving four strings.
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int pos = -1;
        int key = 41;
        boolean lastPart = false;
        while (true)
        {
            pos += 1;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 126;
                        break;
                }
                chars[j] ^= key ^ mask;
                j += 1;
            }
            while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
            {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 2;
            pos = -1;
            key = 17;
            lastPart = true;
        }
        labels = decoded;
    }

}
