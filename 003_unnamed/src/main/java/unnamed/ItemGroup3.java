package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Names of an export source, checked once on construction; multiPage is set only when the check
 * passed.
 */
public class ItemGroup3 {

    final PathChecker context;

    public final List<String> names = new ArrayList<>();

    public final List<String> errors = new ArrayList<>();

    // True when validation passed and at least two names are present
    public final boolean multiPage;

    public final List<Item3> entries;

    public final List<String> labels;

    /**
     * Four entries: validate reads 1 and 3 for the info line, 0 for empty or null names and 2 for
     * a count mismatch.
     */
    private final static String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int keyLength = "".length();
        char partLength = ' ';
        int pos = -1;
        outer:
        while (true) {
            int salt = 126;
            // Each part is preceded by a char that gives its length.
            String segment = encoded.substring(++pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = segment.toCharArray();
                int i = 0;
                do {
                    int mix;
                    switch (i % 7) {
                        case 0:
                            mix = 29;
                            break;
                        case 1:
                            mix = 17;
                            break;
                        case 2:
                            mix = 18;
                            break;
                        case 3:
                            mix = 23;
                            break;
                        case 4:
                            mix = 121;
                            break;
                        case 5:
                            mix = 31;
                            break;
                        default:
                            mix = 97;
                            break;
                    }
                    // Each char is XORed with the salt and a key that repeats every seven chars.
                    chars[i] = (char) (chars[i] ^ (salt ^ mix));
                    i++;
                } while (i < chars.length);
                String scrambledText = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[index++] = scrambledText;
                        if ((pos += partLength) < keyLength) {
                            partLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = scrambledText;
                        if ((pos += partLength) < keyLength) {
                            partLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        keyLength = "".length();
                        partLength = '\u001d';
                        pos = -1;
                        break;
                }
                // Parts of the second table use salt 44, those of the first 126.
                salt = 44;
                segment = encoded.substring(++pos, pos + partLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    public ItemGroup3(PathChecker checker, ExportUtil env) {
        // The checker must be set before validate runs, because validate logs through it.
        this.context = checker;
        this.entries = new ArrayList<>();
        this.labels = new ArrayList<>();
        boolean errorFlag = this.validate(env);
        // The names are taken even when validation failed.
        this.names.addAll(env.getNames());
        multiPage = !errorFlag && names.size() >= 2;
    }

    /**
     * Throws when there are no names.
     */
    public String getFirstName() {
        return names.get(0);
    }

    // Logs the source and reports missing names or a count mismatch; returns true on errors
    private boolean validate(ExportUtil ctx) {
        boolean badFlag = false;
        StringBuilder msg = new StringBuilder(new Messages(messages[3]).toString());
        msg.append(messages[1]).append(ctx.getSource().toString());
        // When AppContext4.currentIndex() is non-zero, an empty or null-holding name list ends the
        // check before the count is compared; at zero both errors can be logged.
        int flag = AppContext4.currentIndex();
        context.reporter.log(LogLevel.INFO.getCode(), msg.toString());
        List<String> src = ctx.getNames();
        if (src.isEmpty() || src.contains(null)) {
            badFlag = true;
            context.reporter.log(LogLevel.ERROR.getCode(),
                    new Messages(messages[0]).toString());
            if (flag != 0) {
                return badFlag;
            }
        }
        if (src.size() != ctx.getExpectedCount()) {
            badFlag = true;
            context.reporter.log(LogLevel.ERROR.getCode(),
                    new Messages(messages[2]).toString());
        }
        return badFlag;
    }
}
