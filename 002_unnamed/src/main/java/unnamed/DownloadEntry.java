package unnamed;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadEntry {
    // fields of a report line, in the order toReportLine writes them
    private static final String FIELD_SEPARATOR = "\t";
    private static final int FIELD_COUNT = 11;
    private static final long RECENT_MILLIS = TimeUnit.DAYS.toMillis(7);
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Path, DownloadEntry> ENTRIES = new ConcurrentHashMap<>();

    private final long id = NEXT_ID.getAndIncrement();
    private Path path;
    private ChangeOrigin kind;
    private AppContext6 context;
    private ContentInfo content;
    private Document5 document;
    private DirNode dirNode;
    private Document3 documentModel;
    private EntryState state = EntryState.NEW;
    private ActivityStatus status;
    private String fileName;
    private String displayName;
    private String owner;
    // the name of the key set the entry's defaults come from (an exported copy records it)
    private String defaults;
    private String note = "";
    private Path sourceRoot;
    private Path targetRoot;
    private long timestamp;
    private long revision;
    private long length;
    private boolean flagged;
    private boolean held;
    private boolean missing;
    private boolean saved;

    private DownloadEntry(Path path, ChangeOrigin kind, AppContext6 context) {
        this.path = path.toAbsolutePath();
        this.kind = kind;
        this.context = context;
        this.content = new ContentInfo(this.path, kind, this);
        this.fileName = this.path.getFileName() == null ? "" : this.path.getFileName().toString();
        File file = this.path.toFile();
        if (file.exists()) {
            timestamp = file.lastModified();
            length = file.length();
            saved = true;
        }
    }

    public static DownloadEntry create(Path path, ChangeOrigin kind) {
        return create(path, kind, null);
    }

    public static DownloadEntry create(Path path, ChangeOrigin kind, AppContext6 context) {
        DownloadEntry entry = new DownloadEntry(path, kind, context);
        ENTRIES.put(entry.path, entry);
        return entry;
    }

    // the entry made last for this path, if it is of the given kind
    public static DownloadEntry find(Path path, ChangeOrigin kind) {
        if (path == null)
            return null;
        DownloadEntry entry = ENTRIES.get(path.toAbsolutePath());
        if (entry == null || (kind != null && entry.kind != kind))
            return null;
        return entry;
    }

    public static DownloadEntry parse(String line, Document5 document) {
        if (line == null || line.isEmpty())
            return null;
        String[] fields = line.split(FIELD_SEPARATOR, FIELD_COUNT);
        if (fields.length < FIELD_COUNT)
            return null;
        try {
            DownloadEntry entry = create(Paths.get(fields[0]), ChangeOrigin.valueOf(fields[1]));
            entry.state = EntryState.valueOf(fields[2]);
            entry.status = fields[3].isEmpty() ? null : ActivityStatus.valueOf(fields[3]);
            entry.timestamp = Long.parseLong(fields[4]);
            entry.revision = Long.parseLong(fields[5]);
            entry.length = Long.parseLong(fields[6]);
            entry.fileName = fields[7];
            entry.displayName = fields[8].isEmpty() ? null : fields[8];
            entry.owner = fields[9].isEmpty() ? null : fields[9];
            entry.note = fields[10];
            entry.document = document;
            return entry;
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    public String toReportLine(String delimiter) {
        return String.join(delimiter,
                path.toString(),
                kind.name(),
                state.name(),
                status == null ? "" : status.name(),
                String.valueOf(timestamp),
                String.valueOf(revision),
                String.valueOf(length),
                fileName == null ? "" : fileName,
                displayName == null ? "" : displayName,
                owner == null ? "" : owner,
                note == null ? "" : note);
    }

    public void copyFrom(DownloadEntry other) {
        kind = other.kind;
        status = other.status;
        timestamp = other.timestamp;
        revision = other.revision;
        length = other.length;
        fileName = other.fileName;
        displayName = other.displayName;
        owner = other.owner;
        note = other.note;
        sourceRoot = other.sourceRoot;
        targetRoot = other.targetRoot;
        saved = other.saved;
        content = new ContentInfo(path, kind, this);
    }

    // reads size and time of the file again
    public void refresh() {
        File file = path.toFile();
        saved = file.exists();
        if (saved) {
            timestamp = file.lastModified();
            length = file.length();
        } else {
            state = EntryState.DELETED;
        }
    }

    public String describe() {
        return getName() + " (" + path + ", " + state + ")";
    }

    public long getId() {
        return id;
    }

    public Path getPath() {
        return path;
    }

    public String getPathString() {
        return path.toString();
    }

    public URL getUrl() {
        try {
            return path.toUri().toURL();
        } catch (MalformedURLException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public String getSource() {
        return sourceRoot == null ? path.toString() : sourceRoot.relativize(path).toString();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getName() {
        return displayName != null && !displayName.isEmpty() ? displayName : fileName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTitle(boolean withState) {
        return withState ? getName() + " [" + state + "]" : getName();
    }

    public String getLabel() {
        return fileName;
    }

    public String getDetails() {
        return path + " (" + length + ")";
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note == null ? "" : note;
    }

    public String getValue() {
        return defaults;
    }

    // the project the entry belongs to, none for an entry made on its own
    public AppContext6 getContext() {
        return context;
    }

    public void setDefaults(String defaults) {
        this.defaults = defaults;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setUser(String user) {
        if (owner == null)
            owner = user;
    }

    public long getLength() {
        return length;
    }

    public long getRevision() {
        return revision;
    }

    public Date getDate(boolean current) {
        if (current && Files.exists(path))
            return new Date(path.toFile().lastModified());
        return new Date(timestamp);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isRecent() {
        return System.currentTimeMillis() - timestamp < RECENT_MILLIS;
    }

    public ContentInfo getContent() {
        return content;
    }

    public ContentInfo getInfo() {
        return content;
    }

    public Document5 getDocument() {
        return document;
    }

    public void setDocument(Document5 document) {
        this.document = document;
    }

    public DirNode getDirNode(boolean create) {
        if (dirNode == null && create) {
            dirNode = new DirNode();
            dirNode.setDocument(getDocumentModel(true));
        }
        return dirNode;
    }

    public DirNode getNode(boolean create) {
        return getDirNode(create);
    }

    public Document3 getDocumentModel(boolean create) {
        if (documentModel == null && create) {
            documentModel = toDocument(false);
        }
        return documentModel;
    }

    public Document3 toDocument(boolean withNote) {
        Document3 doc = new Document3();
        doc.setFile(path.toFile());
        doc.setTitle(withNote && !note.isEmpty() ? getName() + " - " + note : getName(), false);
        return doc;
    }

    public EntryState getState() {
        return state;
    }

    // with force the file on disk is looked at first
    public EntryState getState(boolean force) {
        if (force)
            refresh();
        return state;
    }

    public void setState(EntryState state) {
        this.state = state;
    }

    public void markAs(EntryState state) {
        this.state = state;
        if (state == EntryState.DELETED)
            saved = false;
    }

    public void changeState(EntryState state) {
        if (this.state != state)
            setState(state);
    }

    // the entry's file was deleted
    public boolean isRemoved() {
        return state == EntryState.DELETED;
    }

    public boolean isStale(boolean includeMissing) {
        return state == EntryState.DELETED || (includeMissing && missing);
    }

    public ActivityStatus getStatus() {
        return status;
    }

    public ActivityStatus getActivityStatus() {
        return status;
    }

    public void setStatus(ActivityStatus status, boolean clearFlags) {
        this.status = status;
        if (clearFlags) {
            flagged = false;
            held = false;
        }
    }

    // the action the user chose last: ignored entries are held, chosen ones flagged
    public UserAction getPendingAction() {
        if (held)
            return UserAction.IGNORE;
        if (flagged)
            return state == EntryState.OUTDATED ? UserAction.UPDATE : UserAction.SUBSCRIBE;
        return null;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setHeld(boolean held) {
        this.held = held;
    }

    public boolean isLocked() {
        return held;
    }

    public void setMissing(boolean missing) {
        this.missing = missing;
    }

    public boolean isIncluded() {
        return !missing;
    }

    public boolean isDisabled() {
        return kind == ChangeOrigin.NULL;
    }

    public boolean isManaged() {
        return kind == ChangeOrigin.Subscriptions;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isValid() {
        return state != EntryState.DELETED && Files.exists(path);
    }

    public void setSourceRoot(Path sourceRoot) {
        this.sourceRoot = sourceRoot;
    }

    public void setTargetRoot(Path targetRoot) {
        this.targetRoot = targetRoot;
    }
}
