package unnamed;

import annotations.Nullable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class StreamConfigParser extends PipeFileParser {
	// <editor-fold defaultstate="collapsed" desc=" Constructor ">

	public StreamConfigParser(@Nullable MessageLog p_log) {
		super(p_log);
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc=" Parsing ">

	/////////////////////////////////////////////////////////////////////////////////////////
	// Parsing
	/////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public int parseRecord(StreamTokenizer p_tokenizer, URL p_filenameUrl) throws IOException {
		if (p_tokenizer.lineno() % 1000000 == 0) {
			Log.logger.debug(messageTable[2] + (p_tokenizer.lineno() / 1000000));
		}

		if (messageTable[14].equals(p_tokenizer.sval)) {
			return readValue(p_tokenizer, " ").length();
		}

		if (!inBody && p_tokenizer.sval.startsWith(messageTable[1]))
			return readValue(p_tokenizer, " ").length();

		parseItem(current, p_tokenizer);

		return p_tokenizer.lineno() * 5;
	}

	@Override
	protected int parseItem(ShapeNode2 p_parent, StreamTokenizer p_tokenizer) throws IOException {
		int flag = FlowFlags.primary();
		// When the flag is zero the end of the stream is checked before the first token.
		boolean checkEof = flag == 0;

		while (true) {
			if (checkEof) {
				if (p_tokenizer.ttype == StreamTokenizer.TT_EOF)
					return 5;
				checkEof = false;
				continue;
			}

			String tokenValue = p_tokenizer.sval;
			Keyword tokenKeyword = keywordOf(tokenValue);
			String value;

			switch (tokenKeyword) {
				case INPUT:
					parseElementType(p_parent, p_tokenizer);
					return 5;
				case NEW:
					parseSubComponent(p_parent, p_tokenizer);
					if (flag == 0)
						break;
					enterContainer((Node7) p_parent, p_tokenizer);
					return 5;
				case END:
					enterContainer((Node7) p_parent, p_tokenizer);
					return 5;
				case ONERROR:
					return readValue(p_tokenizer, " ").length();
				case POS:
					loadSymbol(p_parent, readValue(p_tokenizer, " "));
					if (flag == 0)
						break;
					// fall through
				case ORI:
					applySymbolValue(p_parent, readValue(p_tokenizer, " "));
					if (flag == 0)
						break;
					// fall through
				default:
					value = readValue(p_tokenizer, " ");
					if (depth > 0) {
						if (p_tokenizer.sval == null)
							Log.logger.info(value + messageTable[12] + p_tokenizer.lineno());
						if (p_tokenizer.sval != null || flag != 0)
							Log.logger.info(messageTable[13] +
									(tokenKeyword == Keyword.NULL ? tokenValue : tokenKeyword) +
									messageTable[10] + value + messageTable[18] + p_tokenizer.lineno());
					}
					if (p_parent == null) {
						Log.logger.warn(messageTable[4] + p_tokenizer.sval);
						if (flag == 0)
							break;
					}
					if (value != null)
						p_parent.setAttr(tokenValue, value);
					break;
			}

			skipBlankLines(p_tokenizer);
			checkEof = true;
		}
	}

	@Override
	protected boolean parseSubComponent(ShapeNode2 p_parent, StreamTokenizer p_tokenizer) throws IOException {
		int flag = FlowFlags.primary();
		p_tokenizer.nextToken();
		ElementKind elementType = elementTypeOf(p_tokenizer.sval);
		switch (elementType) {
			default:
				Log.logger.info(messageTable[9] + p_tokenizer.sval);
				if (flag == 0)
					break;
				// fall through
			case NULL:
				Log.logger.error(messageTable[5] + p_tokenizer.sval + messageTable[16] +
						p_tokenizer.lineno());
				break;
		}

		String type = p_tokenizer.sval;
		p_tokenizer.nextToken();
		String subItemName = (p_tokenizer.ttype == StreamTokenizer.TT_WORD) ?
				p_tokenizer.sval : type;
		ShapeNode2 element = startComponent(p_parent, subItemName);
		Log.logger.info(messageTable[6] + elementType
				+ " " + subItemName);
		element.setAttr(messageTable[0],
				(elementType == ElementKind.NULL) ? type : elementType.name());

		skipBlankLines(p_tokenizer);
		parseItem(element, p_tokenizer);

		return false;
	}

	@Override
	protected void parseElementType(ShapeNode2 p_parent, StreamTokenizer p_tokenizer) throws IOException {
		int flag = FlowFlags.secondary();
		p_tokenizer.nextToken();
		if (p_tokenizer.ttype != StreamTokenizer.TT_WORD)
			return;

		ElementKind et = elementTypeOf(p_tokenizer.sval);

		switch (et) {
			case NULL:
				Log.logger.error(messageTable[11] + p_tokenizer.sval);
				if (flag != 0)
					return;
				// fall through
			case BEGIN:
				inBody = true;
				ShapeNode2 node = startComponent(p_parent, et.toString());
				skipBlankLines(p_tokenizer);
				parseItem(node, p_tokenizer);
				if (flag != 0)
					return;
				break;
			case FINISH:
				enterContainer((Node7) p_parent, p_tokenizer);
				return;
			case END:
				break;
			default:
				Log.logger.error(messageTable[8] + p_tokenizer.sval);
				return;
		}

		p_tokenizer.nextToken();
		String componentType = p_tokenizer.sval;
		p_tokenizer.nextToken();
		String iName = p_tokenizer.sval;

		// Trace back to the parent to find the node.
		final Node7 child = p_parent.findByName(iName, true);

		if (child == null) {
			Log.logger.error(messageTable[3] + p_parent +
					messageTable[17] + iName);
			if (flag != 0)
				return;
		}

		String providedElementType = child.getAttr(messageTable[7]);
		if (!CollectionUtil.isEqual((Object) providedElementType, (Object) componentType))
			Log.logger.error(messageTable[15] + providedElementType + " " +
					componentType);
	}

	// </editor-fold>

	private static final String[] messageTable;

	static {
		String[] strings = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0004';
		int pos = -1;
		int key = 104;
		boolean lastBlock = false;
		while (true) {
			pos++;
			String part = encoded.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			// Each character is XOR-ed with the block key and a seven-step mask cycle.
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 119;
						break;
					case 2:
						mask = 38;
						break;
					case 3:
						mask = 71;
						break;
					case 4:
						mask = 108;
						break;
					case 5:
						mask = 120;
						break;
					default:
						mask = 74;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();

			if ((pos += partLength) < encodedLength) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;

			// Continue with the second encoded block.
			encoded = "";
			encodedLength = "".length();
			partLength = '\u000e';
			pos = -1;
			key = 119;
			lastBlock = true;
		}

		messageTable = strings;
	}

	private static Throwable unwrapError(Throwable throwable) {
		return throwable;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
		//noinspection ProhibitedExceptionThrown
		throw (T) ex;
	}
}
