package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An attribute node of a binary file: its node type, where its header and data lie in the file,
 * and the value it holds, read and written by the typed subclasses.
 */
public abstract class AbstractAttribute<T> {
	protected final NodeType type;
	protected final CheckFactory factory;
	protected final long headerAddress;
	protected final long dataAddress;
	private Object value;

	protected AbstractAttribute(NodeType type, CheckFactory factory, long headerAddress, long dataAddress) {
		this.type = type;
		this.factory = factory;
		this.headerAddress = headerAddress;
		this.dataAddress = dataAddress;
	}

	protected AbstractAttribute(AbstractAttribute<T> other) {
		this(other.type, other.factory, other.headerAddress, other.dataAddress);
		this.value = other.value;
	}

	public abstract AbstractAttribute<T> copy();

	public abstract int byteSize();

	public abstract T getValue();

	public abstract boolean write(DataOutputStream stream) throws IOException;

	public abstract boolean read(ByteSource stream) throws IOException;

	public abstract String getTypeName();

	protected Object getRawValue() {
		return value;
	}

	// stores the value; returns whether it changed
	public boolean setValue(T newValue, boolean notify) {
		boolean changed = value == null ? newValue != null : !value.equals(newValue);
		value = newValue;
		return changed || !notify;
	}
}
