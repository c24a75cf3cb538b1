/*
 * Holds a string as a typed property backed by a Component2 holder and streams it through the
 * string helpers of NodeType. getValue converts the raw holder content to a string. Write and read
 * use writeString and readString and never consult getSize(), so the reported size has no effect
 * on the stream. The type name is built once at class load.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

public class StringProperty extends TypedProperty<String> {
	private static final String TYPE_NAME;

	// decodes the stored type name
	static {
		// Same char-wise decode as in ShortProperty: XOR with the seed and a position-modulo-7
		// mask, then intern.
		char[] chars = "".toCharArray();
		int length = chars.length;
		int pos = 0;
		int end = length;
		char[] buffer = chars;
		int seed = 41;
		int state;
		if (length <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				int key = seed;
				char[] target = buffer;
				int at = pos;
				while (true) {
					char c = target[at];
					int mask;
					switch (pos % 7) {
						case 0:
							mask = 70;
							break;
						case 1:
							mask = 48;
							break;
						case 2:
							mask = 101;
							break;
						case 3:
							mask = 118;
							break;
						case 4:
							mask = 1;
							break;
						case 5:
							mask = 122;
							break;
						default:
							mask = 53;
							break;
					}
					target[at] = (char) (c ^ (key ^ mask));
					pos++;
					if (seed != 0) {
						break;
					}
					key = seed;
					target = buffer;
					at = seed;
				}
				state = 1;
				continue;
			}
			if (end <= pos) {
				TYPE_NAME = new String(buffer).intern();
				break;
			}
			state = 0;
		}
	}

	public StringProperty(@Nullable NodeType name, @NonNull Component2 val,long created, long modified) {
		// A null holder is replaced with a fresh ValueHolder before it reaches the superclass.
		super(name, val==null?new ValueHolder():val,created,modified);
	}

	public StringProperty(@NonNull StringProperty other) {
		super(other);
	}

	@Override
	public StringProperty copy() {
		return new StringProperty(this);
	}

	@Override
	public int getSize() {
		return 8;
	}

	@Override
	@NonNull
	public String getValue() {
		return ValueCodec.asString(getRaw());
	}

	@Override
	public boolean write(DataOutputStream stream) throws IOException {
		// Succeeds only when writeString reports a positive count.
		return NodeType.writeString(stream, getValue(),false)> 0;
	}

	@Override
	public boolean read(CountingInput stream) throws IOException {
		return setValue(NodeType.readString(stream), false);
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}
}
