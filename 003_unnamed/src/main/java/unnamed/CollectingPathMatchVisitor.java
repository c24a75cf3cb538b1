/*
 * Visitor for a file-tree walk that tests the last name element of each file, and of each
 * directory before its entries, against one PathMatcher. Each match is kept twice: its absolute
 * path string in matches and the path as visited in matchedPaths. The public constructor builds
 * the matcher from messages[1] and the caller's pattern; the private one rejects a null matcher
 * with messages[0]. Failed visits are printed to standard error and the walk goes on.
 */
package unnamed;

import annotations.NotNull;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CollectingPathMatchVisitor extends SimpleFileVisitor<Path> {

    @NotNull
    private final PathMatcher m;

    private int matchCount = 0;

    @NotNull
    public final List<String> matches = new ArrayList<String>();

    @NotNull
    public final List<Path> matchedPaths = new ArrayList<Path>();

    public CollectingPathMatchVisitor(String pattern) {
        // The caller's pattern is appended to messages[1] and given to the default file system's
        // getPathMatcher, which throws on a malformed or unsupported pattern.
        this(FileSystems.getDefault().getPathMatcher(messages[1]+pattern));
    }

    private CollectingPathMatchVisitor(PathMatcher pathMatcher) {
        m = Objects.requireNonNull(pathMatcher, messages[0]);
    }

    void matchAndRecord(Path tentative) {
        // A path with no name elements, such as a file-system root, has a null file name and is
        // never recorded.
        Path p = tentative.getFileName();

        if (p != null) {

            if(m.matches(p)) {

                matchCount++;

                // Only the name is matched, but the full path is stored; toAbsolutePath resolves a
                // relative path against the working directory.
                String str = tentative.toAbsolutePath().toString();
                matches.add(str);

                matchedPaths.add(tentative);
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
        // Each character is XORed in place with a key chosen by its position from a cycle of seven
        // values, and the result is interned.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 3;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (62 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String[] messages;

    static {
        // Splits the packed constants into length-prefixed segments and decodes each
        String[] decoded = new String[2];
        // The first segment has a fixed length; after each segment, the next character gives the
        // length of the following one, and the loop stops once the offset passes the end.
        int count = 0;
        String packed = "";
        int length = packed.length();
        int segmentLength = 29;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + segmentLength));
            offset += segmentLength;
            if (offset >= length) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        messages = decoded;
    }

}
