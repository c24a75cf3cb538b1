/*
 * Builds a progress message for one phase of a trace job and queues it for later handling. The
 * setters fill in phase, status, payload, a numeric ratio and a count, mostly by passing them to
 * inherited members of Operation. describe then assembles text from the static label table,
 * choosing pieces by phase and status. The static enqueue helper creates a report, derives ratio
 * and count from a curve or pipe segment, and submits it to JobQueue.
 */
package unnamed;

public class PhaseReport extends Operation {

    /**
     * Set from the element length in enqueue and formatted into the ongoing and success messages.
     */
    private double ratio;
    /**
     * Set to the segment count in enqueue, which is the number of points minus one for a curve.
     */
    private int count;
    private static final String[] labels;

    static {
        // Decodes the label table: two encoded blocks, each split into length-prefixed chunks
        String[] decoded = new String[20];
        int next = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 26;
        int key = 93;
        boolean secondBlock = false;
        int position = -1;
        int[] mask = {94, 97, 56, 78, 17, 58, 122};
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask[charIndex % 7]));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[next++] = new String(chars).intern();
            // The position moves past the chunk; if text remains, the char there gives the next
            // chunk length, and the loop's increment skips that char.
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // When the first block is used up, the second block is read with its own first chunk
            // length and key; the flag makes the end of that block stop the loop.
            encoded = "";
            length = encoded.length();
            chunkLength = 4;
            key = 105;
            position = -1;
            secondBlock = true;
        }
        labels = decoded;
    }

    public PhaseReport(TraceJob context) {
        super(context);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setPhase(Phase phase) {
        setMode(phase);
    }

    public void setStatus(Status status) {
        setState(status);
    }

    public void setEntry(CacheEntry entry) {
        setPayload(entry);
    }

    /**
     * Shares the payload slot with setEntry, so whichever is called last wins.
     */
    public void setCurve(Curve curve) {
        setPayload(curve);
    }

    public void setCurveId(Object id) {
        setLabel(String.valueOf(id));
    }

    /**
     * Writes the same field as setCount.
     */
    public void setLastIndex(int lastIndex) {
        setCount(lastIndex);
    }

    @Override
    public String describe(boolean fullMode) {
        String[] flags = ControlFlags.getFlags();
        String output = new Messages(labels[1]).toString() + "";
        // When getFlags returns null, the cases fall through, so DETECT appends all three phase
        // labels and PROPAG appends two; otherwise each phase appends only its own label.
        switch (mode) {
            case DETECT:
                output = output + new Messages(labels[8]);
                if (flags != null) {
                    break;
                }
            case PROPAG:
                output = output + new Messages(labels[0]);
                if (flags != null) {
                    break;
                }
            case TEXTURING:
                output = output + new Messages(labels[7]);
                break;
        }
        String result = null;
        switch (state) {
            case ONGOING: {
                result = output + new Messages(labels[13]);
                // Ratio and count details are added only when both are nonzero.
                if (ratio != 0 && count != 0) {
                    result = result + labels[10] +
                            labels[9] +
                            String.format(labels[19], ratio) +
                            labels[16] +
                            count +
                            labels[15];
                }
                // amount is cut to an int, so 12.7 prints as 12.
                if (amount > 0) {
                    result = result + labels[12] +
                            (int) amount +
                            labels[17];
                }
                break;
            }
            case DONE_SUCCESS: {
                result = output + new Messages(labels[6]) +
                        labels[14] +
                        labels[5] +
                        String.format(labels[18], ratio) +
                        labels[11] +
                        count +
                        labels[3];
                break;
            }
            case DONE_FAIL:{
                result = output + new Messages(labels[2]) + "";
                break;
            }
            // Any other state leaves result null.
            default:
                break;
        }
        if (fullMode && label != null) {
            result = result + labels[4] + label;
        }
        return result;
    }

    @Override
    public int getKind() {
        return 1;
    }

    public static void enqueue(TraceJob f, Phase detect, Status ongoing, Element3 element, String s) {
        PhaseReport report = new PhaseReport(f);
        report.setMode(detect);
        report.setState(ongoing);
        report.setPayload(element);
        if (element != null) {
            // A Curve supplies its own length; any other element is cast to PipeSegment.
            double p = element instanceof Curve
                    ? ((Curve) element).getLength()
                    : ((PipeSegment) element).getLength(false);
            // A curve of 5 points gives a count of 4, and a segment counts as 1.
            int c = element instanceof Curve
                    ? ((Curve) element).getPointCount() - 1
                    : 1;
            report.setRatio(p);
            report.setCount(c);
        }
        JobQueue.submit(new ContextHolder(report));
    }

}
