package unnamed;

import annotations.NotNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class SnapshotItem implements JsonSerializable {

	public void setSource(PropertyKey3 source) {
		this.source = source;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setKind(ItemKind kind) {
		this.kind = kind;
	}

	public SnapshotItem(@NotNull PropertyKey3 source) {
		this.source = source;
	}

	public SnapshotItem(ItemKind kind, @NotNull PropertyKey3 source, String item) {
		this.source = source;
		this.text = item;
		this.kind = kind;
	}

	public PropertyKey3 getSource() {
		return source;
	}

	public String getText() {
		return text;
	}

	public ItemKind getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return source + " " + kind + " " + text;
	}

	public SnapshotItem(JsonObject obj) {
		fromJson(obj);
	}

	public SnapshotItem() {
	}

	@Override
	public boolean fromJson(JsonObject obj) {
		boolean nd = RowTableModel.isDisabled();
		kind = ItemKind.valueOf(obj.getString(strings[2]));
		String item = obj.getString(strings[8]);

		String type = obj.getString(strings[12]);
		if (type.equals(strings[0])) {
			source = new ParentedProperty(this, item);
			if (nd) {
				text = obj.getString(strings[9]);
				return true;
			}
		} else if (!type.equals(strings[13])) {
			Log.logger.error(strings[11]);
			return false;
		}
		source = ColumnKind.valueOf(item);
		if (nd) {
			text = obj.getString(strings[9]);
			return true;
		}
		Log.logger.error(strings[11]);
		return false;
	}

	@Override
	public boolean toJson(JsonObjectBuilder builder) {
		try {
			builder.add(strings[6], getSource() instanceof Property ? strings[4] : strings[7])
					.add(strings[3], getSource().toString())
					.add(strings[10], getText())
					.add(strings[1], getKind().name());
			return true;
		} catch (Exception e) {
			Log.logger.error(strings[5]);
			return false;
		}
	}

	private PropertyKey3 source;
	private String text = "";
	private ItemKind kind = ItemKind.NONE;

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u000e';
		int pos = -1;
		outer:
		while (true) {
			int key = 90;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 92;
							break;
						case 1:
							mask = 27;
							break;
						case 2:
							mask = 112;
							break;
						case 3:
							mask = 1;
							break;
						case 4:
							mask = 80;
							break;
						case 5:
							mask = 75;
							break;
						default:
							mask = 124;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				switch (phase) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = ""
								.length();
						chunkLength = '\f';
						pos = -1;
						break;
				}
				key = 6;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}
}
