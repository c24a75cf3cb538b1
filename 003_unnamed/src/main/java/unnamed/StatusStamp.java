package unnamed;

import java.text.ParseException;
import java.util.Date;

import org.w3c.dom.Element;

public record StatusStamp(
	CompletionState status,
	Date date,
	String label
) {
	private static final String[] strings;

	public static StatusStamp parse3(final Element element) {
		final String[] strings = StatusStamp.strings;
		final String statusString = XmlUtils.getAttribute(element, strings[7]);
		final String dateString = XmlUtils.getAttribute(element, strings[5]);
		final String label = XmlUtils.getAttribute(element, strings[2]);

		final CompletionState status = statusString.equals(strings[6]) ? CompletionState.DONE : CompletionState.NONE;

		try {
			Date date = DateTimeUtils.newLongFormat().parse(dateString);
			return new StatusStamp(status, date, label);
		} catch (ParseException ex) {
			Log.logger.error(strings[4]);
		}
		return null;
	}

	public Element writeTo(final Element element) {
		final String[] strings = StatusStamp.strings;
		element.setAttribute(strings[3], status.toString());
		element.setAttribute(strings[0], DateTimeUtils.newLongFormat().format(date));
		element.setAttribute(strings[1], label);
		return element;
	}

	static {
		// decodes the string table in two passes with different seeds
		String[] decoded = new String[8];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
			.length();
		char chunkLength = '\u0004';
		int position = -1;
		outer:
		while (true) {
			int seed = 77;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						int currentLimit = limit;
						char[] currentBuffer = buffer;
						int currentKey = key;
						limit = currentLimit;
						if (currentLimit <= charIndex) {
							String value = new String(buffer).intern();
							int storedLimit = limit;
							switch (currentPass) {
								case 0:
									decoded[index++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[index++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0004';
									position = -1;
									break;
							}
							seed = 17;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						state = 0;
						continue;
					}
					int xorKey = key;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] out = target;
						int outIndex = targetIndex;
						int outKey = xorKey;
						char current = target[targetIndex];
						int mask;
						switch (charIndex % 7) {
							case 0:
								mask = 54;
								break;
							case 1:
								mask = 103;
								break;
							case 2:
								mask = 49;
								break;
							case 3:
								mask = 84;
								break;
							case 4:
								mask = 84;
								break;
							case 5:
								mask = 19;
								break;
							default:
								mask = 60;
								break;
						}
						out[outIndex] = (char) (current ^ (outKey ^ mask));
						charIndex++;
						if (key != 0) {
							state = 1;
							break;
						}
						xorKey = key;
						target = buffer;
						targetIndex = key;
					}
				}
			}
		}
	}
}
