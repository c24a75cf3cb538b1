package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table2 implements Iterable<ValueTable>{

	final ChannelDescriptor[] columns;

	protected final List<String> columnNames;
	
	public final ValueRow defaultRow;
	
	int estimatedSize;
	long size, offset;
	
	final ControlFlags session;
	
	public long getSize(){
		return this.size;
	}
	
	/**
	 * Creates a table from a DOM Element node.
	 * 
	 * @param session context used when reading the table's data
	 * @param table Element node holding the table attributes and the column nodes
	 * @throws IOException if the column list is missing
	 */
	public Table2(ControlFlags session, Element table) throws IOException{
		this.session = session;
		// table information
		offset = Long.parseLong(table.getAttribute(strings[3])); // offset
		size = Long.parseLong(table.getAttribute(strings[7])); // size

		Element columns = (Element) table.getElementsByTagName(strings[5]).item(0);
		NodeList cs = columns.getChildNodes();
		
		if(cs != null){
			// raw values (before validation)
			ArrayList<Node> temp = new ArrayList<Node>(cs.getLength());
			for(int i = 0; i < cs.getLength(); i++){
				Node c = cs.item(i);
				if(c.getNodeType() == Node.ELEMENT_NODE)
					temp.add(c);
			}

			int columnCount = temp.size();

			// column names
			this.columnNames = new ArrayList<String>(columnCount);
			this.columns = new ChannelDescriptor[columnCount];
			// column descriptors
			for(int i = 0; i < columnCount; i++){
				Node c = temp.get(i);
				this.columns[i] = new ChannelDescriptor((Element) c);
				String cName = this.columns[i].nodeName;
				this.columnNames.add(cName);
			}
			this.defaultRow = new ValueRow(this);
			
			// estimated size: joined column names plus seven characters per column
			this.estimatedSize = 2;
			this.estimatedSize += String.join(strings[6], columnNames).length() + getColumnCount() * 7;
		} else {
			throw new IOException(strings[9]);
		}
	}
	
	public ValueRow createRow(Condition2[] condtions)throws IOException{
		return fillRow(new ValueRow(this), condtions);
	}
	
	/**
	 * Writes the value of each condition into the provided ValueRow. The conditions are ordered according to the channel order.
	 * @param target row to be filled
	 * @param conditions to apply, one per channel
	 * @return given ValueRow (to support chaining)
	 * @throws IOException if the row cannot be filled
	 */
	public ValueRow fillRow(ValueRow target, final Condition2[] conditions)throws IOException{
		assert(conditions.length == this.columns.length) : strings[1];
		
		// conditions + assertion
		for(int i = 0; i < conditions.length; i++){
			Condition2 c = conditions[i];
			assert(c.isValid()) : strings[10] + this.columnNames.get(i) + strings[0] + c.getKind() + strings[4];
			
			Number max = c.getValue();
			target.values[i] = max;
		
		}
		return target;
	}
	
	/**
	 * Creates a ValueTable for the given column and sets its cursor ({@link ValueTable#cursor}) according to the conditions.
	 * @param sortColumnIndex column the created table is based on
	 * @param conditions one condition per channel
	 * @throws IOException if no matching record is found
	 */
	public ValueTable cursorAt(final int sortColumnIndex, final Condition2[] conditions)throws IOException{
		ValueTable table = new ValueTable(this, sortColumnIndex);
		fillCursor(table, conditions);
		return table;
	}
	
	/**
	 * Sets the provided table cursor ({@link ValueTable#cursor}) according to the conditions. The first column limits the
	 * cursor, any later column that does not reach it is an error.
	 * @param table provides the buffer for reading data and the cursor
	 * @param conditions one condition per channel
	 * @return the cursor position
	 * @throws IOException if no such record exists
	 */
	private int fillCursor(final ValueTable table, final Condition2[] conditions)throws IOException{
		assert(conditions.length == this.columns.length) : strings[8];
		int result = 0;
		int target_cursor = table.sampleCount;
		for(int i = 0; i < this.columns.length; i++){
			result = conditions[i].search(table.data[i], 0, target_cursor);
			// no data found, detected according to the base column
			if(result < target_cursor)
				if(i == 0) target_cursor = result;
				else throw new IOException(strings[2]);
		}
		// store the found index in the table cursor
		table.cursor = target_cursor;
		return target_cursor;
	}
	
	public int getColumnCount(){
		return this.columns.length;
	}
	
	public boolean hasColumn(String column){
		return this.columnNames.indexOf(column) != -1;
	}
	
	public Iterator<ValueTable> iteratorFrom(int sortColumn){
		try{
			return new RowIterator(session.getInput(), this, session.settings.bufferSize).iteratorFrom(sortColumn);
		} catch (IOException e) {
			// log the failure and fall back to a FrameIterator
			Log.logger.error(Log.stackTrace(e));
			return new FrameIterator(this);
		}
	}
	
	public Iterator<ValueTable> iterate(int batchSize){
		try{
			return new RowIterator(session.getInput(), this, batchSize).iteratorFrom(ControlFlags.startIndex);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return new FrameIterator(this);
		}
	}
	
	@Override
	public Iterator<ValueTable> iterator(){
		return iteratorFrom(ControlFlags.startIndex);
	}
	
	private static final String[] strings;
	
	// string table initialization: two encoded blocks of length-prefixed parts
	static {
		int[] masks = {86, 69, 29, 37, 61, 43, 96};
		String[] decoded = new String[11];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int partLength = 20;
		int key = 76;
		boolean secondPart = false;
		int pos = -1;
		while(true){
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do{
				chars[k] = (char)(chars[k] ^ (key ^ masks[k % 7]));
				k++;
			} while(k < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if(pos < length){
				partLength = encoded.charAt(pos);
				continue;
			}
			if(secondPart)
				break;
			encoded = "";
			length = "".length();
			partLength = '=';
			pos = -1;
			key = 54;
			secondPart = true;
		}
		strings = decoded;
	}
	
}
