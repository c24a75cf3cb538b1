/*
 * Builds the PointLayouts of octree records: a fixed legacy layout of coordinates, colour and
 * source id, and a configurable layout whose colour, quality, normal and flag codecs depend on the
 * arguments. Codec names come from a string table decoded once during class initialization. The
 * table must be filled before either layout builder runs, since both read from it. The public
 * legacy layout is derived at class load from createLegacyLayout.
 */
package unnamed;

public class PointFormats {

    /**
     * Declared before layout so the table is already filled when layout's initializer calls
     * createLegacyLayout.
     */
    private static final String[] strings = decodeStrings();

    /**
     * Layout of the legacy octree format.
     */
    public static final PointLayout layout = Filter2.instantiate(createLegacyLayout(), 0, OctreeFormat.class)[0].getLayout();
    public static final Class<OctreeFormat> octreeClass = OctreeFormat.class;

    // Two encoded blobs of length-prefixed segments; the first segment of each blob has an implied length.
    private static String[] decodeStrings() {
        // Room for 13 strings; the layout builders below read indexes 0 to 12.
        String[] result = new String[13];
        int count = 0;
        String blob = "";
        // The first segment of the first blob is 26 characters long and is decoded with key 3.
        int segmentLength = 26;
        int pos = 0;
        int key = 3;
        while (true) {
            result[count++] = decode(blob.substring(pos, pos + segmentLength), key);
            pos += segmentLength;
            if (pos < blob.length()) {
                // After the first segment, each segment is preceded by one character whose code
                // gives its length.
                segmentLength = blob.charAt(pos);
                pos++;
            } else if (key == 3) {
                // When the first blob is used up, the second blob starts with an implied length of
                // 4 and key 10; the end of the second blob returns the table.
                blob = "";
                segmentLength = 4;
                pos = 0;
                key = 10;
            } else {
                return result;
            }
        }
    }

    /**
     * Each character is XORed with a mask picked by its position modulo 7, combined with the key;
     * the result is interned.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * The widths 12, 4 and 4 add up to 20 bytes, the same as LegacyOctreeFormat.RECORD_SIZE; the
     * codecs are added in record order.
     */
    public static PointLayout createLegacyLayout() {
        PointLayout layout = new PointLayout(-1, null);
        FieldSemantic coords = FieldSemantic.COORDS;
        DataType xyz = DataType.XYZ_MM_SIGNED;
        layout.add(new Codec(coords, 12, xyz, IntRange.DEFAULT, strings[10]));
        FieldSemantic cIRGB = FieldSemantic.COLOR_IRGB;
        DataType b4 = DataType.UNSIGNED;
        layout.add(new Codec(cIRGB, 4, b4, IntRange.DEFAULT, strings[11]));
        FieldSemantic sourceId = FieldSemantic.SOURCE_ID;
        DataType b4again= DataType.UNSIGNED;
        layout.add(new Codec(sourceId, 4, b4again, IntRange.DEFAULT, strings[5]));
        return layout;
    }

    public static PointLayout createLayoutWithDefaults(boolean hasQuality, int coordsType, boolean hasNormals, int colorType){
        // Same as createLayout with hasFlags set to false.
        return createLayout(hasQuality, coordsType, hasNormals, false, colorType);
    }

    public static PointLayout createLayout(boolean hasQuality, int coordsType, boolean hasNormals, boolean hasFlags, int colorType) {
        Log.LOGGER.debug(strings[7]);
        PointLayout layout = new PointLayout(-1);
        boolean kon = Flags2.primaryFlag();
        FieldSemantic coords = FieldSemantic.COORDS;
        DataType xyz = DataType.XYZ_FLOAT_MOTOR;
        // Coordinates always come first and take 12 bytes.
        layout.add(new Codec(coords, 12, xyz, IntRange.DEFAULT, strings[2]));
        boolean cal = kon;
        // without the flag each colour case also runs the cases below it
        label: {
            unsupported:
            {
                irgb:
                {
                    // With the flag set, colorType 1 adds a 1-byte intensity codec, 3 adds a
                    // 3-byte RGB codec and 4 adds a 4-byte IRGB codec, and each then leaves the
                    // whole block. Any other value adds no colour codec and logs an error that
                    // includes the type.
                    switch (colorType) {
                        case 1:
                            FieldSemantic cIntensity = FieldSemantic.COLOR_INTENSITY;
                            DataType b = DataType.UNSIGNED;
                            layout.add(new Codec(cIntensity, 1, b, IntRange.DEFAULT, strings[12]));
                            if (cal)
                                break label;
                            break;
                        case 3:
                            break;
                        case 4:
                            break irgb;
                        default:
                            break unsupported;
                    }
                    FieldSemantic cRgb = FieldSemantic.COLOR_RGB;
                    DataType b3 = DataType.UNSIGNED;
                    layout.add(new Codec(cRgb, 3, b3, IntRange.DEFAULT, strings[8]));
                    if (cal)
                        break label;
                }
                FieldSemantic cIRGB = FieldSemantic.COLOR_IRGB;
                DataType b4again = DataType.UNSIGNED;
                layout.add(new Codec(cIRGB, 4, b4again, IntRange.DEFAULT, strings[3]));
                if (cal)
                    break label;
            }
            Log.LOGGER.error(strings[1] + colorType + strings[0]);
        }
        // Runs after the colour codecs and before the optional quality, normal and flag codecs.
        Dataset.apply(layout, coordsType);
        // With the flag set, colorType 4, hasQuality and hasNormals true and hasFlags false, the
        // codecs added here are 12, 4, 1 and 4 bytes wide, 21 bytes in that order.
        if (hasQuality) {
            FieldSemantic flag = FieldSemantic.QUALITY_V1;
            DataType unsigned = DataType.UNSIGNED;
            layout.add(new Codec(flag, 1, unsigned, IntRange.DEFAULT, strings[6]));
        }
        if (hasNormals) {
            FieldSemantic normal = FieldSemantic.NORMAL;
            DataType generic = DataType.GENERIC;
            layout.add(new Codec(normal, 4, generic, IntRange.DEFAULT, strings[9]));
        }
        if (hasFlags) {
            FieldSemantic flag = FieldSemantic.FLAG;
            DataType generic = DataType.GENERIC;
            layout.add(new Codec(flag, 4, generic, IntRange.DEFAULT, strings[4]));
        }
        return layout;
    }
}
