package unnamed;

// the folder a session writes into: where imported and inserted items go, its document and the events that tell of its
// changes (DirNode is one; the file importer's session on a new document is DocumentImportSession)
public interface DocumentSession {
	Document3 getDocument();

	EventDispatcher getEvents();

	// the content tree of the project the folder belongs to (a shape node takes its style from it)
	ContentTree getTree();
}
