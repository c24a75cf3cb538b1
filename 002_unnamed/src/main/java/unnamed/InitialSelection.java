package unnamed;

import geometry.Geometry2;
import geometry.Transform;

import java.util.HashMap;
import java.util.Map;

// a point read from a record row (RecordImporter): a page with a position, note, link, symbol and named attributes
public class InitialSelection extends Document3 {
	// the workspace the point was read into; null for a row read on its own
	private final AppContext6 context;
	private final Map<String, Object> namedAttributes = new HashMap<>();
	private Geometry2 position;
	private Transform frame;
	private String note = "";
	private BrowserLauncher link;
	private String symbol;

	public InitialSelection() {
		// A point made this way has no workspace, so getContext gives null.
		this.context = null;
	}

	public InitialSelection(AppContext3 app, AppContext6 context) {
		super(app);
		this.context = context;
	}

	public AppContext6 getContext() {
		return context;
	}

	public Geometry2 getPosition() {
		return position;
	}

	// the point and the frame it is given in (null: the workspace's own)
	public void setPosition(Geometry2 position, Transform frame, boolean notify) {
		this.position = position;
		this.frame = frame;
	}

	public Transform getFrame() {
		return frame;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note, boolean append, boolean notify) {
		String text = note == null ? "" : note;
		// A null note counts as empty. Appending adds a newline only when text is already there,
		// so "a" followed by "b" gives "a\nb".
		this.note = append && !this.note.isEmpty() ? this.note + "\n" + text : text;
	}

	public BrowserLauncher getLink() {
		return link;
	}

	public void setLink(BrowserLauncher link, boolean notify) {
		this.link = link;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol, boolean notify, boolean record) {
		this.symbol = symbol;
	}

	public Object getAttribute(String name) {
		return namedAttributes.get(name);
	}

	public void setAttribute(String name, Object value, boolean notify) {
		// A null value removes the attribute, so getAttribute cannot tell a null value from one
		// that was never set.
		if (value == null)
			namedAttributes.remove(name);
		else
			namedAttributes.put(name, value);
	}

	public void removeAttribute(String name, boolean notify) {
		namedAttributes.remove(name);
	}

	// puts the point under the page (none: it stays on its own)
	public void setParent(Document3 parent, Document3 before) {
		// The point goes wherever addChild puts it. With a null parent it stays unattached.
		if (parent != null)
			parent.addChild(this);
	}
}
