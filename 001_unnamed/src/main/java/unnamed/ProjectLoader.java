/*
 * Reads a project stream into a tree of nodes and the content objects built from them. parseStream
 * first reads a header, then takes one of two paths. In the tree path, node records are linked to
 * parents by id, buildNode turns the tree into content, and each following entry goes through
 * parseEntry to the content of the node its key names. In the legacy path, AudioContent.readAudio
 * reads the rest in one call. loadedCount and skippedCount are reset at the start of each parse
 * and advanced inside parseEntry, so getIndex tracks progress while a parse runs.
 */
package unnamed;

import geometry2.Matrix;
import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

public class ProjectLoader extends SceneLoader2 {
    /**
     * These five constants are assigned from the decoded table at the end of the static block, so
     * they only hold values once class initialisation has finished.
     */
    public static final String versionKey;
    public static final String nameKey;
    public static final String sizeKey;
    public static final String typeKey;
    public static final String flagKey;

    /**
     * Filled once by the static block with 51 slots; every strings[n] lookup in this class depends
     * on that table's order.
     */
    private static final String[] strings;

    static {
        // decodes the string table; each packed segment is preceded by its length
        String[] decoded = new String[51];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment length is given here; each later length is read from the packed text
        // at the boundary where the previous segment ends.
        char segmentLength = '\u001d';
        int key = 23;
        // Starts at -1 because the loop increments before slicing, which also steps past the
        // length character read at each boundary.
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters, and each character is XORed with the
                // block key combined with the mask for its position.
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            // Interning makes equal table entries share one instance.
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            // There are two blocks, each with its own key. The loop exits only after the second
            // key's block has been fully consumed.
            if (key == 82) {
                break;
            }
            // second packed block uses another key
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0013';
            position = -1;
            key = 82;
        }
        strings = decoded;
        versionKey = strings[43];
        nameKey = strings[28];
        typeKey = strings[49];
        sizeKey = strings[37];
        flagKey = strings[39];
    }

    /**
     * These are atomic because they are handed to the static parseEntry, which increments them;
     * parseStream resets both before reading entries.
     */
    private AtomicInteger loadedCount = new AtomicInteger(0);
    private AtomicInteger skippedCount = new AtomicInteger(0);
    /**
     * Twelve slots that both constructors zero explicitly.
     */
    public int[] counters = new int[12];
    public int mode = 0;
    private AppContext3 settings;
    protected TreeNode3 root = new TreeNode3();
    private String targetName = "";
    private BundleBase context;
    private List<PropertyMap> entries = new ArrayList<>();
    /**
     * Set only by the four-argument constructor: true when there is no bundle or the bundle has no
     * handler.
     */
    private boolean missingHandler;

    @Override
    public TreeNode3 createBuilder() {
        return root;
    }

    public List<PropertyMap> getEntries() {
        return entries;
    }

    public TreeNode3 getRoot() {
        return root;
    }

    public int getLoadedCount() {
        return loadedCount.get();
    }

    public int getSkippedCount() {
        return skippedCount.get();
    }

    // the entry being read: the ones read or skipped before it
    public int getIndex() {
        return loadedCount.get() + skippedCount.get();
    }

    /**
     * Unlike the other constructor, this one leaves targetName empty, does not call
     * PreloadLoader.setup and does not compute missingHandler.
     */
    public ProjectLoader(AppContext3 appContext, BundleBase ctx) {
        for (int i = 0; i < counters.length; i++) {
            counters[i] = 0;
        }
        settings = appContext;
        context = ctx;
    }

    public ProjectLoader(AppContext3 appContext, BundleBase ctx, String target, ProgressListener2 listener) {
        super(listener);
        targetName = target;

        // PreloadLoader.setup(0) runs before the counters and fields are set.
        PreloadLoader.setup(0);
        Arrays.fill(counters, 0);

        settings = appContext;
        context = ctx;
        missingHandler = context == null || context.getHandler() == null;
    }

    @Override
    public AudioContent parseStream(ByteSource input) throws Exception {
        ContentProject project = options.rootNode;
        if (project == null) {
            getListener().error(strings[33]);
            return null;
        }

        if (!EventBus.accepts(project, context)) {
            getListener().error(strings[50]);
            return null;
        }

        long startTime = System.currentTimeMillis();

        input.available();

        // Fresh lists and zeroed counters keep a second parse on this loader from adding to the
        // first one's results.
        entries = new ArrayList<>();
        loadedCount.set(0);
        skippedCount.set(0);

        // This map counts loaded entries per type id; it is passed to parseEntry as ofMap and
        // printed per type after the loop.
        PropertyMap statsAccumulator = new PropertyMap();

        // parseEntry adds nanosecond totals to slots 0 to 5.
        long[] timingAccumulator = new long[10];

        PropertyMap headerData = ExportOperations.readHeader(input, getListener());
        if (headerData == null) return null;

        basePath = headerData.getString(strings[41], null);
        boolean mapFlag = false;
        boolean useTarget = false;
        boolean legacy = false;

        // Each recognised key in the header text sets one option: a map flag, the title, naming
        // every node after the target, or the legacy format.
        String headerText = (String) headerData.get(strings[22]);
        if (headerText != null) {
            String[] parts = headerText.split("");
            for (String part : parts) {
                String[] pair = part.trim().split("");
                String key = pair[0].trim().toLowerCase();
                if (key.equals(strings[36])) {
                    mapFlag = true;
                } else if (key.equals(strings[21])) {
                    if (pair.length == 2) {
                        title = pair[1].trim();
                    }
                } else if (key.equals(strings[5])) {
                    useTarget = true;
                } else if (key.equals(strings[13])) {
                    legacy = true;
                    getListener().info(strings[42]);
                }
            }
        }
        // With the map flag set this is always false; otherwise it compares the header's name with
        // targetName after trimming and lower-casing both. Its negation is stored on the root at
        // 237.
        boolean nameMismatch = !mapFlag && !((String) headerData.get(strings[24])).toLowerCase().trim().equals(targetName.toLowerCase().trim());

        AudioContent baseChange = options.shape;
        boolean doPopulate = options.populate;
        Color tint = options.color;
        ApplyFlags fetchTiles = options.settings;

        Path mapPath = options.path;
        File mapFile = mapPath != null ? mapPath.toFile() : null;
        int streakRow = options.maxCount;
        boolean skipEmpty = options.skipEmpty;

        File sourceFile = options.file;
        Path fileHandle = sourceFile != null ? sourceFile.toPath() : null;

        AudioContent importedRoot;
        // The matrix exists only when the inherited handler is set; parseEntry skips the transform
        // when it is null.
        Matrix matrix = handler == null ? null : new Matrix(handler);

        Counter progressCounter = new Counter();

        if (!legacy) {
            root.setAttributes(new PropertyMap());
            root.setName(targetName);
            PropertyMap attributes = root.getAttributes();
            attributes.put(strings[17], headerData);
            PropertyMap es = new PropertyMap();
            es.put(strings[30], headerData.get(strings[48]));
            attributes.put(strings[2], es);
            attributes.put(strings[26], !nameMismatch);

            List<TreeNode3> pending = new ArrayList<>();
            List<TreeNode3> roots = new ArrayList<>();
            Map<Integer, TreeNode3> index = new HashMap<>();

            // The node-record count comes first, followed by that many records.
            int total = input.readInt();
            for (int i = 0; i < total; i++) {
                PropertyMap entry = AudioContent.readRecord(input, basePath, title);
                // A record that cannot be read is dropped before indexing, so entries whose key
                // names it fall back to the root.
                if (entry == null) continue;
                int id = (Integer) entry.get(strings[46]);
                String name = (String) entry.get(strings[31]);
                // Integer.MIN_VALUE stands for no parent. Nodes without one are logged and added
                // to roots.
                int parent = Integer.MIN_VALUE;
                if (entry.containsKey(strings[15])) {
                    parent = (Integer) entry.get(strings[16]);
                }
                final TreeNode3 childNode = new TreeNode3();
                // pending keeps read order for the second pass. index is keyed by id, so a
                // repeated id replaces the earlier node in the lookup, although both nodes are
                // still attached below.
                pending.add(childNode);
                childNode.setAttributes(new PropertyMap());
                childNode.getAttributes().put(strings[2], entry);
                // When the header asks for it, every node takes targetName instead of its own
                // name.
                String placeholderName = useTarget ? targetName : name;
                childNode.setName(placeholderName);
                index.put(id, childNode);
                if (parent == Integer.MIN_VALUE) {
                    getListener().info(strings[44] + childNode.getName() + strings[11] + id);
                    roots.add(childNode);
                }
            }

            // attach every node to its parent, or to the root when it has none
            for (TreeNode3 childNode : pending) {
                PropertyMap register = (PropertyMap) childNode.getAttributes().get(strings[2]);
                ((Integer) register.get(strings[47])).intValue();
                int parent = Integer.MIN_VALUE;
                if (register.containsKey(strings[16])) {
                    parent = (Integer) register.get(strings[16]);
                }
                // Linking happens in a second pass because a parent record may come after its
                // child; only once all ids are indexed can the lookup find it. An unknown parent
                // id attaches the node to the root.
                TreeNode3 parentRef = null;
                if (parent != Integer.MIN_VALUE) {
                    parentRef = index.get(parent);
                }
                if (parentRef != null) {
                    parentRef.addChild(childNode);
                } else {
                    root.addChild(childNode);
                }
            }

            PropertyMap nodeIndex = new PropertyMap();
            // nodeIndex receives a node-to-content/project pair for every node buildNode visits,
            // and parseEntry uses it to find where each entry belongs.
            importedRoot = buildNode(baseChange, root, settings, project, tint, skipEmpty, doPopulate, getListener(), nodeIndex);
            if (importedRoot != null) {
                importedRoot.attach(this);
            }
            state.put(strings[27], importedRoot);
            root.format(true);
            getListener().info(strings[4]);
            // The flag says whether an explicit entry count follows. Without one, entries are read
            // while the stream reports bytes available.
            boolean hasCount = input.readBoolean();
            int remaining2 = hasCount ? input.readInt() : 0;
            if (hasCount) {
                getListener().info(new Messages(strings[32], remaining2).toString());
            }

            // reads entries until the count or the stream runs out, the limit is passed or an entry cannot be read
            while (hasCount ? remaining2-- > 0 : input.available() > 0) {
                // Only loaded entries count toward the limit. With maxCount 100, the loop breaks
                // after the 101st entry is loaded, while skipped entries do not move it closer.
                if (loadedCount.get() > streakRow) break;
                reportProgress(input, progressCounter, progressCallback, getListener());
                Change c = parseEntry(input, basePath, title, fileHandle, matrix, fetchTiles, mapFile, options.pathGroups, skipEmpty, doPopulate, null, context, index, root, nodeIndex, getListener(), timingAccumulator, statsAccumulator, loadedCount, skippedCount);
                // parseEntry returns null only when page creation throws or yields nothing.
                // Rejected or filtered items come back non-null, so reading continues past them.
                if (c == null) break;
            }

            getListener().info(new Messages(strings[19], loadedCount).toString());
            Iterator iterator = statsAccumulator.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                int typeId = (Integer) entry.getKey();
                int typeCount = (Integer) entry.getValue();
                getListener().info(new Messages(strings[8], Change.typeName(typeId), typeCount).toString());
            }
            getListener().info(new Messages(strings[1], getSkippedCount()).toString());
            // Whole seconds since the start. The next line keeps the seconds within the last
            // minute; for example, 125 seconds gives 5.
            long elapsed = (System.currentTimeMillis() - startTime) / 1000;
            long elapsedMin = (elapsed - (elapsed / 60) * 60);

        } else {
            // Both magic strings must match in order. A mismatch returns null before any content
            // is created or attached.
            String magic = input.readUTF();
            if (!strings[9].equalsIgnoreCase(magic)) {
                return null;
            }
            magic = input.readUTF();
            if (!strings[12].equalsIgnoreCase(magic)) {
                return null;
            }
            if (baseChange != null) {
                baseChange.attach(this);
            }
            importedRoot = AudioContent.readAudio(input, basePath, title, baseChange, useTarget ? targetName : null, root.getStyle(), tint, project, skipEmpty, doPopulate, mapFlag, fileHandle, matrix, fetchTiles, mapFile, options.pathGroups, getListener(), progressCallback, timingAccumulator, statsAccumulator, loadedCount, skippedCount, progressCounter);
            state.put(strings[25], importedRoot);
        }

        // The source document is opened only when the options name a file, using the imported
        // root's bundle and the project content's flags.
        FileFlags flags = FileFlags.of(project.getContent());
        BundleBase bundle = importedRoot.getBundle();
        if (sourceFile != null) {
            source = DocumentFactory.open(sourceFile.toPath(), flags, bundle);
            source.format = FileCheck.MSZ.toString();
            source.name = basePath;
            source.title = title;
            source.legacy = legacy;
        }
        return importedRoot;
    }

    @SneakyThrows
    @ParamMemberTargetAlt
    public static Change parseEntry(ByteSource input, String baseFormat, String intervalName, @ParamMemberTargetAlt Path tilesLocation, Matrix matrix, ApplyFlags applyMode, File tilePath, @ParamMemberTargetAlt Map<String, List<ZipPageEntry>> pathGroups, boolean useHandler, boolean replaceContent, ContentProject parent, BundleBase context, Map<Integer, TreeNode3> index, TreeNode3 fallback, PropertyMap statsAccumulator, @ParamMemberTarget ProgressListener2 result, long[] timingAccumulator, PropertyMap ofMap, @ParamMemberTarget AtomicInteger loadCount, @ParamMemberTarget AtomicInteger skippedCounter) {
        long step = System.nanoTime();
        // This only sets the debug interval: 10 × 1000 means one log line every 10,000 loaded
        // entries.
        int cacheSize = 1000;
        Change item;
        try {
            item = PageFactory.create(input, context, baseFormat, intervalName, tilesLocation);
        } catch (Exception e) {
            result.error(Log.stackTrace(e));
            return null;
        }
        // The null item itself is returned, so the caller sees null just as it does when an
        // exception occurs.
        if (item == null) {
            result.error(strings[40]);
            skippedCounter.incrementAndGet();
            return item;
        }
        if (!item.isOk()) {
            result.report(new Messages(strings[0], item.toString()).toString());
            skippedCounter.incrementAndGet();
            return item;
        }
        // A null allowedTypes set lets every type through.
        if (AppContext3.allowedTypes != null) {
            if (!AppContext3.allowedTypes.contains(item.getTypeId())) {
                result.report(new Messages(strings[10], item.getTypeId(), item).toString());
                return item;
            }
        }
        if (timingAccumulator != null) {
            timingAccumulator[0] += System.nanoTime() - step;
        }
        step = System.nanoTime();
        if (matrix != null) {
            item.transform(matrix);
        }
        if (timingAccumulator != null) {
            timingAccumulator[1] += System.nanoTime() - step;
        }
        step = System.nanoTime();
        AudioContent target;
        ContentProject targetProject;
        // An explicit parent project skips the tree lookup entirely; parseStream always passes
        // null here.
        if (parent != null) {
            targetProject = parent;
            target = targetProject.getContent();
        } else {
            // The item key is narrowed to int and used as a node id. With no match, the entry goes
            // to the fallback root, or to its first child when the root carries the flag that
            // parseStream always puts at 237 and has children.
            TreeNode3 holderEntry = index.get((int) item.getKey());
            if (holderEntry == null) {
                holderEntry = fallback;
                PropertyMap fallbackAttributes = fallback.getAttributes();
                if (fallbackAttributes != null && fallbackAttributes.containsKey(strings[26])) {
                    if (fallback.hasChildren()) {
                        holderEntry = fallback.childAt(0);
                    }
                }
            }

            if (timingAccumulator != null) {
                timingAccumulator[2] += System.nanoTime() - step;
            }
            step = System.nanoTime();
            // The map passed here is the one buildNode filled; get returns the content and
            // getSecond the project recorded for the holder node.
            target = (AudioContent) statsAccumulator.get(holderEntry);
            targetProject = (ContentProject) statsAccumulator.getSecond(holderEntry);

            if (timingAccumulator != null) {
                timingAccumulator[3] += System.nanoTime() - step;
            }
            step = System.nanoTime();
            String typeInfo = holderEntry.getAttributes().getString(strings[6], "");
            String hint = holderEntry.getAttributes().getString(strings[45], "");

            // A non-empty type prefix is prepended to the item's label, and a non-empty hint is
            // copied as a field; empty attribute values leave the item unchanged.
            if (!CollectionUtils.isNullOrEmpty(typeInfo)) {
                item.setField(strings[7], (Object) (typeInfo + "" + item.getLabel()), false);
            }
            if (!CollectionUtils.isNullOrEmpty(hint)) {
                item.setField(strings[35], (Object) hint, false);
            }
        }

        if (timingAccumulator != null) {
            timingAccumulator[4] += System.nanoTime() - step;
        }
        step = System.nanoTime();
        // The size is read before placement and passed to the handler.
        int sc = item.getSize();
        loadCount.incrementAndGet();
        // The handler is used only when useHandler is set and the bundle has one; otherwise the
        // item goes straight into the target content.
        if (useHandler && context != null && context.getHandler() != null) {
            context.getHandler().apply(item, targetProject, applyMode, replaceContent, sc, tilePath, pathGroups);
        } else {
            target.add(item);
        }
        item.finish();
        if (timingAccumulator != null) {
            timingAccumulator[5] += System.nanoTime() - step;
        }
        if (ofMap != null) {
            // Each placed item increments its type's count, starting from 0 when the type is first
            // seen.
            ofMap.put(item.getTypeId(), ofMap.getInt(item.getTypeId(), 0) + 1);
        }

        if (loadCount.get() % (10 * cacheSize) == 0) {
            Log.logger.debug(strings[20] + loadCount.get());
        }
        return item;
    }

    @Override
    public void parseLines(InputStreamReader reader) throws Exception {}

    /**
     * Recursively creates a ContentProject for the node, registers the node with its content and
     * project, and then builds each child under that project with a null parent content. It
     * returns the node's own content, or null when the node or source is null.
     */
    public static AudioContent buildNode(AudioContent parent, TreeNode3 node, AppContext3 context, ContentProject source, Color tint, boolean dropInvisible, boolean trimPlaceholders, @ParamMemberTarget ProgressListener2 result, PropertyMap statsAccumulator) {
        if (node == null || source == null) return null;
        boolean shouldTrim = node.getAttributes().getBoolean(strings[29], false);
        boolean singleChild = node.hasSingleChild();
        // a trimmed node with a single child is replaced by that child
        if (shouldTrim && singleChild) {
            return buildNode(parent, node.getChildren().get(0), context, source, tint, dropInvisible, trimPlaceholders, result, statsAccumulator);
        }
        // For a top-level node with exactly one child, that child's configuration lines are
        // parsed, one key is removed, and the result is written back under another key of the same
        // wrapper. This happens only when the wrapper exists.
        if (singleChild && node.getParent() == null) {
            PropertyMap unifiedWrapper = (PropertyMap) node.getChildren().get(0).getAttributes().get(strings[14]);
            String configSource = unifiedWrapper != null ? (String) unifiedWrapper.get(strings[18]) : null;
            ConfigStore cfg2 = new ConfigStore();
            if (configSource != null) {
                cfg2.parseLines(configSource);
            }
            cfg2.remove(strings[23]);
            if (unifiedWrapper != null) {
                unifiedWrapper.put((Object) strings[3], (Object) cfg2.toLines());
            }
        }
        ContentProject project = ContentProject.create(parent, (PropertyMap) node.getAttributes().get(strings[2]), context, node.getName(), node.getStyle(), tint, source, dropInvisible, trimPlaceholders);
        AudioContent registered = project.getContent();
        // Both values are stored against the node, so parseEntry can fetch the content with get
        // and the project with getSecond.
        statsAccumulator.putPair(node, registered, project);
        if (node.getChildren() != null) {
            for (Object child : node.getChildren()) {
                buildNode(null, (TreeNode3) child, context, project, tint, dropInvisible, trimPlaceholders, result, statsAccumulator);
            }
        }
        return registered;
    }

    @SneakyThrows
    public static Map<String, List<ZipPageEntry>> indexArchive(@ParamMemberTarget File archive) {
        // Groups archive entries by the directory name that follows a marker segment and keeps
        // each entry's path below that group. For example, with marker M, an entry a/M/g1/x/y
        // finds M at index 1, so the group is g1 and the kept path is x/y. It returns null for a
        // null archive, an archive that cannot be opened, or one with no matching entries.
        if (archive == null) return null;
        Map<String, List<ZipPageEntry>> entries = null;
        ZipFile zip = FileUtils2.openZip(archive);
        if (zip == null) return null;
        Enumeration<? extends ZipEntry> entries1 = zip.entries();
        while (entries1.hasMoreElements()) {
            ZipEntry zipEntry = entries1.nextElement();
            Path path = Paths.get(zipEntry.getName());
            String group = null;
            int season = -1;
            for (int i = 0; i < path.getNameCount(); i++) {
                if (path.getName(i).toString().equals(strings[34])) {
                    if (i < path.getNameCount() - 1) {
                        group = path.getName(i + 1).toString();
                    }
                    season = i + 2;
                    break;
                }
            }
            // Entries with no marker, or with the marker as their last segment, are left out.
            if (season != -1 && group != null) {
                path = path.subpath(season, path.getNameCount());
                List<ZipPageEntry> previous = null;
                if (entries != null) {
                    previous = entries.get(group);
                }
                if (previous == null) {
                    if (entries == null) {
                        entries = new HashMap<>();
                    }
                    previous = new ArrayList<>();
                    entries.put(group, previous);
                }
                previous.add(new ZipPageEntry(zipEntry, path));
            }
        }
        // A failure while closing is logged, and the groups already collected are still returned.
        try {
            zip.close();
        } catch (IOException e) {
            Log.logger.error(strings[38]);
            Log.logger.error(Log.stackTrace(e));
        }
        return entries;
    }
}
