package unnamed;

import java.util.Date;

// an import's session on one document: the content tree that imported pages go to, the project it belongs to, and the events
// that tell of its changes
public class DocumentImportSession {
	private final ContentTree document;
	private final Project2 project;
	private EventDispatcher events;

	public DocumentImportSession(ContentTree document, Project2 project) {
		this.document = document;
		this.project = project;
	}

	// a session on a new document of that name, created at the date, in the project of the parent session (GUESS: the
	// strict and read-only flags are not kept: nothing reads them back)
	public static DocumentImportSession create(AppContext2 context, String name, DocumentImportSession parent, boolean strict, boolean readOnly, Date created) {
		ContentTree document = new ContentTree(context);
		document.setTitle(name, false);
		document.setCreated(created);
		// Modified is set equal to created, so a new document shows no change since its creation.
		document.setModified(created, false);
		// Without a parent session the project is null.
		return new DocumentImportSession(document, parent != null ? parent.getProject() : null);
	}

	public ContentTree getDocument() {
		return document;
	}

	public Project2 getProject() {
		return project;
	}

	// the events of this document, made on first use
	public EventDispatcher getEvents() {
		// Made on first use, so a session that is never asked for events keeps none.
		if (events == null)
			events = new EventDispatcher(false, null);
		return events;
	}
}
