/*
 * Walks every file below the source's root and builds ContentProject nodes keyed by directory
 * path. A file whose name equals one marker is an index file whose properties create a node for
 * its directory, linked to the node above it; a file whose name starts with another marker is a
 * page, read into a Change and attached to a node found from its path. After the walk the node
 * stored under the scanner's empty-path key supplies the content exported through ExportJob, and
 * failures are logged and yield null. nodeMap is the only state the per-file steps share, so walk
 * order decides which nodes a lookup can find.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class IndexBuilder
{

    private final ProgressSource source;

    public IndexBuilder(ProgressSource source)
    {

        this.source = source;
    }

    public AudioContent scanDirectory() {
        // ConfigHolder.tag is always null, so null reaches the export.
        String tag = ConfigHolder.tag;

        try
        {
            Map<Path, ContentProject> nodeMap = new HashMap<>();

            Path root = source.getFile().toPath();

            FileScanner4 scanner =
                new FileScanner4(root, ArchiveOption.AUTO_MOUNT);

            scanner.walk(WalkOption.FILES)
                .forEach(path -> processPath(scanner, path, nodeMap));

            // keyOf with no segments is the root node's key; if no index file produced that entry,
            // nothing is exported and a message is logged.
            ContentProject root1 = nodeMap.get(scanner.keyOf(new String[0]));

            AudioContent result = null;

            if (root1 != null) {
                result = root1.getContent();

                new ExportJob(
                result,
                null,
                FileCheck.MSZ,
                true,
                source.isVerbose(),
                true,
                source.getRoot(),
                false,
                source.getProject(),
                null,
                source.isForce(),
                source.isQuiet(),
                null,
                true,
                tag,
                strings[6],
                null
                ).build();

            }
            else {
                Log.info(strings[4], root);

            }

            return result;

        }
        catch (IOException e) {
            Log.error(e, strings[8]);

            // The shared current value is set to an empty string only when
            // SceneBuilder.getIndexOnly() is non-null.
            if (SceneBuilder.getIndexOnly() != null) {
                ConfigHolder.setCurrent("");

            }

        }


        return null;
    }

    private
    ContentProject findParentNode(
        Map<Path, ContentProject> nodeMap,
        Path path)
    {
        // A path without a parent falls back to the source's own project instead of the map.
        Path parent = path.getParent();

        return parent == null
            ? source.getProject()
            : nodeMap.get(parent);
    }

    private void processPath(
        FileScanner4 scanner,
        Path path,
        Map<Path, ContentProject> map)
    {
        Log.debug(strings[1], path);

        String current = ConfigHolder.getCurrent();

        String filename = path.getFileName().toString();

        // Both tests run for every file, so a name matching both markers is handled both ways.
        if (filename.equals(strings[5])) {
            loadIndexFile(scanner, path, map);

        }

        if (filename.startsWith(strings[3])) {
            Change change =
                readPage(scanner, path, filename);

            attachEntry(path, map, change);

            handleEntry(change);

            // While current is null, pages skip the final info log; all other files reach it.
            if (current == null) {
                return;

            }

        }

        Log.info(strings[7], path);

    }

    private void handleEntry(Change change) {

    }

    private
    void attachEntry(
        Path path,
        Map<Path, ContentProject> map,
        Change change)
    {
        String current = ConfigHolder.getCurrent();

        Path parent = path.getParent();

        // findParentNode takes the parent again, so a page in directory D attaches to the node
        // registered for D's parent, not for D.
        ContentProject node = findParentNode(map, parent);

        // With an index, the change goes through it, and when current is non-null the return is
        // skipped and the change is also added to the node's content.
        if (node != null && node.getIndex() != null) {
            node.getIndex().attach(change, node);

            if (current == null) {
                return;

            }

        }

        AudioContent content = node.getContent();

        content.addChange(change);
    }


    private Change readPage(
        FileScanner4 scanner,
        Path path,
        String filename)
    {
        String tag = ConfigHolder.tag;

        try {
            // The page number is the name after a prefix of strings[0]'s length, or -1 when it
            // does not parse.
            int index = IntParser.parseOrDefault(
                filename.substring(strings[0].length()), -1);

            // The stream closes after PageFactory.create returns; any failure is logged and null
            // goes back to processPath, which still passes it on.
            try (ByteSource stream =
                new ByteSource(scanner.openStream(path))) {
                PageReader reader = new PageReader(index, stream, path);

                return PageFactory.create(
                    new PageRequest(reader, null, true, strings[6], tag, null));

            }

        }
        catch (Exception e) {
            Log.error(e, strings[9], path);

        }

        return null;
    }

    private
    void loadIndexFile(
        final FileScanner4 scanner,
        final Path path,
        final Map<Path, ContentProject> map)
    {
        String tag = ConfigHolder.tag;

        Path parent = path.getParent();

        // The node is stored under the index file's own directory, while its parent node comes
        // from the directory above, so later files below can find it.
        try (DataInputStream input =
            new DataInputStream(scanner.openStream(path))) {
            PropertyMap properties =
                AudioContent.readProperties(input, strings[10], tag);

            ContentProject parentNode = findParentNode(map, parent);

            ContentProject node = ContentProject.create(
                null,
                properties,
                source.getTemplate(),
                null,
                null,
                null,
                parentNode,
                source.getOwner(),
                source.isVerbose()
                );

            map.put(parent, node);

        }
        catch (Exception e) {
            Log.error(e, strings[2], path);

        }

    }

    private static final String[] strings;
    static {
        // Eleven slots are filled by two blocks, the second starting at the count the first
        // returns.
        String[] decoded = new String[11];
        int count = decodeBlock("", (char) 6, 69, decoded, 0);
        decodeBlock("", (char) 31, 117, decoded, count);
        strings = decoded;
    }

    // Decodes consecutive parts; every part after the first is preceded by its length
    private static int decodeBlock(String source, char partLength, int key, String[] out, int count) {
        // Returns the slot after the last one written, which lets a second call append.
        int length = source.length();
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(source.substring(index, index + partLength).toCharArray(), key);
            if ((index += partLength) >= length) {
                return count;
            }
            partLength = source.charAt(index);
        }
    }

    /**
     * XORs each character in place with key ^ n, n chosen by position modulo 7; the loop body runs
     * before the test, so the array must not be empty.
     */
    private static String decode(char[] temp, int key) {
        int tempIndex = 0;
        do {
            char tempChar = temp[tempIndex];
            int n;
            switch (tempIndex % 7) {
                case 0: {
                    n = 44;
                    break;
                }
                case 1: {
                    n = 63;
                    break;
                }
                case 2: {
                    n = 123;
                    break;
                }
                case 3: {
                    n = 33;
                    break;
                }
                case 4: {
                    n = 71;
                    break;
                }
                case 5: {
                    n = 6;
                    break;
                }
                default: {
                    n = 116;
                    break;
                }
            }

            temp[tempIndex] = ((char)(tempChar ^ (key ^ n)));
            tempIndex++;
        } while (tempIndex < temp.length);

        return new String(temp).intern();
    }

}
