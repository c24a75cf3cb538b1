package unnamed;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A file the user subscribes to: where it is, what kind of content it holds, how it stands against the
 * copy taken in (its status) and how far its validation went (its origin).
 */
public class Options extends ExportOptions {
	private static final AtomicInteger ids = new AtomicInteger();

	private final Integer id = ids.incrementAndGet();
	private Path path;
	private ContentEncoding kind = ContentEncoding.NULL;
	private Status status = Status.UNDEFINED;
	private ProcessInfo origin;
	private Date date;
	private Date created;
	private long size;
	private long timestamp;
	private Workspace workspace;
	private Project2 project;
	private String name;
	private String label;
	private String notes;
	private int version;
	private Object options;
	private boolean selected;
	private boolean hidden;
	private boolean skipped;
	private String workDir;
	private String outputDir;
	private String owner;

	public static Options create(Path path, ContentEncoding kind) {
		Options entry = new Options();
		entry.path = path;
		entry.kind = kind == null ? ContentEncoding.NULL : kind;
		entry.refresh();
		return entry;
	}

	public static Options create(Path path, ContentEncoding kind, Project2 project) {
		Options entry = create(path, kind);
		entry.project = project;
		return entry;
	}

	// the fields are URL-encoded, so that any separator outside the encoded characters parts them
	public String toLine(String separator) {
		return String.join(separator, encode(getPathString()), encode(kind.name()), encode(status == null ? "" : status.name()),
				encode(origin == null ? "" : origin.name()), Long.toString(timestamp), Long.toString(date == null ? 0L : date.getTime()),
				Long.toString(size), encode(name), encode(label), encode(notes), Integer.toString(version),
				Boolean.toString(selected), Boolean.toString(skipped));
	}

	// reads a line that toLine wrote; null where it is not one
	public static Options parse(String line, Workspace curr) {
		if (line == null || line.isBlank())
			return null;
		String[] fields = line.trim().split("[^A-Za-z0-9.*_+%-]+", -1);
		if (fields.length < 13)
			return null;
		try {
			Options entry = new Options();
			entry.path = Paths.get(decode(fields[0]));
			entry.kind = ContentEncoding.valueOf(decode(fields[1]));
			String status = decode(fields[2]);
			entry.status = status.isEmpty() ? Status.UNDEFINED : Status.valueOf(status);
			String origin = decode(fields[3]);
			entry.origin = origin.isEmpty() ? null : ProcessInfo.valueOf(origin);
			entry.timestamp = Long.parseLong(fields[4]);
			long date = Long.parseLong(fields[5]);
			entry.date = date == 0L ? null : new Date(date);
			entry.size = Long.parseLong(fields[6]);
			entry.name = emptyToNull(decode(fields[7]));
			entry.label = emptyToNull(decode(fields[8]));
			entry.notes = emptyToNull(decode(fields[9]));
			entry.version = Integer.parseInt(fields[10]);
			entry.selected = Boolean.parseBoolean(fields[11]);
			entry.skipped = Boolean.parseBoolean(fields[12]);
			entry.workspace = curr;
			return entry;
		} catch (IllegalArgumentException e) {
			Log.logger.warn(e.toString());
			return null;
		}
	}

	private static String encode(String value) {
		return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private static String emptyToNull(String value) {
		return value.isEmpty() ? null : value;
	}

	private Annotation2 annotation;

	// the entry as an annotation of its project (its id, file and encoding); one object per entry
	public Annotation2 getAnnotation() {
		if (annotation == null) {
			annotation = ProjectFile.createAnnotation(path, kind, project);
			annotation.id = id;
		}
		return annotation;
	}

	// the context the entry belongs to: its project's
	public ClashContext getContext() {
		return project;
	}

	// the entry as its project keeps it (its file and kind: Annotation2.getSource/getType)
	public Annotation2 getSource() {
		return getAnnotation();
	}

	// what the entry's file holds
	public ContentEncoding getContent() {
		return kind;
	}

	// the group builder of the entry in its project's file set, found by the entry's id (GUESS: create is not read;
	// nothing makes one here)
	public Builder getBuilder(boolean create) {
		ClashContext context = getContext();
		ClashFileSet fileSet = context != null ? context.getFileSet() : null;
		return fileSet != null ? fileSet.findBuilder(id) : null;
	}

	// the entry's link in the project tree: its builder's
	public AnchorLink getAnchor(boolean create) {
		Builder builder = getBuilder(create);
		return builder != null ? builder.getLink() : null;
	}

	public Integer getId() {
		return id;
	}

	public Path getPath() {
		return path;
	}

	public String getPathString() {
		return path == null ? "" : path.toString();
	}

	public String getFileName() {
		return path == null || path.getFileName() == null ? "" : path.getFileName().toString();
	}

	public String getSourceName() {
		return getFileName();
	}

	public String getName() {
		return name != null ? name : getFileName();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel(boolean orName) {
		return label != null || !orName ? label : getName();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDisplayName() {
		return label != null ? label : getName();
	}

	public String getInfo() {
		return getDisplayName();
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getText() {
		return notes != null ? notes : getPathString();
	}

	public int getVersion() {
		return version;
	}

	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}

	public void setOutputDir(String outputDir) {
		this.outputDir = outputDir;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setOptions(Object options) {
		this.options = options;
	}

	public Workspace getWorkspace() {
		return workspace;
	}

	public void setWorkspace(Workspace workspace) {
		this.workspace = workspace;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void setState(Status status) {
		setStatus(status);
	}

	// a changed status dates the entry anew
	public void changeStatus(Status status) {
		if (this.status != status) {
			this.status = status;
			timestamp = System.currentTimeMillis();
		}
	}

	// a deleted entry keeps its status until it is set again explicitly
	public void applyStatus(Status status) {
		if (this.status != Status.DELETED)
			this.status = status;
	}

	// the status, with the file looked at again first where asked
	public Status getState(boolean refresh) {
		if (refresh) {
			refresh();
			if (path != null && !Files.exists(path))
				status = Status.DELETED;
		}
		return status;
	}

	// a removed entry: its file is gone (as SubscriptionPanel.purgeDeleted reads one)
	public boolean isRemoved() {
		return getState(false) == Status.DELETED;
	}

	public ProcessInfo getProcessState() {
		return origin;
	}

	public ProcessInfo getProcessInfo() {
		return origin;
	}

	// a new validation state; a submission that is pending counts a new version
	public void setStatus(ProcessInfo origin, boolean touch) {
		if (origin == ProcessInfo.PENDING && this.origin != ProcessInfo.PENDING)
			version++;
		this.origin = origin;
		if (touch)
			timestamp = System.currentTimeMillis();
	}

	// taken in before; with the validation asked for, a pending one does not count
	public boolean isProcessed(boolean validation) {
		boolean takenIn = status == Status.UP_TO_DATE || status == Status.OUTDATED;
		return takenIn && (!validation || origin != ProcessInfo.PENDING);
	}

	public boolean isTracked() {
		return status != null && status != Status.UNDEFINED && status != Status.UNKNOWN;
	}

	public boolean isLocalOnly() {
		return kind != ContentEncoding.Subscriptions && kind != ContentEncoding.ValidationProcess;
	}

	public boolean isValid() {
		return path != null && Files.exists(path) && status != Status.DELETED;
	}

	public boolean isComplete() {
		return status == Status.UP_TO_DATE && date != null;
	}

	public boolean isChecked() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isExcluded() {
		return hidden;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public boolean isIgnored() {
		return skipped;
	}

	public Date getDate(boolean refresh) {
		if (refresh || date == null)
			refresh();
		return date;
	}

	public Date getModified(boolean refresh) {
		return getDate(refresh);
	}

	public Date getCreated(boolean refresh) {
		if (refresh || created == null)
			refresh();
		return created;
	}

	public void setDate(Object savedAt) {
		if (savedAt instanceof Date d)
			date = d;
		else if (savedAt instanceof Number n)
			date = new Date(n.longValue());
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSize(long size) {
		this.size = size;
	}

	// reads the dates and the size of the file again
	public void refresh() {
		if (path == null || !Files.exists(path))
			return;
		try {
			BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
			date = new Date(attributes.lastModifiedTime().toMillis());
			created = new Date(attributes.creationTime().toMillis());
			size = attributes.size();
		} catch (IOException e) {
			Log.logger.warn(e.toString());
		}
	}

	public void copyFrom(Options other) {
		this.path = other.path;
		this.kind = other.kind;
		this.origin = other.origin;
		this.date = other.date;
		this.created = other.created;
		this.size = other.size;
		this.timestamp = other.timestamp;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
