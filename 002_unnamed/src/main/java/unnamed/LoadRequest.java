package unnamed;

// what ResourceFactory needs to read one solid of a project file: the entry's header (id, stream, path), the resources
// it is made with, whether its body is read too, the file's version, the cache folder and the shape's name
// (GUESS: the order of ResourceFactory.read's arguments)
public class LoadRequest {

	private final EntryHeader header;
	private final AppContext6 resources;
	private final boolean readBody;
	private final String version;
	private final String path;
	private final String shapeName;

	/**
	 * All values are kept as given, with no checks; nulls are stored as they are.
	 */
	public LoadRequest(EntryHeader header, AppContext6 resources, boolean readBody, String version, String path, String shapeName) {
		this.header = header;
		this.resources = resources;
		this.readBody = readBody;
		this.version = version;
		this.path = path;
		this.shapeName = shapeName;
	}

	public EntryHeader getHeader() {
		return header;
	}

	public AppContext6 getResources() {
		return resources;
	}

	public boolean isReadBody() {
		return readBody;
	}

	public String getVersion() {
		return version;
	}

	public String getPath() {
		return path;
	}

	public String getShapeName() {
		return shapeName;
	}
}
