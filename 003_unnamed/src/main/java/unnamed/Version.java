/*
 * Holds a four-part version number, parses one from text with a regular expression, and orders two
 * versions. The format pattern used by toString, and the regex and group names used by parse, all
 * come from a string table filled in the static block. That block must therefore finish before any
 * formatting or parsing. Parse failures come back with all parts set to -1, which isInvalid and
 * isValid test for.
 */
package unnamed;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Version {

    public final int major;
    public final int minor;
    public final int patch;
    public final int build;

    /**
     * Missing parts default to 0; for example, Version(2, 5) holds 2, 5, 0, 0 in its fields.
     */
    public Version(int major, int minor) {
        this(major, minor, 0, 0);
    }

    public Version(int major, int minor, int patch) {
        this(major, minor, patch, 0);
    }

    public Version(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
    }

    @Override
    public String toString() {
        return String.format(parts[2], major, minor, patch, build);
    }

    public static Version parse(final String s) {
        Matcher matcher = Pattern.compile(parts[5]).matcher(s);
        if (matcher.matches()) {
            try {
                // Groups that took no part in the match return null and count as 0, so optional
                // parts default to zero.
                Function<String, Integer> f = e -> (e == null) ? 0 : Integer.parseInt(e);
                int major = f.apply(matcher.group(parts[4]));
                int minor = f.apply(matcher.group(parts[0]));
                int patch = f.apply(matcher.group(parts[3]));
                int build = f.apply(matcher.group(parts[1]));
                return new Version(major, minor, patch, build);
            } catch (IllegalStateException e) {
                Log.logger.error(Log.stackTrace(e));
            }
        }
        // Reached when the text does not match or when the group lookup throws
        // IllegalStateException.
        return new Version(-1, -1, -1, -1);
    }

    public boolean isInvalid() {
        if (major < 0) return true;
        if (minor < 0) return true;
        if (patch < 0) return true;
        if (build < 0) return true;
        return false;
    }

    public boolean isValid() {
        return !isInvalid();
    }

    public static boolean isNewerThan(Version test, Version base) {
        if (test == null || base == null)
            return false;

        if (test.major > base.major)
            return true;

        if (test.major != base.major)
            return false;

        if (test.minor > base.minor)
            return true;

        if (test.minor != base.minor)
            return false;

        if (test.patch > base.patch)
            return true;

        if (test.patch != base.patch)
            return false;

        if (test.build > base.build)
            return true;

        return false;
    }

    private static final String[] parts;

    // Each packed source holds length-prefixed chunks (the first chunk is 5 long),
    // every chunk XOR-decoded with the source's key
    static {
        // Six slots are filled in order across both sources, with count carrying on from one
        // source to the next.
        String[] decoded = new String[6];
        int count = 0;
        String[] packedSources = {"", ""};
        int[] keys = {42, 25};
        for (int source = 0; source < packedSources.length; source++) {
            String packed = packedSources[source];
            int length = 5;
            int offset = 0;
            while (true) {
                char[] chars = packed.substring(offset, offset + length).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int key;
                    switch (i % 7) {
                        case 0:
                            key = 116;
                            break;
                        case 1:
                            key = 126;
                            break;
                        case 2:
                            key = 30;
                            break;
                        case 3:
                            key = 21;
                            break;
                        case 4:
                            key = 70;
                            break;
                        case 5:
                            key = 71;
                            break;
                        default:
                            key = 86;
                            break;
                    }
                    // Each character is XORed with the source's key combined with a key picked by
                    // its position modulo 7 within the chunk.
                    chars[i] = (char) (chars[i] ^ (keys[source] ^ key));
                }
                decoded[count++] = new String(chars).intern();
                offset += length;
                if (offset >= packed.length()) {
                    break;
                }
                // After each chunk, the next character gives the length of the following chunk and
                // is then skipped.
                length = packed.charAt(offset);
                offset++;
            }
        }
        parts = decoded;
    }

}
