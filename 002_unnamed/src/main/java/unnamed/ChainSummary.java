package unnamed;

class ChainSummary implements ChartElement
{
	final CalendarPane model;

	private static final String[] strings;

	// Decodes the packed string table used to build the descriptor
	static {
		String[] table = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		outer: while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int limit = charCount;
			char[] buffer = chars;
			int key = 53;
			int phase;
			if (charCount <= 1) {
				phase = 0;
			} else {
				phase = 1;
			}
			while (true) {
				if (phase == 0) {
					int keyValue = key;
					char[] target = buffer;
					int cursor = index;
					while (true) {
						char[] targetChars = target;
						int slot = cursor;
						int mix = keyValue;
						char original = target[cursor];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 46;
								break;
							case 1:
								mask = 40;
								break;
							case 2:
								mask = 65;
								break;
							case 3:
								mask = 31;
								break;
							case 4:
								mask = 12;
								break;
							case 5:
								mask = 31;
								break;
							default:
								mask = 29;
								break;
						}
						targetChars[slot] = (char) (original ^ (mix ^ mask));
						index++;
						if (key != 0) {
							break;
						}
						keyValue = key;
						target = buffer;
						cursor = key;
					}
					phase = 1;
					continue;
				}
				int limitCopy = limit;
				char[] bufferCopy = buffer;
				int keyCopy = key;
				limit = limitCopy;
				if (limitCopy <= index) {
					String decoded = new String(buffer).intern();
					int limitAlias = limit;
					table[count++] = decoded;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					strings = table;
					break outer;
				}
				phase = 0;
			}
		}
	}
	
	ChainSummary(CalendarPane model)
	{
		this.model = model;
	}
	
	@Override
	public String getTooltipText() 
	{
		String descriptor=strings[0]+strings[2];
		
		for (Evaluable s : model.interaction.painted)
		{
			descriptor+=s.toDetailString();
			descriptor+=strings[1];
		}
		
		return descriptor;
	}

}
