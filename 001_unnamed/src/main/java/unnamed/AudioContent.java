package unnamed;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import javafx.util.Pair;

/**
 * A node of the content tree holding its changes, child contents, named values and flags. Ids come
 * from one counter shared by all instances.
 */
public class AudioContent implements BatchSource {
    private static long nextId = 1;

    private final AppContext3 context;
    private final long id;
    private final List<Change> items = new ArrayList<>();
    private final List<AudioContent> children = new ArrayList<>();
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final ConfigStore config = new ConfigStore();
    private AudioContent parent;
    private ChangeOrigin origin = ChangeOrigin.NULL;
    private String name = "";
    private Color color = Color.GRAY;
    private long index;
    /**
     * playable starts true; every other flag starts false.
     */
    private boolean locked, hidden, finalState, shared, playable = true, stale, loaded, distributed;
    // the content being edited (a set editor's current page)
    private boolean active;
    private Date creationDate = new Date();
    private Date updateDate;
    private Pair selectedPair;
    // the document the content was read from
    private Document3 document;
    // the node of the content tree that holds this content
    private ContentProject project;
    // how long the content is expected to take
    private long duration;
    private boolean draft;
    private boolean flag;
    private ProjectLoader loader;
    // the views the content is drawn in
    private final EnumSet<DisplayMode> display = EnumSet.of(DisplayMode.DRAWN, DisplayMode.DRAWN_IN_3D, DisplayMode.DRAWN_IN_MAP);

    public AudioContent(AppContext3 context) {
        this.context = context;
        // Locked on the class because the counter is static. Ids start at 1 and are not reused
        // while the program runs.
        synchronized (AudioContent.class) {
            id = nextId++;
        }
    }

    public ContentProject getProject() {
        return project;
    }

    // the bundle of the content's project, else that of the content it lies in
    public BundleBase getBundle() {
        // Walks up the parents until one has a project; answers null at a root without one.
        if (project != null)
            return project.getBundle();
        return parent != null ? parent.getBundle() : null;
    }

    public ContentProject getProjectNode() {
        return getProject();
    }

    public void setProject(ContentProject project) {
        this.project = project;
    }

    // the key the project store finds the content's project by: the name of the project's content
    public String getProjectId() {
        // Falls back to the content's own name when the project, or the project's content, is
        // missing.
        return project != null && project.getContent() != null ? project.getContent().getName() : name;
    }

    // drops the changes and the contents under it (before an import fills its project again)
    public void clear() {
        // Values, settings and flags are kept, and the removed children keep their parent link.
        items.clear();
        children.clear();
    }

    public void close() {
        clear();
    }

    // tells the project's listeners that the content changed (the scope is not read: the project's dispatcher reaches them all)
    public void fireChange(ChangeType type, boolean undoable, ChangeScope scope) {
        EventDispatcher dispatcher = getDispatcher();
        if (dispatcher != null)
            dispatcher.fire(type, this, undoable);
    }

    public EventDispatcher getDispatcher() {
        // With no project there is no dispatcher, and fireChange then does nothing.
        return project != null ? project.getEvents() : null;
    }

    // the prefix of a name given under the content: the names of the contents enclosing the tool, outermost first, each
    // followed by '_' (GUESS: the separator; with the whole flag all of them, else only the nearest)
    public String prefix(ActiveTool tool, boolean whole) {
        StringBuilder prefix = new StringBuilder();
        // This content is not read; the walk starts at the tool's parent. Example: a tool in B,
        // which lies in A, gives "A_B_" when whole and "B_" otherwise.
        for (AudioContent parent = tool.getParent(); parent != null; parent = whole ? parent.getParent() : null)
            prefix.insert(0, parent.getName() + "_");
        return prefix.toString();
    }

    // the node that keys the content in its project's tree
    public ContentProject getKey() {
        return getProject();
    }

    // the documents the content is about: the one its document belongs to, with those of its child contents when asked
    // (GUESS: the flag); none without a document
    public List<Document5> getItems(boolean withChildren) {
        List<Document5> documents = new ArrayList<>();
        Document5 own = document != null ? AppContext5.findDocument(document) : null;
        if (own != null)
            documents.add(own);
        if (withChildren) {
            for (AudioContent child : children)
                documents.addAll(child.getItems(true));
        }
        return documents;
    }

    // the settings the content's files are kept by: the application's
    public AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    // what the content's nodes are moved by: its dispatcher
    public EventDispatcher getContainer() {
        return getDispatcher();
    }

    // the node the content stands in: its project
    public ContentProject getHandle() {
        return getProject();
    }

    // what is known of the content: its values
    public Map<String, Object> getInfo() {
        return values;
    }

    // a content, in a node of its own, for the file as the folder keeps it: named after the file, its document the file
    public static AudioContent create(java.nio.file.Path folder, java.nio.file.Path file) {
        String name = String.valueOf(file.getFileName());
        // The file is folder plus the bare file name, so any folders in the given path are
        // dropped.
        AudioContent content = ContentProject.create(AppContext3.getInstance(), name, null, true, true, new Date()).getContent();
        Document3 document = new Document3();
        document.setFile(folder.resolve(name).toFile());
        content.setDocument(document);
        return content;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public static List<Change> collect(ActiveTool tool) {
        List<Change> result = new ArrayList<>();
        // A change is returned alone. A content gives every change in its subtree, its own before
        // its children's. Any other tool gives an empty list.
        if (tool instanceof Change change)
            result.add(change);
        else if (tool instanceof AudioContent content)
            content.forEachItem(result::add);
        return result;
    }

    /**
     * Depth-first by name, root before children; the first match wins, so later contents with the
     * same name are not reached.
     */
    public static AudioContent locate(AudioContent root, Object path) {
        if (root == null || path == null)
            return null;
        String wanted = path.toString();
        if (wanted.equals(root.getName()))
            return root;
        for (AudioContent child : root.children) {
            AudioContent found = locate(child, path);
            if (found != null)
                return found;
        }
        return null;
    }

    public static boolean isStandalone(Object item) {
        return item instanceof AudioContent content && content.parent == null;
    }

    public AppContext3 getContext() {
        return context;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name, boolean notify) {
        // null becomes ""; notify is not read.
        this.name = name == null ? "" : name;
    }

    public String getDisplayName() {
        return getName();
    }

    public Document3 getDocument() {
        return document;
    }

    // GUESS: what a record row files the content under and the score it gives it (DbRecords): its document, which names
    // it, and that document's level, as the twin 002 CellSqlMapper writes the row document's category and level there
    public Document3 getType() {
        return document;
    }

    public int getScore() {
        // 0 for a content without a document.
        return document != null ? document.getLevel() : 0;
    }

    // the document the content was read from, none for a content made in the application
    public Document3 getSource() {
        return document;
    }

    public String getSourceName() {
        return getName();
    }

    public java.net.URI getSourceUri() {
        return document == null || document.getFile() == null ? null : document.getFile().toURI();
    }

    public void setDocument(Document3 document) {
        this.document = document;
    }

    // the content's placement: that of its document, the identity for a content with none (as Document3.getMatrixData)
    public geometry.Matrix4 getMatrixData() {
        // A new identity matrix on each call for a content without a document.
        return document != null ? document.getMatrixData() : new geometry.Matrix4();
    }

    @Override
    public AudioContent getParent() {
        return parent;
    }

    @Override
    public void setParent(AudioContent parent) {
        this.parent = parent;
    }

    public AudioContent getRoot() {
        AudioContent root = this;
        while (root.parent != null)
            root = root.parent;
        return root;
    }

    public ChangeOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(ChangeOrigin origin) {
        this.origin = origin == null ? ChangeOrigin.NULL : origin;
    }

    @Override
    public int getOriginId() {
        // An unset origin is taken from the parents upward; at the root, NULL's own id is
        // returned.
        return parent != null && origin == ChangeOrigin.NULL ? parent.getOriginId() : origin.getId();
    }

    public List<AudioContent> getChildren() {
        return children;
    }

    @Override
    public boolean isGroup() {
        // Only child contents make a group; changes alone do not.
        return !children.isEmpty();
    }

    @Override
    public int getState(FileFlags flag) {
        return flag.isSet(this) ? 1 : 0;
    }

    public AudioContent getChild(int index) {
        return children.get(index);
    }

    public void addChild(AudioContent child) {
        // Only this side is updated: the child is not taken out of a previous parent's list.
        child.parent = this;
        children.add(child);
    }

    public void add(Change item) {
        add(item, false);
    }

    public void add(Change item, boolean notify) {
        item.setParent(this);
        items.add(item);
        // Only a notified add moves the update date.
        if (notify)
            updateDate = new Date();
    }

    public void addChange(Change item) {
        add(item, true);
    }

    // an entry of the scene (a pipe segment, a curve) put into the content: kept under its id, as EventDispatcher.insert
    // keeps a library (GUESS: the content's items are changes only; the builder, flags, index and extra are not read)
    public void addItem(CacheEntry item, Builder target, ChangeFlags3 flags, boolean notify, int index, Object extra) {
        // Keyed by the id as text, so an item with the same id replaces the earlier one.
        setValue(String.valueOf(item.getId()), item);
        if (notify)
            updateDate = new Date();
    }

    public boolean remove(Change item) {
        return items.remove(item);
    }

    // the box around the extents of the content's items, none where no item has any
    public BoundingBox getDistanceField() {
        BoundingBox box = null;
        for (Change item : items) {
            BoundingBox extents = item.getDistanceField();
            if (extents == null)
                continue;
            // The first item's box object is itself returned and widened, not a new box.
            if (box == null)
                box = extents;
            else
                box.include(extents);
        }
        return box;
    }

    public List<Change> getItems() {
        return items;
    }

    public boolean isEmpty() {
        // Empty means no changes and no child contents; values do not count.
        return items.isEmpty() && children.isEmpty();
    }

    public AudioContent find(boolean visibleOnly) {
        // A visible content answers itself. A hidden one answers the first visible content in its
        // subtree, depth-first, or null.
        if (!visibleOnly || !hidden)
            return this;
        for (AudioContent child : children) {
            AudioContent found = child.find(visibleOnly);
            if (found != null)
                return found;
        }
        return null;
    }

    public AudioContent getDefault() {
        // The first child, or this content when it has no children.
        return children.isEmpty() ? this : children.get(0);
    }

    public void forEach(Consumer<Change> consumer) {
        forEachItem(consumer);
    }

    public void forEachItem(Consumer<Change> consumer) {
        // Own changes first, then each child's subtree in order.
        items.forEach(consumer);
        for (AudioContent child : children)
            child.forEachItem(consumer);
    }

    public void forEachChange(Consumer<Change> consumer) {
        items.forEach(consumer);
    }

    public void forEachChild(Consumer<AudioContent> consumer) {
        children.forEach(consumer);
    }

    // hands on the settings nodes among its descendants (GUESS: no content is a Settings3 today, so none is handed on)
    public void forEachSetting(Consumer<Object> consumer) {
        forEachDescendant(child -> {
            if ((Object) child instanceof Settings3)
                consumer.accept(child);
        });
    }

    // GUESS: the mark an export job sets on the assemblies under a content
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    // the loader the content was read by
    public void attach(ProjectLoader loader) {
        this.loader = loader;
    }

    // the content of an old-format stream: its entries, read until the stream runs out, go under the base content's
    // project (the project's content where no base is given), named after the target where one is given and tinted
    public static AudioContent readAudio(ByteSource input, String basePath, String title, AudioContent base,
            String targetName, Style2 style, Color tint, ContentProject project, boolean skipEmpty, boolean populate,
            boolean mapFlag, java.nio.file.Path fileHandle, geometry2.Matrix matrix, ApplyFlags flags,
            java.io.File mapFile, Map<String, List<ZipPageEntry>> pathGroups, ProgressListener2 listener,
            java.util.function.BiConsumer<Long, Long> progress, long[] timing, PropertyMap stats,
            java.util.concurrent.atomic.AtomicInteger loaded, java.util.concurrent.atomic.AtomicInteger skipped,
            Counter counter) throws IOException {
        // A base that has a project takes precedence. Otherwise the given project must be
        // non-null, or this throws.
        ContentProject target = base != null && base.getProject() != null ? base.getProject() : project;
        AudioContent content = target.getContent();
        if (targetName != null)
            content.setName(targetName, false);
        if (tint != null)
            content.setColor(tint);
        PropertyMap nodeIndex = new PropertyMap();
        // Stops when available() reports nothing left, or early when parseEntry answers null.
        while (input.available() > 0) {
            SceneLoader2.reportProgress(input, counter, progress, listener);
            if (ProjectLoader.parseEntry(input, basePath, title, fileHandle, matrix, flags, mapFile, pathGroups, skipEmpty,
                    populate, target, target.getBundle(), new java.util.HashMap<>(), null, stats, listener, timing,
                    nodeIndex, loaded, skipped) == null)
                break;
        }
        return content;
    }

    public void forEachDescendant(Consumer<AudioContent> consumer) {
        for (AudioContent child : children) {
            consumer.accept(child);
            child.forEachDescendant(consumer);
        }
    }

    public void applyFlags(Boolean highlighted, Boolean locked, Boolean selected, Object filter, Object extra,
            boolean recursive) {
        // A null flag is left untouched. Only locked is also set on the content itself; the
        // recursive flag is passed on to each change too.
        if (locked != null)
            this.locked = locked;
        for (Change item : items) {
            if (selected != null)
                item.setSelected(selected, recursive);
            if (highlighted != null)
                item.setHighlighted(highlighted, recursive);
            if (locked != null)
                item.setLocked(locked, recursive);
        }
        // Child contents are reached only when recursive.
        if (recursive)
            for (AudioContent child : children)
                child.applyFlags(highlighted, locked, selected, filter, extra, true);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public long getIndex() {
        return index;
    }

    // the set's own record; its pages and nested sets are written by the caller
    public void writeTo(WriteContext ctx) {
        // Field order is name, index, colour as an ARGB int, locked, hidden; a reader must take
        // them in this order. A write error is logged, not thrown.
        try {
            DataOutputStream os = ctx.getStream();
            os.writeUTF(name);
            os.writeLong(index);
            os.writeInt(color.getRGB());
            os.writeBoolean(locked);
            os.writeBoolean(hidden);
        } catch (IOException ex) {
            Log.logger.error(Log.format(ex));
        }
    }

    public void setIndex(long index) {
        this.index = index;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return !isHidden();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isFinal() {
        return finalState;
    }

    public boolean isDrawnIn3D() {
        return display.contains(DisplayMode.DRAWN_IN_3D);
    }

    public boolean isDrawnInMap() {
        return display.contains(DisplayMode.DRAWN_IN_MAP);
    }

    // drawn in the kind of view the host is: the 3D walk view, else the map
    public boolean isDrawnIn(ComponentHost<?> host) {
        return host instanceof FlyWalkView ? isDrawnIn3D() : isDrawnInMap();
    }

    public void setDisplay(DisplayMode mode, boolean on, boolean notify) {
        // changed is false when the mode was already in the requested state, so no event fires
        // then.
        boolean changed = on ? display.add(mode) : display.remove(mode);
        EventDispatcher events = getDispatcher();
        if (changed && notify && events != null) {
            // Modes other than 3D and map report the general group-drawn change.
            ChangeType type = mode == DisplayMode.DRAWN_IN_3D ? ChangeType.DRAWN_ON_3D_MODIFIED
                    : mode == DisplayMode.DRAWN_IN_MAP ? ChangeType.DRAWN_ON_TOP_VIEW_MODIFIED : ChangeType.GROUP_DRAWN_MODIFIED;
            events.fire(type, this, false);
        }
    }

    public void setFinished(boolean finished) {
        this.finalState = finished;
    }

    public boolean isEditable() {
        // Editable only while neither locked nor finished; isReadOnly is the opposite.
        return !locked && !finalState;
    }

    // whether the content's data has been read in
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isReadOnly() {
        return !isEditable();
    }

    public boolean isShared() {
        return shared;
    }

    // shown distributed (the toolbar's distrib toggle)
    public boolean isDistributed() {
        return distributed;
    }

    public void toggleDistributed() {
        distributed = !distributed;
    }

    public boolean canShare() {
        // Can be shared only when it is not yet shared and not locked.
        return !shared && !locked;
    }

    public boolean isPlayable() {
        return playable;
    }

    // whether the content is played (the set editor's current page is); notify tells the project's listeners
    public void setPlayback(boolean playable, boolean notify) {
        this.playable = playable;
        if (notify)
            fireChange(ChangeType.GROUP_ACTIVE_MODIFIED, false, null);
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isStale() {
        return stale;
    }

    public void refresh() {
        stale = false;
    }

    // a content's table cell is its value under the column's key
    @Override
    public Object getCellValue(CheckItem column) {
        // null for a null column.
        return column != null ? getValue(column.getKey()) : null;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }

    // the settings kept with the content (an export's record and its source among them)
    // the content's view options: its settings store (GUESS)
    public ConfigStore getOptions() {
        return config;
    }

    public ConfigStore getConfig() {
        return config;
    }

    public Map<String, Object> getProperties() {
        return values;
    }

    // the values as a record row; fromPropertyMap reads such a row back
    public PropertyMap toPropertyMap() {
        PropertyMap map = new PropertyMap();
        map.putAll(values);
        return map;
    }

    // a record of a project file as ExportOperations writes one (a count, then key and value as text); the base path and
    // title are not read (GUESS: they resolve what the record names); none where the stream cannot be read
    // a stored record read from a plain data stream, as readRecord reads one
    public static PropertyMap readProperties(java.io.DataInputStream input, String basePath, String title) {
        return readRecord(new ByteSource(input), basePath, title);
    }

    public static PropertyMap readRecord(ByteSource input, String basePath, String title) {
        try {
            return ExportOperations.readRecord(input);
        } catch (IOException e) {
            Log.logger.error(e.toString());
            return null;
        }
    }

    public static AudioContent fromPropertyMap(PropertyMap map) {
        AudioContent content = new AudioContent(AppContext3.getInstance());
        // Keys become text through String.valueOf, so a null key is kept as "null". The new
        // content gets a fresh id and has no parent.
        map.forEach((key, value) -> content.values.put(String.valueOf(key), value));
        return content;
    }

    // a value kept under the name of an action or property key
    public void setProperty(Enum<?> key, Object value) {
        // Keyed by the constant's name, so constants of different enums with the same name share
        // one value.
        setValue(key.name(), value);
    }

    // the share state the content is in (ShareActionHandler: pending, refused or validated, in or out), kept as its properties are
    public void setActionState(ItemActionType state, boolean on) {
        setProperty(state, on);
    }

    public Object getProperty(Enum<?> key) {
        return values.get(key.name());
    }

    public String getPropertyString(Enum<?> key) {
        Object value = getProperty(key);
        return value == null ? null : value.toString();
    }

    // the share state by its code (GUESS: ItemActionType's order; 0 = NONE, a new layer is in no share action)
    public void setState(int code) {
        for (ItemActionType type : ItemActionType.values()) {
            // Only the type whose ordinal equals the code is switched on, and any others that were
            // on are switched off. NONE is never switched on; a code out of range switches all of
            // them off.
            boolean on = type != ItemActionType.NONE && type.ordinal() == code;
            if (on || Boolean.TRUE.equals(getProperty(type)))
                setActionState(type, on);
        }
    }

    // the share actions the content is in (set by setActionState), their names comma-separated; "" for none
    public String getState() {
        StringBuilder state = new StringBuilder();
        // The order follows the enum's declaration, not the order in which the states were set.
        for (ItemActionType type : ItemActionType.values()) {
            if (Boolean.TRUE.equals(getProperty(type)))
                state.append(state.length() == 0 ? "" : ",").append(type.name());
        }
        return state.toString();
    }

    // an upload's outcome: the share state set (NONE sets none), shared under the archive's path, the texts sent with it kept
    // (GUESS: under their own names)
    public void apply(ItemActionType state, String path, String comment, String notes, String description) {
        // States are only ever switched on here; others that are already on stay on.
        if (state != ItemActionType.NONE)
            setActionState(state, true);
        setProperty(ActionKey.SHARE, path);
        setValue("comment", comment);
        setValue("notes", notes);
        setValue("description", description);
    }

    // the name the content is shared under (its SHARE value), "" while it is not shared
    public String getShareName() {
        Object share = getProperty(ActionKey.SHARE);
        return share == null ? "" : share.toString();
    }

    public String getProperty(PropertyKey key) {
        Object value = values.get(key.name());
        return value == null ? null : value.toString();
    }

    // the value kept under the key's name, as getProperty(PropertyKey) reads it
    public void setPropertyValue(PropertyKey key, Object value) {
        setValue(key.name(), value);
    }

    public void setProperty(String key, Object value, boolean notify) {
        setValue(key, value);
        if (notify)
            updateDate = new Date();
    }

    // a value kept under the key's name, as getProperty(Enum) reads it; notify marks the content updated
    public void setValue(Keys key, Object value, boolean notify) {
        setProperty(key.name(), value, notify);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    // the values of this content as key/value pairs, in the order they were set
    public List<Pair> getPairs() {
        List<Pair> pairs = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.entrySet())
            pairs.add(new Pair<>(entry.getKey(), entry.getValue()));
        return pairs;
    }

    public Pair getSelectedPair() {
        return selectedPair;
    }

    public void setSelectedPair(Pair pair) {
        selectedPair = pair;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date date) {
        creationDate = date;
    }

    public Date getModificationDate() {
        return updateDate;
    }

    // the time of the last change, else of the creation
    public long getTimestamp() {
        // Falls back to the creation date.
        return (updateDate != null ? updateDate : creationDate).getTime();
    }

    // the contents of the tree that hold a document
    public int getDocumentCount() {
        // A one-element array, because the lambda cannot assign a local; this content counts when
        // it has a document.
        int[] count = { document != null ? 1 : 0 };
        forEachDescendant(child -> {
            if (child.document != null)
                count[0]++;
        });
        return count[0];
    }

    // the content's length is its duration (GUESS)
    public long getLength() {
        return duration;
    }

    // the changes held by the content and the contents under it (GUESS: one point per change)
    public int getPointCount() {
        int[] count = { items.size() };
        forEachDescendant(child -> count[0] += child.items.size());
        return count[0];
    }

    // this content and the contents under it that are groups
    public void collectGroups(List<AudioContent> groups) {
        // Pre-order: this content first, then the groups among its descendants at any depth.
        if (isGroup())
            groups.add(this);
        forEachDescendant(child -> {
            if (child.isGroup())
                groups.add(child);
        });
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public void setUpdateDate(Date date, boolean notify) {
        // notify is not read.
        updateDate = date;
    }

    public void setModificationDate(Date date, boolean notify) {
        setUpdateDate(date, notify);
    }

    public void resetCounter(AtomicLong counter, int step) {
        // Pre-order numbering: this content takes the counter's value, then each descendant in
        // turn, one step apart. Example: counter 10, step 5, one child gives 10 then 15.
        index = counter.getAndAdd(step);
        for (AudioContent child : children)
            child.resetCounter(counter, step);
    }

    public Evaluator getEvaluator() {
        return new Evaluator() {
            @Override
            public Object evaluate(String expression, String... flags) {
                // The expression is not read; the flags, joined with no separator, are what Lookup
                // resolves against this content.
                return Lookup.resolve(String.join("", flags), AudioContent.this);
            }
        };
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
