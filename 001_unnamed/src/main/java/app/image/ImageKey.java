package app.image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import unnamed.AppLogger;

/**
 * Names one resource: the loader that can load it and the key it is loaded under.
 */
public class ImageKey<K> {
	protected final ResourceLoader<K> origin;
	private final K key;
	/**
	 * loggers take part in equals and hashCode, so a key must not get loggers once it is in a hash
	 * map such as Environment's slots
	 */
	private final List<AppLogger> loggers = new ArrayList<>();

	public ImageKey(final ResourceLoader<K> origin, final K key) {
		this.origin = Objects.requireNonNull(origin);
		this.key = key;
	}

	public ImageKey(final ImageKey<K> other) {
		this(other.origin, other.key);
		// loggers are copied into a new list, so later additions to either key do not reach the
		// other
		loggers.addAll(other.loggers);
	}

	public K getKey() {
		return key;
	}

	public K getItem() {
		return key;
	}

	// what the loader loads for the key (a file key's path)
	public Object getTarget() {
		return key;
	}

	public enum State {
		PENDING, COMPLETE;

		public boolean isComplete() {
			return this == COMPLETE;
		}
	}

	// complete once the key's loader can hand out its resource
	public State getState() {
		return origin.isAvailable() ? State.COMPLETE : State.PENDING;
	}

	public boolean hasAlias() {
		return false;
	}

	public ImageKey<K> addLoggers(final AppLogger... added) {
		loggers.addAll(Arrays.asList(added));
		return this;
	}

	public ImageKey<K> copy() {
		return new ImageKey<>(this);
	}

	@Override
	public int hashCode() {
		return Objects.hash(origin, key, loggers);
	}

	@Override
	public boolean equals(final Object object) {
		if (this == object) return true;
		// getClass is compared, so a Resource never equals a plain ImageKey with the same loader
		// and key; a Resource's content is not compared
		if (object == null || object.getClass() != getClass()) return false;
		ImageKey<?> other = (ImageKey<?>) object;
		return origin.equals(other.origin) && Objects.equals(key, other.key)
				&& loggers.equals(other.loggers);
	}

	@Override
	public String toString() {
		return String.valueOf(key) + (loggers.isEmpty() ? "" : " " + loggers);
	}
}
