package unnamed;

import java.util.Iterator;
import java.util.Map;

import geometry2.FloatPoint3;

public class ConfigParser3 {
    private byte type = PolygonShape.TYPE_DEFAULT;
    private double scale = 0.0d;
    private double offset = 0.0d;
    private FloatPoint3 anchor;
    private boolean typeSet = false;
    private boolean scaleSet = false;
    private boolean offsetSet = false;
    private boolean anchorSet = false;
    private boolean parsed;
    private static final String[] keys;

    public ConfigParser3(String config) {
        this.parsed = parse(config);
    }

    private boolean parse(String str) {
        int[] vals = RuntimeFlags.get();
        if (str == null || "".equals(str)) {
            return true;
        }
        boolean result = true;
        SettingsStore config = LineRenderer.parseSettings(str);
        if (config != null) {
            Iterator iterator = config.entries().iterator();
            // without the flags the first entry is taken before any hasNext() check
            boolean checkNext = vals != null;
            while (!checkNext || iterator.hasNext()) {
                checkNext = true;
                Map.Entry cursor = (Map.Entry) iterator.next();
                String key = (String) cursor.getKey();
                String value = (String) cursor.getValue();
                String lowerKey = key.toLowerCase();
                int target;
                if (lowerKey.equals(keys[7])) {
                    target = 0;
                } else if (lowerKey.equals(keys[5])) {
                    target = 1;
                } else if (lowerKey.equals(keys[6])) {
                    target = 2;
                } else if (lowerKey.equals(keys[3])) {
                    target = 3;
                } else {
                    target = 4;
                }
                // without the flags each case falls through into the next one
                switch (target) {
                    case 0: {
                        typeSet = true;
                        int kind;
                        if (value.equals(keys[0])) {
                            kind = 0;
                        } else if (value.equals(keys[1])) {
                            kind = 1;
                        } else if (value.equals(keys[2])) {
                            kind = 2;
                        } else {
                            kind = 3;
                        }
                        switch (kind) {
                            case 0:
                                this.type = PolygonShape.TYPE_SOLID;
                                if (vals != null) {
                                    break;
                                }
                            case 1:
                                this.type = PolygonShape.TYPE_SOLID_COMBINED;
                                if (vals != null) {
                                    break;
                                }
                            case 2:
                                this.type = PolygonShape.TYPE_SOLID_ALTERNATE;
                                if (vals != null) {
                                    break;
                                }
                            default:
                                this.type = PolygonShape.TYPE_DEFAULT;
                        }
                        if (vals != null) {
                            break;
                        }
                    }
                    case 1:
                        this.scale = Float.parseFloat(value);
                        this.scaleSet = true;
                        if (vals != null) {
                            break;
                        }
                    case 2:
                        this.offset = Float.parseFloat(value);
                        this.offsetSet = true;
                        if (vals != null) {
                            break;
                        }
                    case 3: {
                        String[] coords = value.split(" ");
                        float x = -Float.parseFloat(coords[0].trim());
                        float y = Float.parseFloat(coords[2].trim());
                        float z = Float.parseFloat(coords[1].trim());
                        this.anchor = new FloatPoint3(x, y, z);
                        this.anchorSet = true;
                        if (vals != null) {
                            break;
                        }
                    }
                    default:
                        result = false;
                }
            }
        }
        return result;
    }

    public byte getType() {
        return this.type;
    }

    public double getScale() {
        return this.scale;
    }

    public double getOffset() {
        return this.offset;
    }

    public FloatPoint3 getAnchor() {
        return this.anchor;
    }

    public boolean isTypeSet() {
        return this.typeSet;
    }

    public boolean isScaleSet() {
        return this.scaleSet;
    }

    public boolean isOffsetSet() {
        return this.offsetSet;
    }

    public boolean isAnchorSet() {
        return this.anchorSet;
    }

    public boolean hasSolidType() {
        return this.type == PolygonShape.TYPE_SOLID || this.type == PolygonShape.TYPE_SOLID_ALTERNATE || this.type == PolygonShape.TYPE_SOLID_COMBINED;
    }

    public boolean isParsed() {
        return this.parsed;
    }

    static {
        String[] decoded = new String[8];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char partLength = '\u000e';
        int pos = -1;
        int key = 112;
        boolean lastSource = false;
        while (true) {
            pos++;
            char[] chars = source.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < sourceLength) {
                partLength = source.charAt(pos);
                continue;
            }
            if (lastSource) {
                keys = decoded;
                break;
            }
            source = "";
            sourceLength = "".length();
            partLength = '\u0006';
            pos = -1;
            key = 121;
            lastSource = true;
        }
    }
}
