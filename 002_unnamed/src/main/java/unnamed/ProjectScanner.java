/*
 * Builds a Document3 from the files found under the root directory that a DocumentLoader names.
 * load walks every file and hands it to processEntry. A header file goes to readHeader, which
 * turns it into a DirNode and stores it in a map shared across the walk, keyed by the header's
 * directory. A prefixed entry file goes to readEntry, and attach hangs the resulting BaseSolid on
 * a node from that map, so a node is found only if its header was handled earlier in the walk. If
 * the map holds a node for the resolved root, its document is exported and returned; otherwise
 * load returns null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a document from a directory tree of header and entry files.
 */
public class ProjectScanner {
    /**
     * Supplies the root file, the flags and settings passed to the export and to new nodes, and
     * the owner given to each node.
     */
    private final DocumentLoader config;
    /**
     * Filled once by the static block below. Members are picked by index for file names, prefixes
     * and log messages.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first piece's length is fixed here. Each later length is the character that follows
        // the previous piece.
        int chunkLength = ' ';
        int mask = 91;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 44;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 122;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 38;
                        break;
                }
                // Each character is XORed with the part's mask combined with a key picked by
                // position modulo 7.
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // pos now points at the length character. The pos++ at the top of the loop skips it
            // before the next piece is cut.
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first part is used up, the same loop decodes a second part with its own
            // first length and mask. It then stops, because lastPart is set.
            packed = "";
            packedLength = packed.length();
            chunkLength = ';';
            mask = 100;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    public ProjectScanner(DocumentLoader config) {
        this.config = config;
    }

    public Document3 load() {
        try {
            Map<Path, DirNode> nodes = new HashMap<>();
            Path root = config.getFile().toPath();
            FileOperation operation = new FileOperation(root, MountOption.AUTO_MOUNT);
            // Every visited file goes through processEntry with the same map, so nodes made from
            // earlier headers are visible to later entries.
            operation.walk(WalkMode.FILES).forEach(p -> processEntry(operation, p, nodes));

            // The root node exists only if a header was read from the directory whose path resolve
            // returns for no segments.
            DirNode rootNode = nodes.get(operation.resolve(new String[0]));
            if (rootNode != null) {
                Document3 document = rootNode.getDocument();
                ExportTask3 xm = new ExportTask3(document,
                        null,
                        Classification.MSZ,
                        true,
                        config.isReadOnly(),
                        true,
                        config.isVerbose(),
                        false,
                        config.getSettings(),
                        null,
                        config.isStarted(),
                        config.isDirty(),
                        null,
                        true,
                        CacheDirHolder.placeholder,
                        strings[5],
                        null);
                // The export runs before the document is returned. Some of its flags come from the
                // config and the rest are fixed.
                xm.execute();
                return document;
            }
            Log.info(strings[9], root);
            return null;
        } catch (IOException e) {
            // An IOException from the walk is logged and gives a null result, the same as a
            // missing root node.
            Log.error(e, strings[8]);
            return null;
        }
    }

    /**
     * Returns the node stored for the directory that holds path. A path without a parent falls
     * back to the config's settings node.
     */
    private DirNode findParent(Map<Path, DirNode> nodes, Path path) {
        Path parent = path.getParent();
        if (parent == null) {
            return config.getSettings();
        } else {
            return nodes.get(parent);
        }
    }

    private void processEntry(FileOperation operation, Path entry, Map<Path, DirNode> nodes) {
        String cacheDir = CacheDirHolder.getCacheDir();
        Log.debug(strings[1], entry);
        String file = entry.getFileName().toString();
        // The two name checks are independent, so a file that matches both is read as a header and
        // also as an entry.
        if (file.equals(strings[10])) {
            readHeader(operation, entry, nodes);
        }

        if (file.startsWith(strings[7])) {
            BaseSolid entity = readEntry(operation, entry, file);
            attach(entry, nodes, entity);
            finish(entity);
            // With no cache directory set, a handled entry returns here and skips the info log
            // below. Every other file reaches that log.
            if (cacheDir == null) {
                return;
            }
        }
        Log.info(strings[4], entry);
    }

    private void finish(BaseSolid entity) {
    }

    private void attach(Path entry, Map<Path, DirNode> nodes, BaseSolid entity) {
        Path parent = entry.getParent();
        String cacheDir = CacheDirHolder.getCacheDir();
        // findParent takes the parent again, so the lookup is for the directory above the entry's
        // own directory.
        DirNode node = findParent(nodes, parent);
        if (node != null && node.getContainer() != null) {
            node.getContainer().attach(entity, node);
            // When the cache directory is unset, an entity given to the container is not also
            // added to the document. Otherwise, or when there is no container, the entity goes
            // into the node's document.
            if (cacheDir == null) {
                return;
            }
        }

        Document3 document = node.getDocument();
        document.addSolid(entity);
    }

    private BaseSolid readEntry(FileOperation operation, Path entry, String file) {
        String cacheDir = CacheDirHolder.getCacheDir();
        try {
            // The id is read from the file name after skipping as many characters as strings[2]
            // holds. A name that does not parse gives -1.
            int id = NumberParser.parseInteger(file.substring(strings[2].length()), Integer.valueOf(-1)).intValue();
            // The try block closes the stream once the factory has built the entity.
            try (CountingInput stream = new CountingInput(operation.openStream(entry))) {
                EntryHeader context = new EntryHeader(id, stream, entry);
                LoadRequest request = new LoadRequest(context, null, true, strings[6], CacheDirHolder.placeholder, null);
                BaseSolid entity = ResourceFactory.create(request);
                return entity;
            }
        } catch (Exception e) {
            // Any failure is logged with the entry path and returns null, and that null is still
            // passed to attach and finish.
            Log.error(e, strings[3], entry);
            return null;
        }
    }

    private void readHeader(FileOperation operation, Path entry, Map<Path, DirNode> nodes) {
        String cacheDir = CacheDirHolder.getCacheDir();
        Path parent = entry.getParent();
        try (DataInputStream stream = new DataInputStream(operation.openStream(entry))) {
            SettingsStore settings = Document3.readSettings(stream, strings[5], CacheDirHolder.placeholder);
            // The new node's parent is the node of the directory above the header's directory,
            // found the same way attach finds its node.
            DirNode parentNode = findParent(nodes, parent);
            DirNode node = DirNode.create(null, settings, config.getOwner(),
                    null, null, null, parentNode,
                    config.isStrict(), config.isReadOnly());
            // The node is stored under the header's directory, so a second header in the same
            // directory replaces the first node.
            nodes.put(parent, node);
        } catch (Exception e) {
            // A failed header is logged and leaves no node, so entries in that directory and the
            // root lookup find nothing there.
            Log.error(e, strings[0], entry);
        }
    }
}
