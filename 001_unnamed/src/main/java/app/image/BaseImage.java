package app.image;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseImage<T> {
	private final Class<T> valueType;
	private final Context context;
	private final List<ResourceFilter<? super T>> listeners = new CopyOnWriteArrayList<>();
	private T value;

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

	public synchronized T getValue() {
		return value;
	}

	protected void setValue(T newValue) {
		synchronized (this) {
			value = newValue;
		}
		fireChanged();
	}

	public BaseImage<T> withFilter(ResourceFilter<? super T> filter) {
		addListener(filter);
		return this;
	}

	public void addListener(ResourceFilter<? super T> listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ResourceFilter<? super T> listener) {
		listeners.remove(listener);
	}

	public boolean isReferenced() {
		listeners.removeIf(l -> l.isWeak() && !l.test(this));
		return !listeners.isEmpty();
	}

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
