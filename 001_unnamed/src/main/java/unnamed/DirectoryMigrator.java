/*
 * Copies every file with a given extension from a source tree into a folder named after the source
 * directory inside a target directory, along with whichever companion artifacts exist beside it,
 * and then writes a report listing the relative paths that were handled. main turns the two
 * arguments into absolute paths and builds the instance. run then calls findFiles to collect
 * candidates and, for each one, asks a CopyJob for a Handle2 that resolves the primary and sidecar
 * artifact paths. All console and log text comes from the static strings table, which is filled
 * once at class load.
 */
package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

public class DirectoryMigrator {

    /**
     * Root that is searched and that every relative path is computed against.
     */
    private final Path source;
    private final Path target;


    /**
     * Holds nine entries, filled by the static block and addressed by index 0 to 8 throughout the
     * class.
     */
    private static final String[] strings;
    static {
        String[] strings1 = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '2';
        int offset = -1;
        int key = 50;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask depends on the character's position modulo 7, so for example positions
                // 1 and 8 use the same mask.
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings1[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            // There are two blocks. After the first one, its state is reset with a different key,
            // and the loop stops once the second block is used up.
            if (secondBlock) {
                break;
            }
            // switch over to the second encoded block
            data = "";
            dataLength = "".length();
            segmentLength = '!';
            offset = -1;
            key = 35;
            secondBlock = true;
        }
        strings = strings1;
    }

    public static void main(String[] arrstring) {
        int[] flags = Guard3.check();
        int exitCode = -1;
        if (arrstring.length != 2) {
            System.err.println(strings[0]);
            if (flags == null) {
                System.exit(exitCode);
                return;
            }
        }
        // Relative arguments are resolved against the working directory, so later relativize calls
        // compare absolute paths.
        Path path = Paths.get(arrstring[0], new String[0]).toAbsolutePath();
        Path path2 = Paths.get(arrstring[1], new String[0]).toAbsolutePath();
        exitCode = new DirectoryMigrator(path, path2).run();
        System.exit(exitCode);
    }

    public List<Path> findFiles(Predicate<Path> predicate, Path path) {
        // Files.walk also yields the root itself, and try-with-resources closes the directory
        // stream. Only an IOException raised while opening the walk is caught, and in that case
        // the method logs and returns an empty list.
        try (Stream<Path> stream = Files.walk(path)) {
            Log.logger.info(MessageFormat.format(strings[1], path));
            return stream.filter(predicate).collect(Collectors.toList());
        }
        catch (IOException list) {
            Log.logger.error(MessageFormat.format(strings[6], path));
            Log.logger.error(Log.stackTrace(list));
            return new ArrayList<>();
        }
    }

    public DirectoryMigrator(Path path, Path path2) {
        this.source = path;
        this.target = path2;
    }

    public int run() {
        String string = this.source.getFileName().toString();
        // The output root is the target directory plus the last name component of the source.
        Path path = FileUtils3.ensureDirectory(this.target.resolve(string));
        // The predicate tests the extension of the whole path string, and the search descends
        // through every subdirectory.
        List<Path> list = this.findFiles(path2 -> FilenameUtils.isExtension(path2.toString(), strings[5]), this.source);
        int n = list.size();
        int[] flags = Guard3.check();
        List<String> arrayList = new ArrayList<>(n);
        System.out.println(String.format(strings[7], this.source.toString(), this.target.toString()));
        int n2 = 0;
        // a non-null state skips the first bound check
        boolean skipCheck = flags != null;
        while (skipCheck || n2 < n) {
            skipCheck = false;
            System.out.printf(strings[4], n2, n);
            Path path2 = list.get(n2);
            Path path3 = path2.toAbsolutePath();
            // This relative path locates the file's copy under the output root and is also the
            // entry written to the report.
            Path path4 = this.source.relativize(path2);
            CopyJob copyJob = new CopyJob(path3, null, true);
            Handle2 handle = copyJob.getHandle();
            // Files for which no handle is produced are neither copied nor reported.
            if (copyJob.hasFailed() || handle == null) {
                ++n2;
                continue;
            }
            Path[] arrpath = new Path[]{handle.resolve(ArtifactType.primary()), handle.resolve(ArtifactType.FIRST_SIDECAR), handle.resolve(ArtifactType.SECOND_SIDECAR), handle.resolve(ArtifactType.THIRD_SIDECAR), handle.resolve(ArtifactType.FOURTH_SIDECAR)};
            // The primary artifact's directory, taken relative to the source, is recreated under
            // the output root so that sidecars land beside their mirrored file.
            String string2 = this.source.relativize(handle.resolve(ArtifactType.primary()).getParent()).toString();
            Path path5 = FileUtils3.ensureDirectory(path.resolve(string2));
            ArrayList<Path> arrayList2 = new ArrayList<Path>(arrpath.length);
            arrayList2.addAll(Arrays.asList(arrpath));
            FileUtils3.copyFile(path3, Paths.get(path + "" + path4, new String[0]));
            Iterator<Path> iterator = arrayList2.iterator();
            // a non-null state skips the first hasNext check
            boolean skipHasNext = flags != null;
            while (true) {
                if (!skipHasNext && !iterator.hasNext()) {
                    // A file is recorded only after all of its artifacts have been processed.
                    arrayList.add(path4.toString().replace("", ""));
                    break;
                }
                skipHasNext = false;
                Path path6 = iterator.next();
                // Only artifacts present on disk are copied, and each keeps its own file name,
                // because relativizing against its parent yields just that name.
                if (path6.toFile().exists()) {
                    FileUtils3.copyFile(path6, Paths.get(path5 + "" + path6.getParent().relativize(path6), new String[0]));
                }
            }
            ++n2;
        }
        System.out.println(String.format(strings[8], n, n));
        System.out.println(strings[3]);
        // The report is written inside the output root, and run returns 0 whenever it reaches the
        // end.
        FileUtils3.writeReport(path, arrayList);
        System.out.println(strings[2]);
        return 0;
    }
}
