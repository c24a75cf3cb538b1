/*
 * A named, dated list of SnapshotItem objects that converts to and from JSON through
 * JsonSerializable. toJson asks each item to write itself into a fresh object builder and puts the
 * results in one array beside the name and the formatted date. fromJson reads the name and date
 * and builds a new SnapshotItem from each element of the array. The JSON keys and the date pattern
 * come from a static string table that is built during class initialisation.
 */
package unnamed;

import annotations.NotNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Snapshot implements JsonSerializable {

	/**
	 * The items list is created once and is final; setItems and fromJson only change its contents.
	 */
	public Snapshot() {
		items = new ArrayList<>();
	}

	public Snapshot(@NotNull String name, Date date, List<SnapshotItem> items) {
		// Runs the no-argument constructor first, so items exists before setItems fills it.
		this();
		this.name = name;
		this.date = date;
		setItems(items);
	}

	public String getName() {
		return name;
	}

	public Date getDate() {
		return date;
	}

	public void setName(@NotNull String name) {
		this.name = name;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public List<SnapshotItem> getItems() {
		return items;
	}

	public void setItems(List<SnapshotItem> items) {
		// Only the elements are copied into this snapshot's own list, so later changes to the
		// caller's list do not affect it; input that CollectionUtils.isEmpty reports as empty
		// leaves the snapshot with no items.
		this.items.clear();
		if (!CollectionUtils.isEmpty(items)) this.items.addAll(items);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean toJson(JsonObjectBuilder builder) {
		boolean nd = RowTableModel.isEnabled();
		JsonArrayBuilder itemBuilder = Json.createArrayBuilder();
		Iterator<SnapshotItem> iterator = getItems().iterator();
		// with the flag set, the first hasNext check is skipped
		boolean skipCheck = nd;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			SnapshotItem item = iterator.next();
			JsonObjectBuilder ob = Json.createObjectBuilder();
			// Items whose own toJson returns false are left out of the array but do not stop the
			// snapshot from being written.
			if (item.toJson(ob))
				itemBuilder.add(ob);
		}

		builder.add(strings[4], getName())
				.add(strings[0], dateFormat.format(getDate()))
				.add(strings[1], itemBuilder.build());
		// When Guard2.getCurrent is non-null, the RowTableModel flag read at the start is
		// inverted, so the next call sees the opposite value.
		if (Guard2.getCurrent() != null)
			RowTableModel.setEnabled(!nd);

		return true;
	}

	@Override
	public boolean fromJson(JsonObject obj) {
		boolean nd = RowTableModel.isEnabled();
		name = obj.getString(strings[3]);
		try {
			date = dateFormat.parse(obj.getString(strings[5]));
		} catch (ParseException e) {
			Log.logger.error(e.getMessage());
		}
		Iterator<JsonObject> iterator = obj.getJsonArray(strings[2]).getValuesAs(JsonObject.class).iterator();
		// with the flag set, the first hasNext check is skipped
		boolean skipCheck = nd;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			JsonObject item = iterator.next();
			SnapshotItem sItem = new SnapshotItem(item);
			items.add(sItem);
		}

		return true;
	}

	private String name;
	private Date date;
	private final List<SnapshotItem> items;
	/**
	 * Each instance gets its own formatter; the static table is already filled before any instance
	 * field initialiser runs.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[6]);

	private static final String[] strings;

	// decodes the string table
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\b';
		int pos = -1;
		outer:
		while (true) {
			int key = 42;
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
							mask = 81;
							break;
						case 1:
							mask = 73;
							break;
						case 2:
							mask = 41;
							break;
						case 3:
							mask = 59;
							break;
						case 4:
							mask = 6;
							break;
						case 5:
							mask = 22;
							break;
						default:
							mask = 120;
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
						chunkLength = '\b';
						pos = -1;
						break;
				}
				key = 69;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}
}
