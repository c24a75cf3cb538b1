package unnamed;

import java.io.File;
import java.nio.file.Path;

public class ContentInfo implements Component2 {
    /**
     * The raw content, dropped by release and by setData unless the bytes are kept.
     */
    public byte[] bytes;
    public String format;
    public String sourceName;
    public String sourceDescription;
    public boolean priority;
    // what an export notes of the linked document: its title, solid count, display state and the transfer's extent
    // (GUESS: int sizes)
    public String title;
    public int count;
    public boolean hidden;
    public boolean locked;
    public int width;
    public int height;
    public int depth;

    private final Path path;
    private final ChangeOrigin kind;
    /**
     * ContentListFile.load passes the project context here.
     */
    private Object attachment;
    private Object data;
    private Document3 document;
    // where the linked document stands: its kind's code and its file
    private Document3.Location location;

    /**
     * The path may be null; getFile then returns null and getName an empty name.
     */
    public ContentInfo(Path path, ChangeOrigin kind, Object attachment) {
        this.path = path;
        this.kind = kind;
        this.attachment = attachment;
    }

    public Path getPath() {
        return path;
    }

    public File getFile() {
        return path == null ? null : path.toFile();
    }

    /**
     * Empty for a null path and for a root path, which has no file name.
     */
    public String getName() {
        return path == null || path.getFileName() == null ? "" : path.getFileName().toString();
    }

    public ChangeOrigin getKind() {
        return kind;
    }

    public Object getAttachment() {
        return attachment;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data, boolean keepBytes) {
        this.data = data;
        // Passing false frees the raw bytes once they have become data.
        if (!keepBytes)
            bytes = null;
    }

    public Document3.Location getLocation() {
        return location;
    }

    public void setLocation(Document3.Location location) {
        this.location = location;
    }

    // the document that owns the content
    public void setOwner(Document3 owner) {
        // Same as setDocument.
        setDocument(owner);
    }

    // the project of that document, none while no project holds it
    public AppContext6 getProject() {
        return document != null ? document.getContext() : null;
    }

    public Document3 getDocument() {
        return document;
    }

    public void setDocument(Document3 document) {
        this.document = document;
    }

    // drops the loaded content; the description of the file stays
    public void release() {
        // Path, kind, attachment, location and the public fields are kept.
        data = null;
        bytes = null;
        document = null;
    }
}
