/*
 * File-chooser filter that passes directories and rejects every other file, described by the
 * nodeKey string that the static block builds once at class load.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Provides a FileFilter that accepts only directories.
 * Use with JFileChooser.
 * 
 */
public class DirectoryFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }

    @Override
    public String getDescription() {
        return nodeKey;
    }

    private static final String nodeKey;

    // decodes the packed description string
    static {
        // Each char at position k is XORed with 93 combined with the mask for k % 7, so the seven
        // masks repeat; position 7 uses case 0 again, giving the key 93 ^ 108.
        final char[] chars = "".toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (93 ^ mask));
            k++;
        } while (k < chars.length);
        nodeKey = new String(chars).intern();
    }

}
