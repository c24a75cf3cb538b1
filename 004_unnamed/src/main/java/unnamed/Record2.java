package unnamed;

import geometry.Coordinate;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

// a record imported into a project: its id, place, notes, image, type and named properties, linked to the
// structure node it was filed under; each setter's touch flag stamps the record as modified now
public class Record2 {
	private final AppContext4 context;
	private final Project2 project;
	private final Map<String, Object> properties = new LinkedHashMap<>();
	private Date created;
	private Date modified;
	private String id;
	private Coordinate location;
	private Object frame;
	private String notes;
	private PathValue image;
	private String type;
	private AnchorLink link;
	private String linkName;

	// a detached record, in no project
	public Record2() {
		this(null, null);
	}

	public Record2(AppContext4 context, Project2 project) {
		this.context = context;
		this.project = project;
	}

	/**
	 * Only touching setters restamp modified. setCreated and setModified set stamps directly.
	 */
	private void touch(boolean touch) {
		if (touch) {
			modified = new Date();
		}
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setId(String id, boolean touch) {
		this.id = id;
		touch(touch);
	}

	// the record's key is its id
	public String getKey() {
		return id;
	}

	// the place, in the frame given (null: the project's own frame)
	public void setLocation(Coordinate location, Object frame, boolean touch) {
		this.location = location;
		this.frame = frame;
		touch(touch);
	}

	// append: add the text to the notes there are, on a line of its own
	public void setNotes(String notes, boolean touch, boolean append) {
		// Null or empty notes are replaced, not joined, so no leading line separator appears.
		if (append && this.notes != null && !this.notes.isEmpty()) {
			this.notes = this.notes + System.lineSeparator() + notes;
		} else {
			this.notes = notes;
		}
		touch(touch);
	}

	public void setImage(PathValue image, boolean touch) {
		this.image = image;
		touch(touch);
	}

	// replace: false keeps a type the record has already
	public void setType(String type, boolean touch, boolean replace) {
		// The stamp changes only when the type is actually set.
		if (replace || this.type == null) {
			this.type = type;
			touch(touch);
		}
	}

	public void setProperty(String key, Object value, boolean touch) {
		// LinkedHashMap keeps insertion order, and setting an existing key keeps its place.
		properties.put(key, value);
		touch(touch);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void removeProperty(String key, boolean touch) {
		// Removing an absent key, or one mapped to null, leaves the stamp alone.
		if (properties.remove(key) != null) {
			touch(touch);
		}
	}

	// files the record under the structure node of the link, by the name given (null: the record's key)
	public void setLink(AnchorLink link, String name) {
		this.link = link;
		// Falls back to the id held at call time. A later setId leaves linkName unchanged.
		this.linkName = name != null ? name : id;
	}
}
