package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;

// a camera offered in the view's combo box: its view data and options, watched by the views
public class Camera extends ComboItem {
	// where a camera comes from: the view itself, or the user
	public enum Origin {
		LOCAL, USER_DEFINED
	}

	private final List<Observer> observers = new ArrayList<>();
	private Object data;

	public Camera(Object data, Origin origin) {
		// This camera has no file and no name.
		this(data, null, origin, null, null);
	}

	/**
	 * The origin and the view are not stored. Only the name, the file and the data are kept.
	 */
	public Camera(Object data, File file, Origin origin, String name, Object view) {
		super(name, file);
		this.data = data;
	}

	public Camera(Camera other) {
		super(other.getName(), other.getFile());
		this.data = other.data;
		// The options are copied entry by entry, so a later change to either camera's map does not
		// reach the other.
		getOptions().putAll(other.getOptions());
	}

	public Object getData() {
		return data;
	}

	// takes over the other camera's view and options, and tells the observers
	public void copyFrom(ComboItem other) {
		Map<FieldKey, String> options = getOptions();
		options.clear();
		options.putAll(other.getOptions());
		if (other instanceof Camera camera)
			data = camera.data;
		// A copy of the list is walked, so an observer may add or remove observers while it is
		// being told.
		for (Observer observer : new ArrayList<>(observers))
			observer.update(null, this);
	}

	// the timeline items recorded from this camera (TreeAttacher adds each new one), in the order added; the observers
	// are told of each
	private final List<Account> items = new ArrayList<>();

	public void addItem(Account item) {
		// A null or already held item is ignored, and its observers hear nothing.
		if (item == null || items.contains(item))
			return;
		items.add(item);
		for (Observer observer : new ArrayList<>(observers))
			observer.update(null, item);
	}

	public List<Account> getItems() {
		return items;
	}

	// the folder of the file the camera was read from (an export's source files go there), none for one without a file
	public File getDirectory() {
		// The path is made absolute first, so a bare file name still has a parent folder.
		return getFile() != null ? getFile().getAbsoluteFile().getParentFile() : null;
	}

	// the camera's changes are taken up: the observers are told
	public void applyChanges() {
		for (Observer observer : new ArrayList<>(observers))
			observer.update(null, this);
	}

	public void addObserver(Observer observer) {
		if (!observers.contains(observer))
			observers.add(observer);
	}

	public void deleteObserver(Observer observer) {
		observers.remove(observer);
	}

	// the same view, whatever the names
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (!(other instanceof ComboItem item) || !isSameAs(item))
			return false;
		// A ComboItem that is not a Camera is equal once isSameAs holds. Two cameras also need
		// equal data.
		return !(other instanceof Camera camera) || Objects.equals(data, camera.data);
	}

	@Override
	public int hashCode() {
		// The hash comes only from the options, so changing the options of a camera held in a hash
		// set changes its hash.
		return getOptions().hashCode();
	}
}
