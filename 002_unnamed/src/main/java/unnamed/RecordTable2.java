package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RecordTable2 implements Iterable<RecordRow> {

	public final Accumulator accumulator;
	final Archive3 owner;
	long timeStart;
	long timeEnd;
	public long getTimeEnd() {
	    return timeEnd;
	}

	int recordLength;

	protected final List<String> columnNames;

	final ElementValue[] columns;

	static final boolean assertionsDisabled;
	private static final String[] messages;

	// Decodes the packed message table.
	static {
		String[] table = new String[11];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		int seed = 111;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 103;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 77;
						break;
					case 3:
						mask = 70;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 101;
						break;
					default:
						mask = 102;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '2';
			position = -1;
			seed = 124;
			lastPart = true;
		}
		messages = table;
		assertionsDisabled = !Archive3.class.desiredAssertionStatus();
	}

	public RecordTable2(Archive3 parent, Element definition) throws IOException
	{

		owner = parent;

		timeStart = Long.parseLong(definition.getAttribute(messages[4]));
		timeEnd = Long.parseLong(definition.getAttribute(messages[5]));

		NodeList columnElements = ((Element) definition.getElementsByTagName(messages[2]).item(0)).getChildNodes();
		if (columnElements != null)
		{
			List<Node> elements = new ArrayList<>(columnElements.getLength());
			int s = 0;
			if (s< columnElements.getLength()) { do {if (columnElements.item(s).getNodeType() == Node.ELEMENT_NODE)
					elements.add(columnElements.item(s)); } while (++s< columnElements.getLength()); }
			int elementCount2 = elements.size();
			columnNames = new ArrayList<>(elementCount2);
			columns = new ElementValue[elementCount2];

			s = 0;
			if (s< elementCount2) { do {Node n = elements.get(s);
					columns[s] = new ElementValue((Element) n);
					String n2 = columns[s].nodeName;
					columnNames.add(n2); } while (++s< elementCount2); }
			accumulator = new Accumulator(this);
			recordLength = 2 + String.join(messages[0], columnNames).length() + getColumnCount() * 7;
		}
		else
		{
			throw new IOException(messages[1]);
		}
	}

	public Accumulator read(ColumnReader[] selectedColumns) throws IOException {
		return readInto(new Accumulator(this), selectedColumns);
	}
	public Accumulator readInto(Accumulator acc, ColumnReader[] selectedColumns) throws IOException {
		if (!assertionsDisabled)
			if (!(selectedColumns.length == columns.length)) throw new AssertionError(messages[9]);

		for (int i = 0; i< selectedColumns.length; i++)
		{
			ColumnReader fc = selectedColumns[i];
			if (!assertionsDisabled) {
				if (!fc.hasValue())
					throw new AssertionError((new StringBuilder()).append(messages[8]).append(columnNames.get(i)).append(messages[6]).append(fc.getPosition()).append(messages[7]).toString());
			}
			Number number = fc.readValue();
			acc.values[i] = number;
		}


		return acc;
	}


	public RecordRow readRow(int matchRow, ColumnReader[] filters) throws IOException {
		RecordRow row = new RecordRow(this, matchRow);
		seekMin(row, filters);
		return row;
	}

	private int seekMin(RecordRow matchRow, ColumnReader[] filters) throws IOException {
		if (!assertionsDisabled)
			if (!(filters.length == columns.length)) throw new AssertionError(messages[3]);

		int newStart = matchRow.requestedIndex;
		int i = 0;
		if (i< columns.length) do {ColumnReader fc = filters[i];
			int rowFilter = fc.readValues(matchRow.values[i], 0, newStart);
			if (rowFilter < newStart)
			{
				if (i == 0)
					newStart = rowFilter;
				else
					throw new IOException(messages[10]);
			} } while (++i< columns.length);


		matchRow.resolvedIndex = newStart;
		return newStart;
	}

	public int getColumnCount() {
		return columns.length;
	}
	public boolean hasColumn(String keyName) {
		return (columnNames.indexOf(keyName) != -1) ? true : false;
	}

	public Iterator<RecordRow> iteratorFrom(int i) {
		try {
			return (new ArchiveFile(owner.getSource(), this, owner.settings.blockSize)).rowsFrom(i);
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return new EmptyRowIterator(this);
		}
	}
	@Override
	public Iterator<RecordRow> iterator() {
		return iteratorFrom(Archive3.defaultStart);
	}
}
