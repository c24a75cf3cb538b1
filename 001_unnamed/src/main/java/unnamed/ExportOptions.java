package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import geometry2.Matrix;

/**
 * A file shared with the project: where it is, where it came from, how it stands against the shared copy
 * (its state) and what its validation gave (its status).
 */
public class ExportOptions {
	private Path path;
	private ChangeOrigin origin = ChangeOrigin.NULL;
	private EntryState state;
	private EntryStatus status;
	private Date date;
	private long size;
	private boolean checked;
	private boolean ignored;
	private boolean filteredOut;
	private String comment = "";
	private ActionCommand command;
	private Document3 document;
	// what a shared document record is given when it is made (ReviewDialog): its kind, project, name, people, id and folder
	private FileFlags kind;
	private ContentProject project;
	private String name, owner, creator, editor, id, folder;

	public ExportOptions() {
	}

	// an entry as toLine writes it (tab-separated: GUESS, the table's separator is in its hidden strings), for the command given
	public static ExportOptions fromLine(String line, ActionCommand command) {
		// toLine always ends with the two flags, so split's dropping of trailing empty fields
		// still leaves eight parts. Fields past the eighth are ignored.
		String[] parts = line.split("\t");
		if (parts.length < 8 || parts[0].isEmpty())
			return null;
		try {
			ExportOptions options = new ExportOptions();
			options.path = Path.of(parts[0]);
			// Path.of's InvalidPathException, valueOf on an unknown name and NumberFormatException
			// all extend IllegalArgumentException, so each gives a warning and null.
			options.origin = ChangeOrigin.valueOf(parts[1]);
			// An empty field stands for null, as toLine writes it.
			options.state = parts[2].isEmpty() ? null : EntryState.valueOf(parts[2]);
			options.status = parts[3].isEmpty() ? null : EntryStatus.valueOf(parts[3]);
			// Date and size are taken as written, not read from the file. A written 0 comes back
			// as the epoch, not null.
			options.date = new Date(Long.parseLong(parts[4]));
			options.size = Long.parseLong(parts[5]);
			options.checked = Boolean.parseBoolean(parts[6]);
			options.ignored = Boolean.parseBoolean(parts[7]);
			options.command = command;
			return options;
		} catch (IllegalArgumentException e) {
			Log.logger.warn(e.getMessage());
			return null;
		}
	}

	// the record the share actions keep for the path, where it came in by that origin
	public static ExportOptions find(Path path, ChangeOrigin origin) {
		ExportOptions record = AppContext3.getInstance().getStore().find(path);
		// A record kept under another origin is not returned, so load then makes a new one.
		return record != null && record.getOrigin() == origin ? record : null;
	}

	// the title the file is shared under: its name without extension
	public String getTitle() {
		String name = getName();
		int dot = name.lastIndexOf('.');
		// dot <= 0 keeps a leading-dot name whole: ".project" stays ".project", and "scan.e57"
		// gives "scan".
		return dot <= 0 ? name : name.substring(0, dot);
	}

	// the owner the record was given, else that of the file as its file system gives it; none where it cannot be read
	public String getOwner() {
		if (owner != null)
			return owner;
		try {
			// UnsupportedOperationException comes where the file system has no owner attribute.
			return path == null ? null : Files.getOwner(path).getName();
		} catch (IOException | UnsupportedOperationException e) {
			return null;
		}
	}

	public ActionCommand getCommand() {
		return command;
	}

	public void setCommand(ActionCommand command) {
		this.command = command;
	}

	// the document on the file, opened on first use
	public Document3 getDocument() {
		// A null from the factory leaves the field null, so the next call tries again.
		if (document == null && path != null)
			document = DocumentFactory.create(path, origin, null);
		return document;
	}

	// no document is open on the file
	public boolean isClosed() {
		// This is also true before the first getDocument, so "closed" includes "never opened".
		return document == null;
	}

	// the content of the file's origin in its document; with open the document is opened where it is not yet
	public AudioContent getContent(boolean open) {
		// Without open, only an already open document is asked, so no document is opened.
		Document3 doc = open ? getDocument() : document;
		return doc == null ? null : doc.find(origin);
	}

	public ContentProject getProject(boolean open) {
		AudioContent content = getContent(open);
		// Without content, the project the record was created with answers.
		return content == null ? project : content.getProject();
	}

	// the file's content is loaded in the project; with recheck its document is opened to look
	public boolean isLoaded(boolean recheck) {
		AudioContent content = getContent(recheck);
		return content != null && content.isLoaded();
	}

	// the record of the file that came in by that origin: the one kept, else a new one
	public static ExportOptions load(Path path, ChangeOrigin origin) {
		ExportOptions found = find(path, origin);
		// A new record is not stored until save is called.
		return found != null ? found : fromPath(path, origin);
	}

	// the placement of the record's document (GUESS: an imported file's matrix is its document's), none without one
	public Matrix getMatrix() {
		Document3 doc = getDocument();
		// A new Matrix is built on each call.
		return doc != null && doc.getMatrixData() != null ? new Matrix(doc.getMatrixData()) : null;
	}

	// a new record of a shared document of that kind at the path
	public static ExportOptions create(Path path, FileFlags kind, ContentProject project) {
		ExportOptions options = fromPath(path, ChangeOrigin.NULL);
		options.kind = kind;
		options.project = project;
		return options;
	}

	// a record of a camera's export: no project is kept (getProject(open) then answers the content's only)
	public static ExportOptions create(Path path, FileFlags kind, Camera camera) {
		// The camera is not read.
		return create(path, kind, (ContentProject) null);
	}

	// the record kept with the context's records, where find reads it
	public void save() {
		// The store keys by path, so a later save of the same path replaces this record.
		AppContext3.getInstance().getStore().record(this, kind);
	}

	// removes the record's file; false where there was none or it could not be removed
	public boolean delete() {
		try {
			// A missing file gives false. A null path gives false without touching the file
			// system.
			return path != null && Files.deleteIfExists(path);
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return false;
		}
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setModificationDate(Date date) {
		this.date = date;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public static ExportOptions fromPath(Path path, ChangeOrigin origin) {
		ExportOptions options = new ExportOptions();
		options.path = path;
		// Every way of making a record leaves the origin non-null, which toLine's origin.name()
		// depends on.
		options.origin = origin == null ? ChangeOrigin.NULL : origin;
		// Date and size are read at once; a missing file leaves the date null and the size 0.
		options.refreshDate();
		return options;
	}

	public Path getPath() {
		return path;
	}

	// what the record carries to the project it is filed in (FileExporter): its file (GUESS)
	public Path getPayload() {
		return path;
	}

	public String getFilePath() {
		// An empty string, not null, stands for no path, so toLine never writes "null".
		return path == null ? "" : path.toString();
	}

	public String getFileName() {
		return getFilePath();
	}

	public String getName() {
		if (name != null)
			return name;
		// getFileName is null for a root path.
		return path == null || path.getFileName() == null ? "" : path.getFileName().toString();
	}

	// the text a notice shows for the file: where it is, then where it came from, how it stands and since when
	public String getDescription() {
		StringBuilder text = new StringBuilder(getFilePath());
		// Each part goes on its own line, and only when it is set.
		if (origin != ChangeOrigin.NULL)
			text.append('\n').append(origin);
		if (state != null)
			text.append('\n').append(state);
		if (date != null)
			text.append('\n').append(date);
		return text.toString();
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public EntryState getState() {
		return state;
	}

	public void setState(EntryState state) {
		this.state = state;
	}

	// a deleted entry keeps its state until it is set again explicitly
	public void updateState(EntryState state) {
		// Once DELETED, the state moves on only through setState or changeState.
		if (this.state != EntryState.DELETED)
			this.state = state;
	}

	public void changeState(EntryState state) {
		// Date and size are reread only on a real change; setting the same state again does
		// nothing.
		if (this.state != state) {
			this.state = state;
			refreshDate();
		}
	}

	public boolean isInitialized() {
		return state != null;
	}

	public EntryStatus getStatus() {
		return status;
	}

	// the validation status; with refresh the file's date and size are read again, as a state change does
	public void setStatus(EntryStatus status, boolean refresh) {
		this.status = status;
		if (refresh)
			refreshDate();
	}

	public EntryStatus getValidationStatus() {
		return status;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public ChangeOrigin getOrigin() {
		return origin;
	}

	// set when the table's filter hides the entry
	public void setFilteredOut(boolean filteredOut) {
		this.filteredOut = filteredOut;
	}

	public boolean isFilteredOut() {
		return filteredOut;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isExcluded() {
		return ignored;
	}

	public boolean isOrphaned() {
		return path == null || !Files.exists(path);
	}

	// the file is there and its validation did not fail
	public boolean isLocallyValid() {
		return !isOrphaned() && status != EntryStatus.ERROR;
	}

	public boolean isValid() {
		// A null status or state passes; only ERROR, REFUSED, DELETED or a missing file make a
		// record invalid.
		return isLocallyValid() && status != EntryStatus.REFUSED && state != EntryState.DELETED;
	}

	public Date getDate(boolean refresh) {
		// A null date is read from the file even without refresh.
		if (refresh || date == null)
			refreshDate();
		return date;
	}

	// the file the export was made from
	public Path getSourcePath() {
		return path;
	}

	// the format the file is in: its extension (GUESS)
	public String getFormat() {
		String name = getName();
		int dot = name.lastIndexOf('.');
		// Unlike getTitle, a leading dot counts: ".project" gives "project". A name without a dot
		// gives "".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public Date getModified(boolean refresh) {
		return getDate(refresh);
	}

	public void setTimestamp(long timestamp) {
		date = new Date(timestamp);
	}

	public long getTimestamp() {
		// getDate(false) may read the file when no date is held. The result is 0 where none can be
		// read.
		return getDate(false) == null ? 0L : date.getTime();
	}

	public long getSize() {
		return size;
	}

	// reads the date and size of the file again
	public void refreshDate() {
		// Without a path, the old date and size stay.
		if (path == null)
			return;
		try {
			date = new Date(Files.getLastModifiedTime(path).toMillis());
			size = Files.size(path);
		} catch (IOException e) {
			// An unreadable file clears both instead of keeping the old values.
			date = null;
			size = 0L;
		}
	}

	public void copyFrom(ExportOptions other) {
		// Only location, origin, status, date and size are copied. State, flags, comment, command
		// and document stay this record's own.
		this.path = other.path;
		this.origin = other.origin;
		this.status = other.status;
		this.date = other.date;
		this.size = other.size;
	}

	public String toLine(String separator) {
		// The eight fields are in fromLine's order, and a missing date is written as 0. The
		// separator must not occur in the path.
		return String.join(separator, getFilePath(), origin.name(), state == null ? "" : state.name(),
				status == null ? "" : status.name(), Long.toString(getTimestamp()), Long.toString(size),
				Boolean.toString(checked), Boolean.toString(ignored));
	}

	@Override
	public String toString() {
		return getName();
	}
}
