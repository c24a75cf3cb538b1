/*
 * Filters a file listing so that directories are kept together with files whose name ends in one
 * fixed suffix. The suffix is restored once, when the class loads, by XOR-ing each char with 16 ^
 * mask, where the mask cycles through seven values.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/*
  Accepts directories and files whose name ends with the given suffix.
 */
class SuffixFileFilter implements FileFilter {
    /**
     * Shared by all instances and set once in the static block.
     */
    private static final String suffix;

    static {
        // the suffix is stored XOR-masked
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 66;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 81;
                    break;
            }
            // Each char is XOR-ed with 16 combined with the position's mask. Applying the same XOR
            // again would restore the stored form.
            chars[index] = (char) (chars[index] ^ (16 ^ mask));
            index++;
        } while (index < chars.length);
        suffix = new String(chars).intern();
    }

    @Override
    public boolean accept(File file) {
        // Directories pass whatever their name. Files are matched by a case-sensitive ending of
        // the plain name.
        return file.isDirectory() || file.getName().endsWith(suffix);
    }
}
