/*
 * Each visited file, and each directory before its entries, goes to matchAndRecord, and each of
 * these callbacks returns CONTINUE. Only the last name element is tested against the matcher, and
 * the absolute path string is appended on a match. Results pile up in the public matches list, so
 * a second walk with the same visitor adds to the first.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

/*
 * File visitor that records the absolute paths of files and directories whose name matches a pattern.
 */

public class PathMatchVisitor extends SimpleFileVisitor<Path> {

    private final PathMatcher m;

    private int matchCount = 0;

    public List<String> matches;


    public PathMatchVisitor(String pattern) {
        // patternPrefix is placed before the caller's pattern; getPathMatcher throws if the
        // combined string is malformed or names an unknown syntax.
        m = FileSystems.getDefault().getPathMatcher(patternPrefix+pattern);
        matches = new ArrayList<>();
        matches.clear();
    }

    void matchAndRecord(Path tentative) {
        Path p = tentative.getFileName();

        // A path with no name elements, such as a root, returns a null file name and is skipped.
        if (p != null) {
            if(m.matches(p)) {
                matchCount++;
                // toAbsolutePath resolves a relative walk path against the working directory
                // before the string is stored.
                String str = tentative.toAbsolutePath().toString();
                matches.add(str);
            }
        }
    }

    public void finish() {
    }

    @Override
    public FileVisitResult visitFile(Path f, BasicFileAttributes a) {
        matchAndRecord(f);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes a) {
        matchAndRecord(d);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path d, IOException x) {
        System.err.println(x);
        return FileVisitResult.CONTINUE;
    }

    // Decodes an obfuscated string constant
    private static String decode(String encoded) {
        // XORs each character with a key picked by position from a cycle of seven values, then
        // interns the result.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (71 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String patternPrefix = decode("");
}
