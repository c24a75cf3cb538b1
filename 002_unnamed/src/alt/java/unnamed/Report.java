/*
 * Holds a named, timestamped report with its own list of ReportEntry2 items, and converts it to
 * and from JSON. writeJson gives each entry its own builder and keeps only those that report
 * success, then adds the name, the formatted timestamp and the entry array. readJson does the
 * reverse and builds a ReportEntry2 from each array element. Field names and the date pattern come
 * from a static string table that is filled when the class loads.
 */
package unnamed;

import annotations.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Report implements JsonSerializable {
	private String name;
	private Date timestamp;
	/**
	 * This list is final and owned by the report. Setters change its contents but never replace
	 * it.
	 */
	private final List<ReportEntry2> entries;
	
	public Report() {
		entries = new ArrayList<>();
	}
	
	public Report(@NonNull String name, Date timestamp, List<ReportEntry2> entries) {
		// Runs the no-arg constructor first so that entries exists before setEntries uses it.
		this();
		this.name = name;
		this.timestamp = timestamp;
		setEntries(entries);
	}
	
	public String getName() {
		return name;
	}
	
	public Date getTimestamp() {
		return timestamp;
	}
	
	public void setName(@NonNull String name) {
		this.name = name;
	}
	
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * Returns the live list, so changes a caller makes to it change this report.
	 */
	public List<ReportEntry2> getEntries() {
		return entries;
	}
	
	public void setEntries(List<ReportEntry2> list) {
		// Copies the elements into the owned list, so later changes to the caller's list do not
		// affect the report.
		entries.clear();
		if (!CollectionUtils.isEmpty(list))
			entries.addAll(list);
	}

	public String toString() {
		return name;
	}

	@Override
	public boolean writeJson(final JsonObjectBuilder builder) {
		final String[] s = ItemTableModel3.getStrings();
		final JsonArrayBuilder entryArrayBuilder = Json.createArrayBuilder();
		for (ReportEntry2 entry: getEntries()) {
			final JsonObjectBuilder entryBuilder = Json.createObjectBuilder();
			// Entries whose own writeJson returns false are left out of the array.
			if (entry.writeJson(entryBuilder))
				entryArrayBuilder.add(entryBuilder);
		}
		builder
			.add(keys[2], getName())
			.add(keys[5], dateFormat.format(getTimestamp()))
			.add(keys[1], entryArrayBuilder.build());
		if (Settings4.getCurrent() == null)
			return true;
		ItemTableModel3.setStrings(new String[4]);
		return true;
	}

	@Override
	public boolean readJson(final JsonObject object) {
		final String[] s = ItemTableModel3.getStrings();
		this.name = object.getString(keys[3]);
		// If parsing fails, the error is logged and timestamp keeps its previous value.
		try {
			this.timestamp = dateFormat.parse(object.getString(keys[4]));
		} catch (ParseException ex) {
			Log.logger.error(ex.getMessage());
		}
		final JsonArray entryArray = object.getJsonArray(keys[6]);
		// New entries are added after any entries already held, because the list is not cleared
		// first.
		for (final JsonObject entry : entryArray.getValuesAs(JsonObject.class)) {
			final ReportEntry2 newEntry = new ReportEntry2(entry);
			this.entries.add(newEntry);
		}
		return true;
	}

	/**
	 * Built per instance from keys[0]. The static block has already filled keys by then, because
	 * it runs before any instance exists.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(keys[0]);
	private static final String[] keys;

	// decodes the obfuscated string table
	static {
		final String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0013';
		int pos = -1;
		decode:
		while (true) {
			int seed = 114;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			boolean secondPart = false;
			while (true) {
				final char[] chars = chunk.toCharArray();
				int n = 0;
				do {
					final int mask;
					switch (n % 7) {
						case 0: mask = 90; break;
						case 1: mask = 122; break;
						case 2: mask = 58; break;
						case 3: mask = 117; break;
						case 4: mask = 68; break;
						case 5: mask = 90; break;
						default: mask = 93; break;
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
					chunkLength = '\b';
					pos = -1;
				}
				seed = 64;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				secondPart = true;
			}
		}
		keys = decoded;
	}

}
