/*
 * Stores a short value as a property and maps it to and from a fixed-width number in a stream.
 * getValue gives 0 to valueOr as the fallback when nothing is stored. write and read both use
 * size() as the width, so they stay in step.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

public class ShortProperty extends ValueProperty<Short> {
	private static final String MAGIC_NAME;

	static {
		// XOR-decodes the stored type name
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int slot = index % 7;
			chars[index] = (char) (chars[index] ^ (118 ^ (slot == 0 ? 77 : slot == 1 ? 57 : slot == 2 ? 111 : slot == 3 ? 71 : slot == 4 ? 115 : slot == 5 ? 47 : 69)));
			index++;
		} while (index < chars.length);
		MAGIC_NAME = new String(chars).intern();
	}

	/**
	 * A null codec is replaced by a new DefaultCodec even though the parameter is marked not-null.
	 */
	public ShortProperty(@Nullable NodeType type, @NotNull ActionSource codec, long index, long name) {
		super(type, codec != null ? codec : new DefaultCodec(), index, name);
	}

	public ShortProperty(@NotNull ShortProperty copy) {
		super(copy);
	}

	@Override
	public ShortProperty copy() {
		return new ShortProperty(this);
	}

	/**
	 * Width passed to writeNumber and readNumber; changing it changes the stored layout for both
	 * directions.
	 */
	@Override
	public int size() {
		return 8;
	}

	@Override
	public Short getValue() {
		return PathUtils.valueOr(getStored(), (short) 0);
	}

	/**
	 * Succeeds only when writeNumber reports a positive count.
	 */
	@Override
	public boolean write(DataOutputStream outs) throws IOException {
		if (NodeType.writeNumber(outs, getValue(), size()) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean read(CountingDataInputStream ins) throws IOException {
		return setValue((short) NodeType.readNumber(ins, size()), false);
	}

	@Override
	public String getTypeName() {
		return MAGIC_NAME;
	}
}
