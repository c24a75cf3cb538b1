package unnamed;

import annotations.NonNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class ReportEntry2 implements JsonSerializable {
	private ItemAttribute source;
	private String label = "";
	private ReportKind kind = ReportKind.NONE;
	
	public ReportEntry2(JsonObject object) {
		readJson(object);
	}
	
	public ReportEntry2() {
	}
	
	public void setSource(final ItemAttribute source) {
		this.source = source;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	public void setKind(ReportKind kind) {
		this.kind = kind;
	}
	
	public ReportEntry2(@NonNull ItemAttribute source) {
		this.source = source;
	}
	
	public ReportEntry2(ReportKind kind, @NonNull ItemAttribute source, String label) {
		this.source = source;
		this.label = label;
		this.kind = kind;
	}
	
	public ItemAttribute getSource() {
		return this.source;
	}
	
	public String getLabel() {
		return this.label;
	}
	
	public ReportKind getKind() {
		return this.kind;
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.source + " " + this.kind + " " + this.label);
	}

	@Override
	public boolean readJson(final JsonObject object) {
		final String[] s = ItemTableModel3.getStrings();
		this.kind = ReportKind.valueOf(object.getString(keys[2]));
		final String sourceName = object.getString(keys[6]);
		final String type = object.getString(keys[9]);
		if (type.equals(keys[12])) {
			this.source = new EntryAttribute(this, sourceName);
		} else if (type.equals(keys[4])) {
			this.source = Attr.valueOf(sourceName);
		} else {
			Log.logger.error(keys[8]);
			return false;
		}
		this.label = object.getString(keys[0]);
		return true;
	}

	@Override
	public boolean writeJson(final JsonObjectBuilder builder) {
		try {
			try {
				final String key = keys[1];
				String type;
				builder.add(key, (this.getSource() instanceof ConfigProperty) ? (type = keys[5]) : (type = keys[7]));
			}
			catch (Exception ex) {
				throw unwrap(ex);
			}
			final String key2 = keys[13];
			builder.add(key2, this.getSource().toString())
				.add(keys[3], this.getLabel())
				.add(keys[11], this.getKind().name());
			return true;
		} catch (Exception ex2) {
			Log.logger.error(keys[10]);
			return false;
		}
	}
	
	private static Exception unwrap(Exception ex) {
		return ex;
	}
	
	private static final String[] keys;

	// decodes the obfuscated string table
	static {
		final String[] decoded = new String[14];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u000b';
		int pos = -1;
		decode:
		while (true) {
			int seed = 77;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			boolean secondPart = false;
			while (true) {
				final char[] chars = chunk.toCharArray();
				int n = 0;
				do {
					final int mask;
					switch (n % 7) {
						case 0: mask = 109; break;
						case 1: mask = 125; break;
						case 2: mask = 54; break;
						case 3: mask = 73; break;
						case 4: mask = 89; break;
						case 5: mask = 62; break;
						default: mask = 41; break;
					}
					chars[n] = (char) (chars[n] ^ (seed ^ mask));
					n++;
				} while (n < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (secondPart) {
					if (pos >= dataLength)
						break decode;
					chunkLength = data.charAt(pos);
				} else {
					if (pos < dataLength) {
						chunkLength = data.charAt(pos);
						continue decode;
					}
					data = "";
					dataLength = data.length();
					chunkLength = '\u000e';
					pos = -1;
				}
				seed = 12;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				secondPart = true;
			}
		}
		keys = decoded;
	}

}
