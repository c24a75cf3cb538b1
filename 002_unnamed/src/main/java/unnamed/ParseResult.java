package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of checking a match spec, holding the spec's labels and
 * whether the spec was found valid.
 */
public class ParseResult {

    public final boolean valid;
    public final List<BaseSolid> steps;
    public final List<String> warnings;
    public final List<String> labels;
    final MetadataCleanupTask context;
    public final List<String> notes;

    private static final String[] TEXTS;

    public static final ParseResult SUCCESS = new ParseResult(true), FAILED = new ParseResult(false),
            UNHANDLED = new ParseResult(false), STEP_IN = new ParseResult(true);

    private ParseResult(boolean valid) {
        this.context = null;
        this.steps = List.of();
        this.warnings = List.of();
        this.labels = List.of();
        this.notes = List.of();
        this.valid = valid;
    }

    public ParseResult(MetadataCleanupTask context, MatchSpec spec) {

        this.context = context;
        this.steps = new ArrayList<>();
        this.warnings = new ArrayList<>();
        this.labels = new ArrayList<>();
        this.notes = new ArrayList<>();
        boolean hasErrors = validate(spec);
        labels.addAll(spec.getLabels());
        this.valid = !hasErrors && labels.size() >= 2;
    }

    public String getPrimaryLabel() {
        return labels.get(0);
    }

    /**
     * Checks the given match spec for missing or inconsistent labels
     * and reports what it finds.
     * @param spec the spec to check
     * @return true if errors were found
     */
    private boolean validate(MatchSpec spec) {

        boolean hasErrors = false;
        StringBuilder sb = new StringBuilder(new Messages(TEXTS[1]).toString());
        sb.append(TEXTS[3]).append(spec.getSource().toString());
        context.report.add(Severity2.INFO.getCode(), sb.toString());
        boolean stop = AppContext6.isFailFast();
        List<String> labels = spec.getLabels();
        if (labels.isEmpty() || labels.contains(null)) {
            context.report.add(Severity2.ERROR.getCode(),
                    new Messages(TEXTS[0]).toString());
            hasErrors = true;
            if (stop) {
                return hasErrors;
            }
        }
        if (labels.size() != spec.getLabelCount()) {
            context.report.add(Severity2.ERROR.getCode(),
                    new Messages(TEXTS[2]).toString());
            hasErrors = true;
        }
        return hasErrors;
    }

    static {
        String[] texts = new String[4];
        int count = decodeInto(texts, 0, "", 32, 94);
        decodeInto(texts, count, "", 29, 67);
        TEXTS = texts;
    }

    /**
     * Splits an encoded constant into length-prefixed segments, unmasks each
     * segment and stores it in the target array starting at the given count.
     * @return the number of entries filled so far
     */
    private static int decodeInto(String[] target, int count, String encoded, int firstLength, int key) {
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
            } while (++index < chars.length);
            target[count++] = new String(chars).intern();
            start += length;
            if (start >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(start);
            start++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 117;
            case 1:
                return 111;
            case 2:
                return 36;
            case 3:
                return 3;
            case 4:
                return 91;
            case 5:
                return 42;
            default:
                return 56;
        }
    }
}
