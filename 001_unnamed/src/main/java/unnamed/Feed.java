package unnamed;

import annotations2.ParamMemberTarget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Feed implements JsonSerializable
{
	public Feed()
	{
		items = new ArrayList<>();
	}

	public Feed(@ParamMemberTarget String title, Date date, List<FeedItem> items)
	{
		this();

		this.title = title;
		this.date = date;

		setItems(items);
	}

	public String getTitle() { return title; }
	public Date getDate() { return date; }
	public void setTitle(@ParamMemberTarget String title) { this.title = title; }
	public void setDate(Date date) { this.date = date; }
	public List<FeedItem> getItems() { return items; }
	public void setItems(List<FeedItem> feedItems)
	{
		items.clear();
		if (!CollectionUtils.isEmpty(feedItems))
		{
			items.addAll(feedItems);
		}
	}

	@Override
	public String toString()
	{
		return title;
	}

	@Override
	public boolean toJson(JsonObjectBuilder builder)
	{
	String[] strings = ItemTableModel.getStrings();

		JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();
		for (FeedItem item : getItems())
		{
			JsonObjectBuilder itemBuilder = Json.createObjectBuilder();
			if (item.toJson(itemBuilder))
			{
				arrayBuilder.add(itemBuilder);
			}
		}

		builder.add(keys[6], getTitle())
		       .add(keys[5], dateFormat.format(getDate()))
		       .add(keys[1], arrayBuilder.build());

		if (Settings3.getCurrent() != null) { ItemTableModel.setStrings(new String[4]); }
		return true;
	}

	@Override
	public boolean fromJson(JsonObject object)
	{
		boolean result = true;

	String[] strings = ItemTableModel.getStrings();

		title = object.getString(keys[0]);
		try
		{
			date = dateFormat.parse(object.getString(keys[3]));
		}
		catch (ParseException ex)
		{
			Log.logger.error(ex.getMessage());
		}

		for (JsonObject itemObject : object.getJsonArray(keys[2]).getValuesAs(JsonObject.class))
		{
			FeedItem match = new FeedItem(itemObject);
			items.add(match);
		}

		return result;
	}

	private String title;
	private Date date;
	private final List<FeedItem> items;

	private final SimpleDateFormat dateFormat = new SimpleDateFormat(keys[4]);

	private static final String[] keys;

	static
	{
		final int[] mask = {24, 105, 98, 53, 107, 72, 114};
		String[] decoded = new String[7];
		int count = 0;
		String blob = "";
		int length = blob.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int seed = 90;
		boolean lastBlob = false;

		// Strings are stored XOR-masked; each chunk is followed by the length of the next one
		while (true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do
			{
				chars[k] = (char) (chars[k] ^ (seed ^ mask[k % 7]));
				k++;
			}
			while (k < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < length)
			{
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob)
			{
				break;
			}
			blob = "";
			length = blob.length();
			chunkLength = '\b';
			pos = -1;
			seed = 117;
			lastBlob = true;
		}
		keys = decoded;
	}

}
