/*
 * Loads an item tree from the archive named by an ImportJob, then imports it from its root. Each
 * file entry is visited in the order entries() yields it. A data file creates a Builder for its
 * directory and records it in a path-keyed map. A node file is parsed into a CacheEntry and passed
 * to a builder found in that map. A Builder must be registered for the archive root for load to
 * run FileImporter and return a link.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class TreeLoader {

    /**
     * Supplies the archive, settings, factory, registry, root builder, target, filter and listener
     * used throughout loading.
     */
    private final ImportJob context;

    /**
     * Entry 3 is the data-file name, 5 the node-file prefix, 1 the prefix whose length is cut off
     * to parse an id, 2 and 7 are passed through as arguments, and the rest are log messages.
     */
    private static final String[] strings;

    static {
        // Decodes the packed string table
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 20;
        int position = -1;
        int key = 70;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                // As in FileUtil, the mask cycles with index modulo 7; e.g. index 0 with key 70
                // XORs by 70 ^ 97 = 39.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 74;
            position = -1;
            key = 51;
        }
        strings = decoded;
    }

    public TreeLoader(ImportJob context) {
        this.context = context;
    }

    /**
     * Returns the root builder's link after FileImporter runs on it. Returns null when no builder
     * was registered for the archive root or when mounting or traversal throws IOException.
     */
    public AnchorLink load() {
        GuardHolder.getGuard();
        try {
            // Maps a directory path to the Builder made from that directory's data file; lookups
            // for later entries depend on earlier data files having been processed.
            Map<Path, Builder> objDefs = new HashMap<>();
            Path archivePath = context.getArchiveFile().toPath();
            ArchiveFileSystem fileSystem = new ArchiveFileSystem(archivePath, FsOption.AUTO_MOUNT);
            fileSystem.entries(EntryKind.FILES).forEach(p -> processEntry(fileSystem, p, objDefs));
            Builder rootObjDef = objDefs.get(fileSystem.getPath());
            if (rootObjDef != null) {
                AnchorLink root = rootObjDef.getLink();
                    FileImporter importer = new FileImporter(root, null, FileValidator.MSZ,
                            true, context.getSettings(), true,
                            context.getTarget(), false, context.getRootBuilder(),
                            null, context.getFilter(), context.getListener(),
                            null, true,
                            GuardHolder.key, strings[2], null);

                    importer.importFile();
                return root;
            }
            Log.info(strings[6], archivePath);
            return null;
        } catch (IOException e) {
            Log.error(e, strings[10]);
            // On failure the shared guard is replaced with a fresh five-element array when
            // Guard2.instance() is non-null.
            if (Guard2.instance() != null)
                GuardHolder.setGuard(new int[5]);
            return null;
        }
    }

    /**
     * Entries whose path has no parent fall back to the context's root builder; otherwise the
     * result is null until the data file of parentPath has been read.
     */
    private Builder findParent(Map<Path, Builder> objDefs, Path nodePath) {
        Path parentPath = nodePath.getParent();
        if (parentPath == null) {
            return context.getRootBuilder();
        }
        return objDefs.get(parentPath);
    }

    /**
     * A node entry returns before the closing info log whenever the shared guard is non-null; data
     * files and unmatched entries always reach that log.
     */
    private void processEntry(ArchiveFileSystem fileSystem, Path file, Map<Path, Builder> objDefs) {
        Log.trace(strings[0], file);
        int[] guard = GuardHolder.getGuard();
        String fileName = file.getFileName().toString();
        if (fileName.equals(strings[3])) {
            readDataFile(fileSystem, file, objDefs);
        }
        if (fileName.startsWith(strings[5])) {
            CacheEntry node = readNode(fileSystem, file, fileName);
            attachToParent(file, objDefs, node);
            handleNode(node);
            if (guard != null) {
                return;
            }
        }
        Log.info(strings[9], file);
    }

    private void handleNode(CacheEntry node) {

    }

    /**
     * The lookup starts from the file's directory and findParent takes its parent again, so a node
     * at a/b/n goes to the builder stored for a. A builder with a handler gets the node through
     * the handler and returns early while the guard is non-null; otherwise the node is added to
     * the builder's link.
     */
    private void attachToParent(Path file, Map<Path, Builder> objDefs, CacheEntry obj) {
        int[] guard = GuardHolder.getGuard();
        Path parentPath = file.getParent();
        Builder t = findParent(objDefs, parentPath);
        if (t != null && t.getHandler() != null) {
            t.getHandler().handle(obj, t);
            if (guard != null) {
                return;
            }
        }
        t.getLink().add(obj);
    }

    /**
     * The id is the file name after the strings[1] prefix, with -1 passed as the fallback for
     * parseInt. The reader is closed by try-with-resources, and any exception is logged and yields
     * null, which attachToParent still receives.
     */
    private CacheEntry readNode(ArchiveFileSystem fileSystem, Path file, String fileName) {
        GuardHolder.getGuard();
        try {
            final int id = NumberParser.parseInt(fileName.substring(strings[1].length()), -1);
            CacheEntry obj = null;
            try (CacheReader in = new CacheReader(fileSystem.openStream(file))) {
                FileHeader info = new FileHeader(id, in, file);
                ExportRequest arg = new ExportRequest(info, null, true, strings[7], GuardHolder.key, null);
                obj = ItemParser.parse(arg);
            }

            return obj;
        } catch (Exception e) {
            Log.error(e, strings[4], file);
        }
        return null;
    }

    /**
     * Builds a Builder from the properties in this data file, chained to the builder found for the
     * directory's parent. It is stored under the directory path so that entries below that
     * directory can find it.
     */
    private void readDataFile(ArchiveFileSystem fileSystem, Path file, Map<Path, Builder> objDefs) {
        GuardHolder.getGuard();
        Path dirPath = file.getParent();
        try (DataInputStream in = new DataInputStream(fileSystem.openStream(file))) {
            PropertyBag data = AnchorLink.readProperties(in, strings[2], GuardHolder.key);
            Builder parent = findParent(objDefs, dirPath);
            Builder obj = Builder.create(null, data, context.getFactory(), null,
                    null, null, parent, context.getRegistry(), context.getSettings());
            objDefs.put(dirPath, obj);
        } catch (Exception e) {
            Log.error(e, strings[8], file);
        }
    }


}
