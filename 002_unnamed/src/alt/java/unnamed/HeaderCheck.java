/*
 * Validates a file header while the record is being built. The constructor reads one int from the
 * supplied input and keeps the instance only when that int equals the expected version. On a
 * mismatch or a read failure it throws an IllegalArgumentException whose message ends with the
 * file path. The input is left just past that int, and input() passes it on through DataSource3 so
 * the rest can be read. Both message prefixes come from the strings table that the static
 * initializer builds.
 */
package unnamed;

import annotations.NotNull;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Objects;

record HeaderCheck(int version, @NotNull CountingInput input, Path file) implements DataSource3 {
    private static final String[] strings;
    /**
     * Fields are assigned only after the version matches, so a mismatch or read error produces no
     * instance. For example, an expected version 3 against a stored 4 throws strings[0] followed
     * by the path.
     */
    public HeaderCheck(int version, @NotNull CountingInput input, Path file) {
    	String s = CacheDirHolder.getCacheDir();
        try {
        	String s1 = s;
            try {
                // A null input throws NullPointerException here. Neither inner handler catches it,
                // so it leaves unchanged through the outer rethrow.
                if (Objects.requireNonNull(input, "").readInt() != version) {
                    String string = file.toString();
                    throw new IllegalArgumentException(strings[0]+string);
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                // The mismatch exception passes through with its own message kept.
                throw HeaderCheck.passThrough(illegalArgumentException);
            } catch (IOException iOException) {
                String string = file.toString();
                // A failed read is reported as an IllegalArgumentException naming the file, so
                // callers see one exception type for both kinds of failure.
                throw new IllegalArgumentException(strings[1]+string);
            }
            this.version = version;
            this.input = input;
            this.file = file;
            if (s1 != null) {
                Settings4.log("");
            }
        } catch (Throwable t) {
            // sneakyThrow rethrows any throwable, checked or not, without wrapping it, because the
            // cast to T is unchecked and the constructor declares nothing.
            throw HeaderCheck.sneakyThrow(t);
        }
    }

    @Override
    @NotNull
    public CountingInput input() {
        return this.input;
    }

    static {
        // Builds the table one segment at a time. c gives the length of the next segment, and each
        // char in it is XORed with 23 ^ key, where key cycles with index % 7. The char after a
        // segment gives the next length. For example, at index 9 the key is 96 and the mask is
        // 119.
        String[] stringArray = new String[2];
        int n = 0;
        String string = "";
        int n2 = "".length();
        char c = ' ';
        int n3 = -1;
        while (true) {
            n3++;
            char[] cArray = string.substring(n3, n3 + c).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 30;
                        break;
                    }
                    case 1: {
                        key = 32;
                        break;
                    }
                    case 2: {
                        key = 96;
                        break;
                    }
                    case 3: {
                        key = 68;
                        break;
                    }
                    case 4: {
                        key = 27;
                        break;
                    }
                    case 5: {
                        key = 59;
                        break;
                    }
                    default: {
                        key = 42;
                        break;
                    }
                }
                cArray[index] = (char) (cArray[index] ^ (23 ^ key));
                index++;
            } while (index < cArray.length);
            stringArray[n++] = new String(cArray).intern();
            if ((n3 += c) < n2) {
                c = string.charAt(n3);
            } else {
                break;
            }
        }
        strings = stringArray;
    }

    private static Exception passThrough(Exception live) {
        return live;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
