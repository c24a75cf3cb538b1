package unnamed;

/**
 * Record layout definitions for point cloud data.
 */
public class VertexFormats {

    public static final RecordSet defaultLayout;
    public static final Class<LayoutDocument> providerClass;
    private static final String[] strings;

    public static RecordSet createDefaultLayout() {
        RecordSet set = new RecordSet(-1, null);

        RecordField coords = new RecordField(ItemKind2.COORDS, 12,
                DataType.XYZ_MM_SIGNED, PageRange.DEFAULT, strings[3]);
        set.addEntry(coords);

        RecordField colors = new RecordField(ItemKind2.COLOR_IRGB, 4,
                DataType.UNSIGNED, PageRange.DEFAULT, strings[9]);
        set.addEntry(colors);

        RecordField id = new RecordField(ItemKind2.SOURCE_ID, 4,
                DataType.UNSIGNED, PageRange.DEFAULT, strings[2]);
        set.addEntry(id);

        return set;
    }

    /**
     * Creates a layout without the extra generic field.
     */
    public static RecordSet createLayout(boolean includeQuality, int flags, boolean includeNormals,
            int colorMode) {
        return createLayoutWithOptions(includeQuality, flags, includeNormals, false, colorMode);
    }

    /**
     * Creates a layout with full control over optional attributes.
     */
    public static RecordSet createLayoutWithOptions(boolean includeQuality, int flags,
            boolean includeNormals, boolean includeExtraField, int colorMode) {
        Log.logger.debug(strings[11]);
        int[] markers = Catalog.getFlags();
        RecordSet set = new RecordSet(-1);

        RecordField coords = new RecordField(ItemKind2.COORDS, 12,
                DataType.XYZ_FLOAT_MOTOR, PageRange.DEFAULT, strings[7]);
        set.addEntry(coords);

        switch (colorMode) {
            case 1:
                RecordField intens = new RecordField(ItemKind2.COLOR_INTENSITY, 1,
                        DataType.UNSIGNED, PageRange.DEFAULT, strings[1]);
                set.addEntry(intens);
                if (markers != null) {
                    break;
                }
            case 3:
                RecordField rgb = new RecordField(ItemKind2.COLOR_RGB, 3,
                        DataType.UNSIGNED, PageRange.DEFAULT, strings[4]);
                set.addEntry(rgb);
                if (markers != null) {
                    break;
                }
            case 4:
                RecordField irgb = new RecordField(ItemKind2.COLOR_IRGB, 4,
                        DataType.UNSIGNED, PageRange.DEFAULT, strings[8]);
                set.addEntry(irgb);
                if (markers != null) {
                    break;
                }
            default:
                Log.logger.error(strings[10] + colorMode + strings[6]);
                break;
        }

        Source.addFields(set, flags);

        if (includeQuality) {
            RecordField quality = new RecordField(ItemKind2.QUALITY_V1, 1,
                    DataType.UNSIGNED, PageRange.DEFAULT, strings[12]);
            set.addEntry(quality);
        }

        if (includeNormals) {
            RecordField normals = new RecordField(ItemKind2.NORMAL, 4,
                    DataType.GENERIC, PageRange.DEFAULT, strings[5]);
            set.addEntry(normals);
        }

        if (includeExtraField) {
            String name = strings[0];
            RecordField extra = new RecordField((byte) 0, 4,
                    DataType.GENERIC, PageRange.DEFAULT, name, null);
            set.addEntry(extra);
        }

        return set;
    }

    // Decodes the string table, a first block with key 75 and a second with key 92
    static {
        String[] decoded = new String[13];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 75;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 31; break;
                    case 1: mask = 127; break;
                    case 2: mask = 122; break;
                    case 3: mask = 102; break;
                    case 4: mask = 25; break;
                    case 5: mask = 70; break;
                    default: mask = 57; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '7';
            position = -1;
            key = 92;
            secondPart = true;
        }
        strings = decoded;
        defaultLayout = PointCloudDocument.buildLayouts(createDefaultLayout(), 0, LayoutDocument.class)[0].getLayout();
        providerClass = LayoutDocument.class;
    }
}
