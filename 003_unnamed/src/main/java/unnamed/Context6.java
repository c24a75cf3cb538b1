package unnamed;

import geom.Transform;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class Context6 {
	public AttributeMap attributes;
	public String loaderName;
	public int byteCount;
	public boolean visible;
	public boolean locked;
	public byte[] data;
	public String tag;
	public String label;
	private final Path path;
	private final ImportKind kind;
	private Document2 document;
	private Document2 owner;
	private Transform transform;
	private DocumentBinding binding;

	public Context6(Path path, ImportKind kind) {
		this.path = path;
		this.kind = kind;
	}

	public Path getPath() {
		return path;
	}

	public Path getFolder() {
		// No path gives no folder, and a path without a parent also gives null.
		return path != null ? path.getParent() : null;
	}

	public ImportKind getKind() {
		return kind;
	}

	public Document2 getDocument() {
		return document;
	}

	public void setDocument(Document2 document) {
		this.document = document;
	}

	public void attachTo(Document2 owner) {
		this.owner = owner;
	}

	public void setTransform(Transform transform) {
		this.transform = transform;
	}

	public DocumentBinding getBinding() {
		return binding;
	}

	void setBinding(DocumentBinding binding) {
		this.binding = binding;
	}

	// a change of the binding the context loads, posted on the bus with the binding (as Item4's changes are); the
	// listeners heard decide how far it reaches
	public void fireChanged(ChangeType type, DocumentBinding binding, boolean deep, Object detail) {
		// Only the type and the binding passed in reach the bus; the binding this context holds is
		// not what gets posted.
		EventBus.getInstance().post(type, binding);
	}

	public byte[] getContent() {
		return data;
	}

	public void setContent(byte[] content, boolean copy) {
		// With copy set, later changes to the caller's array do not reach this context. Without
		// it, the array is shared.
		this.data = content != null && copy ? content.clone() : content;
		// byteCount follows the array given; null content gives 0.
		this.byteCount = content != null ? content.length : 0;
	}

	public void reload() {
		// A missing path, a folder or a file that does not exist leaves the content as it was.
		if (path == null || !Files.isRegularFile(path)) return;
		try {
			// The bytes are freshly read and belong to no one else, so no copy is taken.
			setContent(Files.readAllBytes(path), false);
		} catch (IOException e) {
			// A failed read is logged and the old content is kept.
			Log.LOGGER.error(e.getMessage(), e);
		}
	}
}
