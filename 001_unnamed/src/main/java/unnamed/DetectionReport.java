package unnamed;

public class DetectionReport extends JobDescriptor {
    private double level;

    public DetectionReport(Job j) {
        super(j);
    }

    @Override
    public int getKind() {
        return 3;
    }

    public void setLevel(double v) {
        this.level = v;
    }

    @Override
    public String describe(boolean useOpts) {
        int[] guard = Guard3.check();
        String line = "" + new Messages(T[6]).toString();
        switch (type) {
            case DETECT:
                line += new Messages(T[12]).toString();
                if (guard != null)
                    break;
                // without the guard table the texturing part is appended too
            case TEXTURING:
                line += new Messages(T[13]).toString();
                break;
            default:
                break;
        }

        String result = null;
        switch (status) {
            case ONGOING: {
                result = line + new Messages(T[8]).toString();
                if (level != 0)
                    result += T[4]
                            + T[10]
                            + String.format(T[5], level)
                            + T[14];
                if (score > 0)
                    result += T[2] + ((int) score) + T[16];
                break;
            }
            case DONE_SUCCESS: {
                result = line + new Messages(T[3]).toString()
                        + T[1]
                        + T[11]
                        + String.format(T[9], level)
                        + T[7];
                break;
            }
            case DONE_FAIL: {
                result = line + new Messages(T[0]).toString() + "";
                break;
            }
            default:
                break;
        }
        if (useOpts && note != null)
            result += T[15] + note;
        return result;
    }

    public static void detect(Job in) {
        DetectionReport res = new DetectionReport(in);
        res.setType(JobType.DETECT);
        res.setStatus(JobStatus.DONE_FAIL);

        EventArgs ev = new EventArgs(res);
        JobScheduler.notifyListeners(ev);
    }

    public static void detectWithLevel(Job in, double level) {
        DetectionReport res = new DetectionReport(in);
        res.setType(JobType.DETECT);
        res.setStatus(JobStatus.DONE_SUCCESS);
        res.setLevel(level);

        EventArgs ev = new EventArgs(res);
        JobScheduler.notifyListeners(ev);
    }

    private static final String[] T;

    // Decodes the string table chunk by chunk.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001a';
        int pos = -1;
        outer: while (true) {
            int key = 110;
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
                                    chunkLength = '\u0003';
                                    pos = -1;
                                    break;
                            }
                            key = 15;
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
                                mask = 125;
                                break;
                            case 1:
                                mask = 116;
                                break;
                            case 2:
                                mask = 34;
                                break;
                            case 3:
                                mask = 108;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 64;
                                break;
                            default:
                                mask = 91;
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
