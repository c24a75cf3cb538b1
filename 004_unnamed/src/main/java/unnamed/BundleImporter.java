/*
 * Imports a bundle read from a CacheReader into a tree of Builder anchors. In normal mode,
 * parseData reads a header and its option flags, reads item headers into Node3 objects and links
 * them under rootNode by parent id. buildTree then creates one Builder per node and records each
 * node's anchor and builder in a shared PropertyBag, and loadItem streams the entries, finding
 * each one's anchor through that bag. Direct mode checks two strings and hands the rest of the
 * stream to AnchorLink.readAll. indexZipEntries groups zip entries by a path part, and the static
 * block fills the strings8 table when the class loads.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import geometry.Matrix4;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Each parseData call resets entries, processedCount and skippedCount, so the getters report only
 * the latest import.
 */
public class BundleImporter extends BaseSceneLoader {
    /**
     * All five tags are assigned in the static initializer from the decoded table, after strings8
     * has been filled.
     */
    public static final String TAG_NAME, TAG_VERSION, TAG_TITLE, TAG_PATH, TAG_FLAGS;
    /**
     * Twelve counters that both constructors set to zero, which Java arrays already hold by
     * default.
     */
    public int[] counters = new int[12];
    public int state2 = 0;
    private AppContext4 settings;
    protected Node3 rootNode = new Node3();
    private String label = "";
    private Project2 options2;
    private boolean listenerMissing;
    private ArchiveInfo fileInfo;
    /**
     * Static, so every instance shares one buffer. The static initializer sets it to a three-slot
     * array, and any constructor call that replaces it affects all instances.
     */
    private static Guard2[] scratchBuffer;
    /**
     * The 51-entry table that every message, option name and property key in this class indexes
     * into; it is built once by the static block.
     */
    private static final String[] strings8;
    public Node3 getRootNode() {
        return this.rootNode;
    }
    private List<PropertyBag> entries = new ArrayList<PropertyBag>();
    /**
     * Passed by reference to loadItem and AnchorLink.readAll, so those callees update the count
     * that getProcessedCount returns.
     */
    private AtomicInteger processedCount = new AtomicInteger(0);
    private AtomicInteger skippedCount = new AtomicInteger(0);
    public List<PropertyBag> getEntries() {
        return this.entries;
    }
    /**
     * Returns the same root node as getRootNode, not a new parser.
     */
    public Node3 createParser() {
        return this.rootNode;
    }
    public int getProcessedCount() {
        return this.processedCount.get();
    }
    public int getSkippedCount() {
        return this.skippedCount.get();
    }
    /**
     * Calls the base class's no-argument constructor, so no error reporter is set. The label stays
     * empty, and parseData compares it with the header's label.
     */
    public BundleImporter(final AppContext4 appContext4, final Project2 appOptions2) {
        for (int i = 0; i < this.counters.length; ++i) {
            this.counters[i] = 0;
        }
        this.settings = appContext4;
        this.options2 = appOptions2;
    }
    public BundleImporter(final AppContext4 appContext4, final Project2 appOptions2, final String label, final PageControl errorReporter) {
        super(errorReporter);
        this.label = label;
        this.processedCount.set(0);
        for (int i = 0; i < this.counters.length; ++i) {
            this.counters[i] = 0;
        }
        this.settings = appContext4;
        this.options2 = appOptions2;
        // True when there is no project or when the project has no import handler.
        this.listenerMissing = (this.options2 == null || this.options2.getImportHandler() == null);
        // Because scratchBuffer is static, this replaces the shared buffer for every instance
        // whenever Guard2.current() is non-null.
        if (Guard2.current() != null) {
            setScratchBuffer(new Guard2[3]);
        }
    }
    /**
     * Does nothing; the bundle is read through parseData instead.
     */
    @Override
    public void parseStream(final InputStreamReader streamReader) throws Exception {
    }
    @Override
    public AnchorLink parseData(final CacheReader in) throws Exception {
        // A root builder in the options is required. Without one, or if AppState rejects it, a
        // warning is logged and null is returned before any state is reset.
        final Builder rootBuilder = this.options.rootNode;
        if (rootBuilder == null) {
            this.getReporter().warn(BundleImporter.strings8[5]);
            return null;
        }
        if (!AppState.isValid(rootBuilder, this.options2)) {
            this.getReporter().warn(BundleImporter.strings8[14]);
            return null;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        in.available();
        // Reset before reading so that counts and entries from an earlier import do not carry
        // over.
        this.entries = new ArrayList<PropertyBag>();
        this.processedCount.set(0);
        this.skippedCount.set(0);
        final PropertyBag typeCounts = new PropertyBag();
        // Timing accumulator in nanoseconds. loadItem adds to slots 0 to 5: parse, transform,
        // parent lookup, bag lookup, property copy, and hand-off.
        final long[] array = new long[10];
        // A null header ends the import with null, after the counters above have already been
        // reset.
        final PropertyBag bundleHeader = HeaderReader.read(in, this.getReporter());
        if (bundleHeader == null) {
            return null;
        }
        this.name = bundleHeader.getString((Object)BundleImporter.strings8[45], (String)null);
        boolean ignoreLabel = false;
        boolean useLabel = false;
        boolean directMode = false;
        // The option string is split into options, and each option into a key and an optional
        // value. Only the trimmed, lower-cased key selects a case.
        final String s = (String)bundleHeader.get(BundleImporter.strings8[11]);
        if (s != null) {
            for (final String option : s.split("")) {
                final String[] split = option.trim().split("");
                final String lowerCase = split[0].trim().toLowerCase();
                // A switch on the key's hash, followed by an equals check, so that a different key
                // with the same hash falls through. Keys that match no case are ignored.
                switch (lowerCase.hashCode()) {
                    case -1863949868: {
                        if (!lowerCase.equals(BundleImporter.strings8[34])) {
                            continue;
                        }
                        ignoreLabel = true;
                        continue;
                    }
                    case -1673856326: {
                        if (!lowerCase.equals(BundleImporter.strings8[26])) {
                            continue;
                        }
                        // The description is taken only when the option has exactly two parts.
                        if (split.length == 2) {
                            this.description = split[1].trim();
                        }
                        continue;
                    }
                    case -1043511661: {
                        if (!lowerCase.equals(BundleImporter.strings8[49])) {
                            continue;
                        }
                        useLabel = true;
                        continue;
                    }
                    case -403417231: {
                        if (!lowerCase.equals(BundleImporter.strings8[2])) {
                            continue;
                        }
                        directMode = true;
                        this.getReporter().info(BundleImporter.strings8[13]);
                        continue;
                    }
                }
            }
        }
        // Compares the header's label with this.label, ignoring case and surrounding spaces,
        // unless ignoreLabel is set. When the label is compared and is missing from the header,
        // this line throws a NullPointerException.
        final boolean labelMismatch = !ignoreLabel && !((String)bundleHeader.get(BundleImporter.strings8[4])).toLowerCase().trim().equals(this.label.toLowerCase().trim());
        final AnchorLink rootAnchor = this.options.target;
        final boolean showTools = AppContext5.showTools;
        final Color palette = this.options.color;
        final ChangeFlags changeFlags = this.options.style;
        final Path outputPath = this.options.outputPath;
        final File file = (outputPath != null) ? outputPath.toFile() : null;
        final int itemLimit = this.options.limit;
        final boolean generate = AppContext5.generate;
        final File archiveFile = this.options.file;
        final Path path = (archiveFile != null) ? archiveFile.toPath() : null;
        final Counter counter = new Counter();
        AnchorLink anchorLink2;
        if (!directMode) {
            // The root gets fresh data holding the header, a bundle info bag, and the flag that
            // the labels match. buildTree reads that flag to replace a container root with its
            // first child.
            this.rootNode.setData(new PropertyBag());
            this.rootNode.setName(this.label);
            final PropertyBag rootData = this.rootNode.getData();
            rootData.put(BundleImporter.strings8[35], bundleHeader);
            final PropertyBag bundleInfo = new PropertyBag();
            bundleInfo.put(BundleImporter.strings8[42], bundleHeader.get(BundleImporter.strings8[15]));
            rootData.put(BundleImporter.strings8[19], bundleInfo);
            rootData.put(BundleImporter.strings8[27], !labelMismatch);
            final List<Node3> list = new ArrayList<Node3>();
            final List<Node3> list2 = new ArrayList<Node3>();
            final Map<Integer, Node3> map = new HashMap<Integer, Node3>();
            // An int count prefixes the item headers. A header that reads as null gets no node and
            // is not counted again.
            for (int itemCount = in.readInt(), i = 0; i < itemCount; ++i) {
                final PropertyBag itemHeader = AnchorLink.readItemHeader(in, this.name, this.description);
                if (itemHeader != null) {
                    // Nodes are indexed by item id. With a duplicate id, the later node replaces
                    // the earlier one in the map, but both stay in the list.
                    final int intValue = (int)itemHeader.get(BundleImporter.strings8[8]);
                    final String itemName = (String)itemHeader.get(BundleImporter.strings8[38]);
                    final int parentId = itemHeader.containsKey(BundleImporter.strings8[32]) ? ((int)itemHeader.get(BundleImporter.strings8[16])) : Integer.MIN_VALUE;
                    final Node3 parsed = new Node3();
                    list.add(parsed);
                    parsed.setData(new PropertyBag());
                    parsed.getData().put(BundleImporter.strings8[39], itemHeader);
                    parsed.setName(useLabel ? this.label : itemName);
                    map.put(intValue, parsed);
                    // Items without a parent id are logged together with their id.
                    if (parentId == Integer.MIN_VALUE) {
                        this.getReporter().info(BundleImporter.strings8[46] + parsed.getName() + BundleImporter.strings8[6] + intValue);
                        list2.add(parsed);
                    }
                }
            }
            // attach every item to its parent item, or to the root when it has none
            for (final Node3 child : list) {
                final PropertyBag propertyBag = (PropertyBag)child.getData().get(BundleImporter.strings8[39]);
                ((Integer)propertyBag.get(BundleImporter.strings8[24])).intValue();
                // This runs only after every node exists, so a child may name a parent that
                // appears later in the stream. A parent id that is absent from the map, for
                // example because its header read as null, makes the child a child of the root.
                final int parentId = propertyBag.containsKey(BundleImporter.strings8[16]) ? ((int)propertyBag.get(BundleImporter.strings8[16])) : Integer.MIN_VALUE;
                final Node3 parent = (parentId != Integer.MIN_VALUE) ? map.get(parentId) : null;
                if (parent != null) {
                    parent.addChild(child);
                }
                else {
                    this.rootNode.addChild(child);
                }
            }
            // buildTree fills this bag with each node's anchor and its Builder as metadata, and
            // loadItem looks parents up in it.
            final PropertyBag bundleParserData = new PropertyBag();
            anchorLink2 = buildTree(rootAnchor, this.rootNode, this.settings, rootBuilder, palette, generate, showTools, this.getReporter(), bundleParserData);
            if (anchorLink2 != null) {
                // Attached only when buildTree produced an anchor; it returns null when the
                // builder is null.
                anchorLink2.attach(this);
            }
            this.state.put(BundleImporter.strings8[41], anchorLink2);
            this.rootNode.setLoaded(true);
            this.getReporter().info(BundleImporter.strings8[43]);
            // A flag says whether an entry count follows. Without the count, entries are read
            // until available() reports zero.
            final boolean hasMore = in.readBoolean();
            int remaining = hasMore ? in.readInt() : 0;
            if (hasMore) {
                this.getReporter().append(KeyedTextStore.debugSection, new Messages(BundleImporter.strings8[40], remaining).toString());
            }
            // With hasMore set and remaining equal to 3, the checks 3>0, 2>0 and 1>0 pass and 0>0
            // stops the loop, so three entries are read.
            while (hasMore ? remaining-- > 0 : in.available() > 0) {
                // The check runs before each entry. With itemLimit 2, counts 0, 1 and 2 pass and 3
                // breaks, so up to itemLimit plus one entries are loaded.
                if (this.processedCount.get() > itemLimit) {
                    break;
                }
                this.reportProgress(in, counter, this.progressListener, this.getReporter());
                // A fresh Matrix4 is built from callback for each entry. The builder argument is
                // null, so loadItem resolves every entry's parent through the map and
                // bundleParserData. A null result, which comes from a parse exception or a null
                // parse, stops the loop, while invalid or filtered entries do not.
                final CacheEntry bundleItem = loadItem(in, this.name, this.description, path, this.callback != null ? new Matrix4(this.callback) : null, changeFlags, file, this.options.entriesByKey, generate, showTools, null, this.options2, map, this.rootNode, bundleParserData, this.getReporter(), array, typeCounts, this.processedCount, this.skippedCount);
                if (bundleItem == null) {
                    break;
                }
            }
            this.getReporter().append(KeyedTextStore.debugSection, new Messages(BundleImporter.strings8[37], this.processedCount).toString());
            // Writes one debug line for each entry type with the number of entries loaded of that
            // type.
            for (final Object item : typeCounts.getEntries()) {
                final Map.Entry entry = (Map.Entry)item;
                final int typeId = (Integer)entry.getKey();
                final int typeCount = (Integer)entry.getValue();
                this.getReporter().append(KeyedTextStore.debugSection, new Messages(BundleImporter.strings8[7], CacheEntry.typeName(typeId), typeCount).toString());
            }
            this.getReporter().append(KeyedTextStore.debugSection, new Messages(BundleImporter.strings8[29], this.getSkippedCount()).toString());
            // For example, 125000 ms gives 125 elapsed seconds, and seconds is then 5.
            final long elapsedSeconds = (System.currentTimeMillis() - currentTimeMillis) / 1000L;
            final long seconds = elapsedSeconds % 60L;
        }
        else {
            // Direct mode: the first two UTF strings must match the expected format and version,
            // ignoring case, or the import returns null without building anything.
            final String format = in.readUTF();
            if (!BundleImporter.strings8[36].equalsIgnoreCase(format)) {
                return null;
            }
            final String version = in.readUTF();
            if (!BundleImporter.strings8[10].equalsIgnoreCase(version)) {
                return null;
            }
            if (rootAnchor != null) {
                rootAnchor.attach(this);
            }
            // The label is passed only when useLabel is set; otherwise readAll receives null.
            anchorLink2 = AnchorLink.readAll(in, this.name, this.description, rootAnchor, useLabel ? this.label : null, this.rootNode.getKey(), palette, rootBuilder, generate, showTools, ignoreLabel, path, this.callback, changeFlags, file, this.options.entriesByKey, this.getReporter(), this.progressListener, array, typeCounts, this.processedCount, this.skippedCount, counter);
            this.state.put(BundleImporter.strings8[33], anchorLink2);
        }
        final ContentEncoding contentEncoding = ContentEncoding.of(rootBuilder.getAnchor());
        final Project2 project = anchorLink2.getProject();
        // Archive info is recorded only when the options name an input file, and it uses the name
        // and description taken from the header.
        if (archiveFile != null) {
            this.fileInfo = ArchiveInfo.create(archiveFile.toPath(), contentEncoding, project);
            this.fileInfo.format = FileValidator.MSZ.toString();
            this.fileInfo.name = this.name;
            this.fileInfo.description = this.description;
            this.fileInfo.directMode = directMode;
        }
        return anchorLink2;
    }
    @Nullable
    public static CacheEntry loadItem(final CacheReader cacheReader, final String name, final String description, @Nullable final Path path, final Matrix4 matrix4, final ChangeFlags changeFlags, final File file, @Nullable final Map<String, List<ZipEntryPath>> zipIndex, final boolean generate, final boolean showTools, final Builder builder, final Project2 project2, final Map<Integer, Node3> nodesById, final Node3 node3, final PropertyBag propertyBag, @NotNull final DisplayItem displayItem, final long[] array, final PropertyBag typeCounts, @NotNull final AtomicInteger loadedCount, @NotNull final AtomicInteger failedCount) {
        final long nanoTime = System.nanoTime();
        // Progress is logged every 10 times this interval, so at 10000, 20000 and so on loaded
        // entries.
        final int logInterval = 1000;
        CacheEntry entry = null;
        try {
            entry = ItemParser.parse(cacheReader, project2, name, description, path);
        }
        catch (Exception ex) {
            displayItem.reportException(ex);
            return null;
        }
        if (entry == null) {
            displayItem.report(Level2.ERROR, BundleImporter.strings8[28]);
            failedCount.incrementAndGet();
            return entry;
        }
        if (!entry.isValid()) {
            displayItem.reportMessage(new Messages(BundleImporter.strings8[30], entry.toString()));
            failedCount.incrementAndGet();
            return entry;
        }
        // Entries whose type is outside AppContext4.allowedTypes are reported and returned, but
        // they are counted as neither loaded nor failed.
        if (AppContext4.allowedTypes != null && !AppContext4.allowedTypes.contains(entry.getTypeId())) {
            displayItem.reportMessage(new Messages(BundleImporter.strings8[18], entry.getType(), entry));
            return entry;
        }
        // The timing array is optional; each stage adds its elapsed time only when the array is
        // given.
        if (array != null) {
            array[0] += System.nanoTime() - nanoTime;
        }
        final long nanoTime2 = System.nanoTime();
        if (matrix4 != null) {
            entry.applyTransform(matrix4);
        }
        if (array != null) {
            array[1] += System.nanoTime() - nanoTime2;
        }
        long nanoTime3 = System.nanoTime();
        Builder metadata;
        AnchorLink anchorLink;
        // A caller-supplied builder bypasses the parent lookup, and its anchor receives the entry.
        if (builder != null) {
            metadata = builder;
            anchorLink = metadata.getAnchor();
        }
        else {
            // An unknown parent id falls back to the root. When the root's data carries the marker
            // key and the root has children, the fallback is its first child instead.
            final int parentId = (int)entry.getParentId();
            Node3 parentNode = nodesById.get(parentId);
            if (parentNode == null) {
                parentNode = node3;
                final PropertyBag myParserData = node3.getData();
                if (myParserData != null && myParserData.containsKey(BundleImporter.strings8[44]) && node3.hasChildren()) {
                    parentNode = node3.getChild(0);
                }
            }
            if (array != null) {
                array[2] += System.nanoTime() - nanoTime3;
            }
            final long nanoTime4 = System.nanoTime();
            // Reads the anchor and Builder that buildTree stored for the parent node.
            anchorLink = (AnchorLink)propertyBag.get(parentNode);
            metadata = (Builder)propertyBag.getMetadata(parentNode);
            if (array != null) {
                array[3] += System.nanoTime() - nanoTime4;
            }
            nanoTime3 = System.nanoTime();
            // Inherits two values from the parent's data. A non-empty first value is prefixed to
            // the entry's label, and a non-empty second value is copied as is.
            final String string = parentNode.getData().getString((Object)BundleImporter.strings8[21], "");
            final String string2 = parentNode.getData().getString((Object)BundleImporter.strings8[12], "");
            if (!CollectionUtils.isEmpty(string)) {
                entry.setProperty(BundleImporter.strings8[23], (Object)(string + "" + entry.getLabel()), false);
            }
            if (!CollectionUtils.isEmpty(string2)) {
                entry.setProperty(BundleImporter.strings8[0], (Object)string2, false);
            }
        }
        if (array != null) {
            array[4] += System.nanoTime() - nanoTime3;
        }
        final long nanoTime6 = System.nanoTime();
        final int size = (int)entry.getSize();
        loadedCount.incrementAndGet();
        // The import handler takes the entry only in generate mode when a handler exists;
        // otherwise the entry is added directly to the parent anchor.
        if (generate && project2 != null && project2.getImportHandler() != null) {
            project2.getImportHandler().handle(entry, metadata, changeFlags, showTools, size, file, zipIndex);
        }
        else {
            anchorLink.add(entry);
        }
        entry.finish();
        if (array != null) {
            array[5] += System.nanoTime() - nanoTime6;
        }
        if (typeCounts != null) {
            // Increments the count for this entry's type, starting from 0 the first time a type is
            // seen.
            typeCounts.put(entry.getType(), typeCounts.getInt(entry.getType(), 0) + 1);
        }
        if (loadedCount.get() % (10 * logInterval) == 0) {
            Log.logger.debug(BundleImporter.strings8[1] + loadedCount.get());
        }
        return entry;
    }
    /**
     * Builds Builders depth-first, starting at rootNode, and returns the anchor of the first node
     * built. Children get the newly created Builder as parent and a null anchor. Every node built
     * is recorded in propertyBag, with its anchor as value and its Builder as metadata.
     */
    public static AnchorLink buildTree(final AnchorLink anchorLink, final Node3 rootNode, final AppContext4 options2, final Builder builder, final Color palette, final boolean generate, final boolean showTools, @NotNull final DisplayItem displayItem, final PropertyBag propertyBag) {
        if (rootNode == null || builder == null) {
            return null;
        }
        final boolean flatten = rootNode.getData().getBoolean(BundleImporter.strings8[27], false);
        final boolean container = rootNode.isContainer();
        // a flattened container is replaced by its first child
        if (flatten && container) {
            // get(0) assumes the flattened container has at least one child; the container node
            // itself gets no Builder.
            return buildTree(anchorLink, rootNode.getChildren().get(0), options2, builder, palette, generate, showTools, displayItem, propertyBag);
        }
        // For a top-level container, the first child's item header gets the value of a spec
        // reference that carries that header's spec id, if it has one.
        if (container && rootNode.getParent() == null) {
            final PropertyBag propertyBag2 = rootNode.getChildren().get(0).getData();
            final PropertyBag propertyBag3 = (PropertyBag)propertyBag2.get(BundleImporter.strings8[39]);
            final String specId = (propertyBag3 != null) ? ((String)propertyBag3.get(BundleImporter.strings8[47])) : null;
            final SpecReference objectMap = new SpecReference();
            if (specId != null) {
                objectMap.setValue(specId);
            }
            objectMap.setType(BundleImporter.strings8[20]);
            if (propertyBag3 != null) {
                propertyBag3.put((Object)BundleImporter.strings8[50], (Object)objectMap.getValue());
            }
        }
        // Creates this node's Builder from its item header, name and key, under the parent
        // builder.
        final Builder created = Builder.create(anchorLink, (PropertyBag)rootNode.getData().get(BundleImporter.strings8[39]), options2, rootNode.getName(), rootNode.getKey(), palette, builder, generate, showTools);
        final AnchorLink anchor = created.getAnchor();
        propertyBag.putWithMetadata(rootNode, anchor, created);
        if (rootNode.getChildren() != null) {
            final Iterator iterator = rootNode.getChildren().iterator();
            while (iterator.hasNext()) {
                buildTree(null, (Node3)iterator.next(), options2, created, palette, generate, showTools, displayItem, propertyBag);
            }
        }
        return anchor;
    }
    /**
     * Groups zip entries by the path part that follows the first occurrence of the marker part,
     * and keeps the rest of the path. For an entry like a/M/grp/x/y, where M is the marker, the
     * group is grp and the subpath is x/y. The method returns null when the file is null, the zip
     * cannot be opened, or no entry matches.
     */
    public static Map<String, List<ZipEntryPath>> indexZipEntries(@NotNull final File file) {
        if (file == null) {
            return null;
        }
        Map<String, List<ZipEntryPath>> hashMap = null;
        final ZipFile zipFile = Files2.openZip(file);
        if (zipFile == null) {
            return null;
        }
        final Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            final ZipEntry zipEntry = (ZipEntry)entries.nextElement();
            final Path value = Paths.get(zipEntry.getName());
            String group = null;
            int start = -1;
            // the entry is grouped by the path part that follows the marker part
            for (int i = 0; i < value.getNameCount(); ++i) {
                if (value.getName(i).toString().equals(BundleImporter.strings8[25])) {
                    if (i < value.getNameCount() - 1) {
                        group = value.getName(i + 1).toString();
                    }
                    start = i + 2;
                    break;
                }
            }
            // An entry such as a/M/grp, where nothing follows the group, gives start 3 and a name
            // count of 3, so it is skipped.
            if (start == -1 || group == null || start >= value.getNameCount()) {
                continue;
            }
            final Path subpath = value.subpath(start, value.getNameCount());
            // The map is created only when the first matching entry is found, so a zip without
            // matches yields null, not an empty map.
            List<ZipEntryPath> list = (hashMap == null) ? null : hashMap.get(group);
            if (list == null) {
                if (hashMap == null) {
                    hashMap = new HashMap<String, List<ZipEntryPath>>();
                }
                list = new ArrayList<ZipEntryPath>();
                hashMap.put(group, list);
            }
            list.add(new ZipEntryPath(zipEntry, subpath));
        }
        // A failure to close is only logged, and the map built so far is still returned.
        try {
            zipFile.close();
        }
        catch (IOException ex) {
            Log.logger.error(BundleImporter.strings8[22]);
            Log.logger.error(Log.stackTrace(ex));
        }
        return hashMap;
    }

    /**
     * Replaces the buffer shared by all instances.
     */
    public static void setScratchBuffer(Guard2[] buffer) {
        BundleImporter.scratchBuffer = buffer;
    }

    public static Guard2[] getScratchBuffer() {
        return BundleImporter.scratchBuffer;
    }

    static {
        // Fills strings8 when the class loads; the tags below are read from it.
        final String[] strings = new String[51];
        setScratchBuffer(new Guard2[3]);
        int count = 0;
        // two encoded blocks of length-prefixed segments, each xor-ed with its own key
        for (int pass = 0; pass < 2; ++pass) {
            final String source = (pass == 0) ? "" : "";
            // Each char is xor-ed with the key xor-ed with one of seven masks, chosen by the
            // char's position in its segment. For example, pass 0 at position 0 uses 116 ^ 32 =
            // 84.
            final int key = (pass == 0) ? 116 : 110;
            // Only the first segment's length is fixed; each later length is the char value that
            // follows the previous segment.
            int length = (pass == 0) ? 2 : 14;
            int pos = 0;
            while (true) {
                final char[] chars = source.substring(pos, pos + length).toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    final int mask;
                    switch (i % 7) {
                        case 0: {
                            mask = 32;
                            break;
                        }
                        case 1: {
                            mask = 63;
                            break;
                        }
                        case 2: {
                            mask = 100;
                            break;
                        }
                        case 3: {
                            mask = 124;
                            break;
                        }
                        case 4: {
                            mask = 126;
                            break;
                        }
                        case 5: {
                            mask = 13;
                            break;
                        }
                        default: {
                            mask = 2;
                            break;
                        }
                    }
                    chars[i] = (char)(chars[i] ^ (key ^ mask));
                }
                // count runs on across both passes, so the two blocks together fill the 51 slots
                // in order.
                strings[count++] = new String(chars).intern();
                pos += length;
                if (pos >= source.length()) {
                    break;
                }
                // The length char is consumed by moving pos past it, so the next segment starts
                // right after it.
                length = source.charAt(pos);
                ++pos;
            }
        }
        // The table is published only after both passes finish, and the tags are then read from
        // fixed slots.
        strings8 = strings;
        TAG_VERSION = BundleImporter.strings8[48];
        TAG_PATH = BundleImporter.strings8[3];
        TAG_TITLE = BundleImporter.strings8[17];
        TAG_FLAGS = BundleImporter.strings8[31];
        TAG_NAME = BundleImporter.strings8[9];
    }
}
