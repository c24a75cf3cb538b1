package unnamed;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;

public record XmlStamp(Status2 status, Date time, String user)
{
	public static XmlStamp fromXml(Element loadFrom) 
	{
		String sStatus = XmlUtil.getAttributeValue(loadFrom, strings[2]);
		
		String sTime = XmlUtil.getAttributeValue(loadFrom, strings[5]);
		
		String sUser = XmlUtil.getAttributeValue(loadFrom, strings[7]);
		
		Status2 status = null;

		if (sStatus.hashCode() == 2104194 && sStatus.equals(strings[3]))
			status = Status2.DONE;
		else
			status = Status2.NONE;
		
		Date timeStamp = null;

		try
		{ timeStamp = DateUtils.createDurationFormat().parse(sTime);
		}
		catch (ParseException pe1)
		{ Log.logger.error(strings[1]);
			return null;
		}

		return new XmlStamp(status, timeStamp, sUser);
	}
	
	public Element toXml(Element saveTo)
	{
		saveTo.setAttribute(strings[0], status.toString());
		saveTo.setAttribute(strings[4], DateUtils.createDurationFormat().format(time));
		saveTo.setAttribute(strings[6], user);
		
		return saveTo;
	}
	
	private static final String[] strings;

	// decodes the packed string table, which is stored in two parts
	static
	{
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 9;
		boolean lastPart = false;
		while (true)
		{
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mix;
				switch (index % 7)
				{
				case 0: mix = 21; break;
				case 1: mix = 65; break;
				case 2: mix = 98; break;
				case 3: mix = 42; break;
				case 4: mix = 119; break;
				case 5: mix = 55; break;
				default: mix = 111; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mix));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength)
			{
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			pos = -1;
			key = 19;
			lastPart = true;
		}
		strings = decoded;
	}
}
