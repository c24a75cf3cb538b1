package unnamed;

public class ScanReport extends JobDescriptor {
    private int count;
    private double scale;
    private long key;

    public ScanReport(Job j) {
        super(j);
    }

    @Override
    public int getKind() {
        return 1;
    }

    public void setCount(int v) {
        this.count = v;
    }

    public void setScale(double v) {
        this.scale = v;
    }

    public void setKey(long v) {
        this.key = v;
    }

    @Override
    public String describe(boolean useOpts) {
        int[] guard = Guard3.check();
        String line = "" + new Messages(T[19]).toString();
        switch (type) {
            case DETECT:
                line += new Messages(T[7]).toString();
                if (guard != null)
                    break;
                // without the guard table the following parts are appended too
            case PROPAG:
                line += new Messages(T[17]).toString();
                if (guard != null)
                    break;
            case TEXTURING:
                line += new Messages(T[16]).toString();
                break;
            default:
                break;
        }

        String result = null;
        switch (status) {
            case ONGOING: {
                result = line + new Messages(T[1]).toString();
                if (scale != 0 && count != 0)
                    result += T[15]
                            + T[12]
                            + String.format(T[14], scale)
                            + T[8] + count
                            + T[9];
                if (score > 0)
                    result += T[5] + ((int) score) + T[11];
                break;
            }
            case DONE_SUCCESS: {
                result = line + new Messages(T[10]).toString()
                        + T[3]
                        + T[0]
                        + String.format(T[2], scale)
                        + T[18]
                        + count
                        + T[13];
                break;
            }
            case DONE_FAIL: {
                result = line + new Messages(T[6]).toString() + "";
                break;
            }
            default:
                break;
        }
        if (useOpts && note != null)
            result += T[4] + note;
        return result;
    }

    public static void detectTarget(Job in, JobType type, JobStatus st, Change tgt, String label) {
        ScanReport res = new ScanReport(in);
        res.setType(type);
        res.setStatus(st);
        res.setPayload(tgt);
        if (null != tgt) {
            double s = (tgt instanceof CircleShape) ? ((CircleShape) tgt).getScale() : ((PolygonShape) tgt).getScale(false);
            int c = (tgt instanceof CircleShape) ? ((CircleShape) tgt).getSize() - 1 : 1;
            res.setScale(s);
            res.setCount(c);
        }

        EventArgs ev = new EventArgs(res);
        JobScheduler.notifyListeners(ev);
    }

    private static final String[] T;

    // Decodes the string table chunk by chunk.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\t';
        int pos = -1;
        outer: while (true) {
            int key = 15;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                boolean checkDone;
                if (charCount <= 1) {
                    checkDone = false;
                } else {
                    checkDone = true;
                }
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    T = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0007';
                                    pos = -1;
                                    break;
                            }
                            key = 51;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int xorKey = currentKey;
                    int at = index;
                    while (true) {
                        char original = chars[at];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 86;
                                break;
                            case 1:
                                mask = 17;
                                break;
                            case 2:
                                mask = 39;
                                break;
                            case 3:
                                mask = 107;
                                break;
                            case 4:
                                mask = 5;
                                break;
                            case 5:
                                mask = 125;
                                break;
                            default:
                                mask = 13;
                                break;
                        }
                        chars[at] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkDone = true;
                            break;
                        }
                        xorKey = currentKey;
                        at = currentKey;
                    }
                }
            }
        }
    }
}
