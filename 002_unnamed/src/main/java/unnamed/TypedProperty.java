package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class TypedProperty<T> {
	@Nullable
	private final NodeType name;
	@NonNull
	private final Component2 owner;
	private final long created;
	private long modified;
	private Object raw;

	protected TypedProperty(@Nullable NodeType name, @NonNull Component2 owner, long created, long modified) {
		this.name = name;
		this.owner = owner;
		this.created = created;
		this.modified = modified;
	}

	protected TypedProperty(@NonNull TypedProperty<T> other) {
		this(other.name, other.owner, other.created, other.modified);
		this.raw = other.raw;
	}

	public abstract TypedProperty<T> copy();

	public abstract int getSize();

	public abstract T getValue();

	public abstract boolean write(DataOutputStream stream) throws IOException;

	public abstract boolean read(CountingInput stream) throws IOException;

	public abstract String getTypeName();

	protected Object getRaw() {
		return raw;
	}

	public boolean setValue(T value, boolean touch) {
		if (value == null)
			return false;
		raw = value;
		if (touch)
			modified = System.currentTimeMillis();
		return true;
	}
}
