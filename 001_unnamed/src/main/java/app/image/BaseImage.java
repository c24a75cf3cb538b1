package app.image;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;

public abstract class BaseImage<T> {
	private final Class<T> valueType;
	private final Context context;
	private final List<ResourceFilter<? super T>> listeners = new CopyOnWriteArrayList<>();
	private T value;
	private boolean loaded;
	private boolean readOnly;

	protected BaseImage(Class<T> valueType, Context context) {
		this.valueType = valueType;
		this.context = context;
	}

	public Class<T> getValueType() {
		return valueType;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * loads at most once until onClose(); listeners are told outside the lock, so a slow listener
	 * never holds up another thread's getValue()
	 */
	public T getValue() {
		boolean read = false;
		synchronized (this) {
			if (!loaded) {
				try {
					value = readText();
				} catch (IOException e) {
					Log.LOGGER.error(Log.describe(e));
				}
				// set even when the read threw, so a failed read leaves null and is not tried
				// again until onClose()
				loaded = true;
				read = true;
			}
		}
		// fireChanged() calls getValue() again; loaded is already true, so that call neither reads
		// nor fires again
		if (read) {
			fireChanged();
		}
		synchronized (this) {
			return value;
		}
	}

	// the value if it has been loaded, without loading it
	public synchronized T getLoaded() {
		return loaded ? value : null;
	}

	protected void setValue(T newValue) {
		synchronized (this) {
			value = newValue;
			loaded = true;
		}
		fireChanged();
	}

	// the request the value is loaded from
	public abstract Object getResource();

	protected abstract T readText() throws IOException;

	public abstract long sizeInBytes(boolean net);

	public abstract ResourceType getScope();

	public abstract boolean isReady(boolean recheck);

	public synchronized void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	protected <R> boolean matches(BaseImage<R> other) {
		return this == other;
	}

	public synchronized boolean isUpToDate() {
		return loaded;
	}

	public synchronized boolean isDirty(boolean recheck) {
		return !loaded;
	}

	/**
	 * 0 while nothing is loaded, so asking for the size never starts a read
	 */
	public long getCachedSize() {
		return isUpToDate() ? sizeInBytes(false) : 0;
	}

	// drops the loaded value; the next getValue() reads it again
	void onClose() {
		synchronized (this) {
			value = null;
			loaded = false;
		}
	}

	public BaseImage<T> withFilter(ResourceFilter<? super T> filter) {
		addListener(filter);
		return this;
	}

	public BaseImage<T> addListener(ResourceFilter<? super T> listener) {
		// null and a listener already present are ignored, so each listener is told at most once
		// per change
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
		return this;
	}

	public void removeListener(ResourceFilter<? super T> listener) {
		listeners.remove(listener);
	}

	/**
	 * a listener whose test fails is skipped and, when weak, dropped; the copy-on-write list lets
	 * it be removed while the loop runs. Only ResultListener instances get onChange
	 */
	@SuppressWarnings("unchecked")
	protected void fireChanged() {
		T current = getValue();
		for (ResourceFilter<? super T> listener : listeners) {
			if (!listener.test(this)) {
				if (listener.isWeak()) {
					listeners.remove(listener);
				}
				continue;
			}
			if (listener instanceof ResultListener) {
				((ResultListener<T>) listener).onChange(current, this);
			}
		}
	}

	@Override
	public String toString() {
		return valueType.getSimpleName() + "[" + value + "]";
	}
}
