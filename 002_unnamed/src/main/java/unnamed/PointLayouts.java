/*
 * Builds the field layouts that describe point records and shares one default layout. The static
 * block decodes the labels first, because createDefaultLayout uses them as field names and is
 * called only after labels is assigned. createLayout delegates to createExtendedLayout.
 * createExtendedLayout builds a layout from flags and a color type: coordinates first, then color
 * fields, then a version step, then optional intensity, normal and extra fields.
 */
package unnamed;

import org.apache.logging.log4j.Logger;

/**
 * Point layouts shared by the point formats.
 */
public class PointLayouts {

    /**
     * Built once at class load by createDefaultLayout; LegacyOctreeFormat returns this same
     * instance.
     */
    public static final ItemSet layout;

    public static final Class<PointRecord> pointType;

    private static final String[] labels;

    static {
        // The labels are stored XOR-scrambled as length-prefixed parts of two packed blocks.
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 26;
        int pos = -1;
        int seed = 13;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 49;
                        break;
                    case 1:
                        key = 100;
                        break;
                    case 2:
                        key = 10;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ key));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = 6;
            pos = -1;
            seed = 79;
            lastBlock = true;
        }
        labels = decoded;
        // Must follow the labels assignment, since createDefaultLayout reads labels[4], labels[2]
        // and labels[8].
        layout = createDefaultLayout();
        pointType = PointRecord.class;
    }

    public static ItemSet createDefaultLayout() {
        // Adds three fields: 12 bytes of signed coordinates, 4 bytes of IRGB color and 4 bytes of
        // source id, for 20 bytes in all.
        ItemSet layout = new ItemSet(-1, null);
        layout.addItem(new LayoutField(FieldSemantic.COORDS, 3 * 4,
                FieldEncoding.XYZ_MM_SIGNED, ScaleInfo.DEFAULT,
                labels[4]));
        layout.addItem(
                new LayoutField(FieldSemantic.COLOR_IRGB, 4,
                        FieldEncoding.UNSIGNED,
                        ScaleInfo.DEFAULT,
                        labels[2]));
        layout.addItem(new LayoutField(FieldSemantic.SOURCE_ID, 4,
                FieldEncoding.UNSIGNED,
                ScaleInfo.DEFAULT,
                labels[8]));
        return layout;
    }

    public static ItemSet createLayout(boolean hasIntensity, int coordVersion,
                                       boolean hasNormal, int colorType) {
        // The same as createExtendedLayout with the extra field turned off.
        return createExtendedLayout(hasIntensity, coordVersion, hasNormal,
                false, colorType);
    }

    public static ItemSet createExtendedLayout(boolean hasIntensity,
                                               int coordVersion,
                                               boolean hasNormal,
                                               boolean addpi, int colorType) {
        Logger logger = Log.LOGGER;
        logger.debug(labels[3]);
        boolean silentMode = SpatialIndexBase.isNotSuppressed();
        ItemSet layout =
                new ItemSet(-1);
        layout.addItem(new LayoutField(FieldSemantic.COORDS, 3 * 4,
                FieldEncoding.XYZ_FLOAT_MOTOR, ScaleInfo.DEFAULT,
                labels[5]));

        // When isNotSuppressed returns false, each case adds only its own field and breaks. For
        // example, colorType 3 adds only the 3-byte RGB field. When it returns true, the cases
        // fall through, so colorType 1 adds the intensity, RGB and IRGB fields and also logs the
        // error. Any colorType other than 1, 3 or 4 adds no color field and logs an error with the
        // type.
        switch (colorType) {
            case 1:
                layout.addItem(new LayoutField(FieldSemantic.COLOR_INTENSITY, 1,
                        FieldEncoding.UNSIGNED, ScaleInfo.DEFAULT,
                        labels[9]));
                if (!silentMode) {
                    break;
                }
            case 3:
                layout.addItem(new LayoutField(FieldSemantic.COLOR_RGB, 3,
                        FieldEncoding.UNSIGNED, ScaleInfo.DEFAULT,
                        labels[10]));
                if (!silentMode) {
                    break;
                }
            case 4:
                layout.addItem(new LayoutField(FieldSemantic.COLOR_IRGB, 4,
                        FieldEncoding.UNSIGNED,
                        ScaleInfo.DEFAULT, labels[12]));
                if (!silentMode) {
                    break;
                }
            default:
                logger.error(labels[7] +
                        colorType + labels[0]);
        }

        // Applied after the coordinate and color fields and before the optional fields, so those
        // optional fields come after whatever this step changes.
        Loader2.applyVersion(layout, coordVersion);

        if (hasIntensity) {
            layout.addItem(
                    new LayoutField(FieldSemantic.QUALITY_V1, 1,
                            FieldEncoding.UNSIGNED,
                            ScaleInfo.DEFAULT,
                            labels[1]));
        }
        if (hasNormal) {
            layout.addItem(new LayoutField(FieldSemantic.NORMAL,
                    3 * 4 / 3,
                    FieldEncoding.GENERIC, ScaleInfo.DEFAULT,
                    labels[11]));
        }

        if (addpi) {
            // Uses the six-argument constructor with semantic byte 0, a 4-byte generic encoding
            // and a null last argument.
            layout.addItem(
                    new LayoutField((byte) 0, 4,
                            FieldEncoding.GENERIC, ScaleInfo.DEFAULT,
                            labels[6], null));
        }

        return layout;
    }

}
