package app.image;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;

/**
 * Content of type T read on demand through readContent; every setTexture tells each listener
 * through isEquivalent.
 */
public abstract class TextureSource<T> {

	protected final Class<T> type;
	protected final Object resources;
	private final List<Bindable<? super T>> listeners = new CopyOnWriteArrayList<>();
	private T value;
	private boolean loaded;
	private boolean readOnly;
	private long lastModified;

	protected TextureSource(Class<T> type, Object resources) {
		this.type = type;
		this.resources = resources;
	}

	public static boolean isValid(TextureSource<?> source) {
		return source != null && source.isLoaded();
	}

	public synchronized T getValue() {
		return value;
	}

	public T getImage() {
		return getValue();
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	/**
	 * Never starts a read, because isAvailable(boolean) only reports the loaded flag.
	 */
	public boolean exists() {
		return isAvailable(false);
	}

	// whether the content is loaded or can be loaded now; loads it when it is not yet
	public boolean isAvailable() {
		return isLoaded() || resolve() != null;
	}

	public boolean isAvailable(boolean forEdit) {
		return isLoaded();
	}

	public synchronized boolean isReadOnly() {
		return readOnly;
	}

	public synchronized void setReadOnly(boolean value) {
		this.readOnly = value;
	}

	public long lastModified() {
		return lastModified;
	}

	/**
	 * Loaded follows the new value, so a null read leaves the source unloaded and the next resolve
	 * reads again. Listeners are called after the fields are set, so they see the new value.
	 */
	protected void setTexture(T newValue) {
		synchronized (this) {
			this.value = newValue;
			this.loaded = newValue != null;
			this.lastModified = System.currentTimeMillis();
		}
		for (Bindable<? super T> listener : listeners) {
			listener.isEquivalent(this);
		}
	}

	/**
	 * Reads only while not loaded. A failed read is logged, not thrown, and the current value is
	 * returned. After refresh that value is the old one.
	 */
	public synchronized T resolve() {
		if (!loaded) {
			try {
				setTexture(readContent());
			} catch (IOException e) {
				Log.logger.error("cannot load " + this + ": " + e.getMessage());
			}
		}
		return value;
	}

	public T texture() {
		return resolve();
	}

	/**
	 * Completes at once when loaded; otherwise resolve runs on the common pool, and a failed read
	 * completes with null, not exceptionally.
	 */
	public CompletableFuture<T> whenLoaded() {
		synchronized (this) {
			if (loaded) return CompletableFuture.completedFuture(value);
		}
		return CompletableFuture.supplyAsync(this::resolve);
	}

	/**
	 * Unlike resolve, the read runs outside the lock, and a failure is thrown to the caller with
	 * the state left as it was.
	 */
	public T load() throws IOException {
		synchronized (this) {
			if (loaded) return value;
		}
		T content = readContent();
		setTexture(content);
		return content;
	}

	protected T readContent() throws IOException {
		return loadImage();
	}

	protected T loadImage() throws IOException {
		throw new IOException("no content loader for " + this);
	}

	/**
	 * Clears only the flag; value and listeners stay. Returns whether the new read produced a
	 * value.
	 */
	public boolean refresh() {
		synchronized (this) {
			loaded = false;
		}
		resolve();
		return isLoaded();
	}

	public boolean invalidate() {
		onUnload();
		return true;
	}

	void onUnload() {
		synchronized (this) {
			value = null;
			loaded = false;
		}
	}

	/**
	 * Drops the content and every listener.
	 */
	void recycle() {
		onUnload();
		detach();
	}

	protected void detach() {
		listeners.clear();
	}

	public boolean canReload(boolean monitor) {
		return refresh();
	}

	public boolean reload(boolean monitor) {
		return canReload(monitor);
	}

	public long byteSize(boolean compressed) {
		return getMemorySize(compressed);
	}

	public long getMemorySize(boolean originalSize) {
		return 0L;
	}

	public TextureSource<T> addListener(Bindable<? super T> listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
		return this;
	}

	public TextureSource<T> removeListener(Bindable<? super T> listener) {
		listeners.remove(listener);
		return this;
	}

	protected <G> boolean sameContent(TextureSource<G> other) {
		return this == other;
	}

	protected <G> boolean isSameSource(TextureSource<G> other) {
		return sameContent(other);
	}

	public Object getSource() {
		return getKey();
	}

	public Nullable getType() {
		return Nullable.FILE;
	}

	public SourceType getSourceType() {
		return SourceType.MEMORY;
	}

	/**
	 * Built from the identity hash, so two sources with equal content still get different keys.
	 */
	public unnamed.ResourceId getKey() {
		return new unnamed.ResourceId(type.getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this)));
	}

	@Override
	public String toString() {
		return type.getSimpleName() + (isLoaded() ? " (loaded)" : "");
	}
}
