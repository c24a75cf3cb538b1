package unnamed;

import annotations2.ParamMemberTarget;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class FeedItem implements JsonSerializable
{
	public FeedItem(JsonObject object) { fromJson(object); }

	public FeedItem()
{
}

	public void setSource(CheckItem source) { this.source = source; }
	public void setLabel(String label) { this.label = label; }
	public void setType(ItemType type) { this.type = type; }

	public FeedItem(@ParamMemberTarget CheckItem source)
	{
		this.source = source;
	}

	public FeedItem(ItemType type, @ParamMemberTarget CheckItem source, String label)
	{
		this.source = source;
		this.label = label;
		this.type = type;
	}

	public CheckItem getSource()
	{
		return source;
	}

	public String getLabel()
	{
		return label;
	}

	public ItemType getType() { return type; }

	@Override
	public String toString() { return source + " " + type + " " + label; }

	@Override
	public boolean fromJson(JsonObject object)
	{
		boolean result = true;

	String[] strings = ItemTableModel.getStrings();

		type = ItemType.valueOf(object.getString(keys[7]));
		String sourceStr = object.getString(keys[10]);
		String sourceType = object.getString(keys[8]);
		if (sourceType.equals(keys[1]))
		{
			source = new UrlSource(this, sourceStr);
		}
		else if (sourceType.equals(keys[2]))
		{
			source = ResourceSource.valueOf(sourceStr);
		}
		else
		{
			Log.logger.error(keys[4]);
			return false;
		}
		label = object.getString(keys[12]);

		return result;
	}

	@Override
	public boolean toJson(JsonObjectBuilder builder)
	{
		try
		{
			builder.add(keys[0], getSource() instanceof ConfigSetting ? keys[11] : keys[6])
			       .add(keys[13], getSource().toString())
			       .add(keys[3], getLabel())
			       .add(keys[5], getType().name());
		}
		catch (Exception ex)
		{
			Log.logger.error(keys[9]);
			return false;
		}

		return true;
	}

	private CheckItem source;
	private String label = "";
	private ItemType type = ItemType.NONE;

	private static final String[] keys;

	static
	{
		final int[] mask = {127, 13, 66, 106, 110, 107, 27};
		String[] decoded = new String[14];
		int count = 0;
		String blob = "";
		int length = blob.length();
		char chunkLength = '\f';
		int pos = -1;
		int seed = 50;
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
			chunkLength = '\u000b';
			pos = -1;
			seed = 35;
			lastBlob = true;
		}
		keys = decoded;
	}
}
