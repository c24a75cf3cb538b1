package unnamed;

import ui.Element2;
import org.apache.logging.log4j.Logger;

public class LayoutFactory {
    public static final GroupList defaultLayout;
    public static final java.lang.Class<Vertex> vertexClass;
    private static final String[] texts;

    public static GroupList createDefaultLayout() {
        GroupList layout = new GroupList(-1, null);
		layout.addItem(new SourceRecord(AttributeSemantic.COORDS,12, AttributeType.XYZ_MM_SIGNED,AttributeScope.DEFAULT,texts[10]));
        layout.addItem(new SourceRecord(AttributeSemantic.COLOR_IRGB,4, AttributeType.UNSIGNED,AttributeScope.DEFAULT,texts[0]));
        layout.addItem(new SourceRecord(AttributeSemantic.SOURCE_ID,4, AttributeType.UNSIGNED,AttributeScope.DEFAULT,texts[3]));
        return layout;
    }


    public static GroupList createLayout(boolean useQuality, int layoutMode, boolean useNormal, int colorMode) {
       GroupList layout = createLayout(useQuality, layoutMode, useNormal, false, colorMode);
       return layout;
    }

    public static GroupList createLayout(
        boolean useQuality, final int layoutMode, boolean useNormal, boolean useExtra, final int colorMode
    ) {
        Logger logger = Log.logger;
        String[] strings = texts;
        logger.debug(strings[4]);

        GroupList layout = new GroupList(-1);
        Guard2[] mks = AbstractSpatialSource.getMarker();

        layout.addItem(
           new SourceRecord(
               AttributeSemantic.COORDS,
               12, AttributeType.XYZ_FLOAT_MOTOR,
               AttributeScope.DEFAULT, texts[2]
           )
       );

        // without a marker each case falls through to the next one
        switch(colorMode) {
            case 1 : {
                layout.addItem(new SourceRecord(
                    AttributeSemantic.COLOR_INTENSITY,
                    1, AttributeType.UNSIGNED,
                    AttributeScope.DEFAULT, texts[12]
                ));
                if(mks != null) {
                    break;
                }
            }
            case 3 : {
                layout.addItem(new SourceRecord(
                    AttributeSemantic.COLOR_RGB,
                    3, AttributeType.UNSIGNED,
                    AttributeScope.DEFAULT, texts[5]
                ));
                if(mks != null) {
                    break;
                }
            }
            case 4 : {
                layout.addItem(new SourceRecord(
                    AttributeSemantic.COLOR_IRGB,
                    4, AttributeType.UNSIGNED,
                    AttributeScope.DEFAULT, texts[6]
                ));
                if(mks != null) {
                    break;
                }
            }
            default : {
                logger = Log.logger;
                strings = texts;
                logger.error(strings[1] + colorMode + strings[9]);
                break;
            }
        }

        Dataset.configure(layout, layoutMode);

        if(useQuality) {
            layout.addItem(new SourceRecord(
                    AttributeSemantic.QUALITY_V1,
                    1, AttributeType.UNSIGNED,
                    AttributeScope.DEFAULT, texts[11]
            ));
        }

        if(useNormal) {
            layout.addItem(new SourceRecord(
                    AttributeSemantic.NORMAL,
                    4, AttributeType.GENERIC,
                    AttributeScope.DEFAULT, texts[7]
            ));
        }

        if(useExtra) {
            String name = texts[8];
            layout.addItem(new SourceRecord(
                    (byte) 0,
                    4, AttributeType.GENERIC,
                    AttributeScope.DEFAULT, name, null
            ));
        }
        return layout;
    }


    // decodes the string table
    static {
        String[] values = new String[13];
        int index = 0;

        String data = "";
        int length_ = "".length();
        char size = '\u0004';
        int offset = -1;
        int chunksize = 63;
        boolean last = false;

        while(true) {
            offset++;
            char[] segchars = data.substring(offset, offset + size).toCharArray();
            for(int k = 0; k < segchars.length; ++k) {
                int key;
                switch(k % 7) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 111;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 77;
                        break;
                    default:
                        key = 108;
                        break;
                }
                segchars[k] = (char) (segchars[k] ^ (chunksize ^ key));
            }
            values[index++] = new String(segchars).intern();

            offset += size;
            if(offset < length_) {
                size = data.charAt(offset);
                continue;
            }
            if(last) {
                break;
            }
            data = "";
            length_ = "".length();
            size = '\u0007';
            offset = -1;
            chunksize = 22;
            last = true;
        }
        texts = values;
        defaultLayout = Element2.findAll(createDefaultLayout(), 0, Vertex.class)[0].getKey();
        vertexClass = Vertex.class;
    }
}
