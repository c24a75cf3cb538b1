package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;

/**
 * Collects checks by status and appends a text report of them to a file.
 */
public class ReportWriter3
{
	private Map<CheckStatus, List<Check>> entriesByCategory;
	public static final String entryLabel;
	public static final String summaryLabel;
	public static final String detailLabel;
	public static final String titleLabel;
	private static final String[] allMessages;
	
	public ReportWriter3()
	{
		// Every status gets a list up front, so addEntry and getEntries never find a missing key.
		entriesByCategory = new EnumMap<CheckStatus, List<Check>>(CheckStatus.class);
		for(CheckStatus status : CheckStatus.values())
			entriesByCategory.put(status, new LinkedList<Check>());
	}
	
	public Check addEntry(Check entry)
	{
		entriesByCategory.get(entry.getCategory()).add(entry);
		return entry;
	}

	
	public List<Check> getEntries(CheckStatus category)
	{
		return entriesByCategory.get(category);
	}
	
	
	public static boolean allValid(List<Check> checks)
	{
		// True only when every check is unmatched; an empty list also gives true.
		for(Check check : checks)
			if(!check.isUnmatched())
				return false;
		return true;
	}
	
	
	public void writeReport(Path path, Date chosenDate, int numberOfCorrectEntries)
	{
		PrintWriter writer;
		
		FileUtils2.ensureParentExists(path);
		
		try
		{
			// The file is created before it is opened. A failure here is logged and no report is
			// written.
			if(!path.toFile().exists())
				if(!path.toFile().createNewFile())
					throw new IOException(allMessages[2] + path);
		}
		catch(IOException e)
		{
			Log.logger.error(allMessages[7] + e.toString());
			Log.logger.error(Log.formatException(e));
			return;
		}

		try (
				PrintWriter writer2 = new PrintWriter(new FileOutputStream(path.toFile(), true));
			)
		{
					writer = writer2;
					writer.println(allMessages[5]);
					writer.println(chosenDate.toString());
					writer.println(allMessages[6] + numberOfCorrectEntries);
					writer.println();
					
					writeEntries(writer);
		}
		catch(FileNotFoundException e)
		{
			Log.logger.error(allMessages[9] + path);
			Log.logger.error(Log.formatException(e));
			return;
		}
		catch(IOException e)
		{
			Log.logger.error(allMessages[4] + path);
			Log.logger.error(Log.formatException(e));
			return;
		}
	}

	private void writeEntries(PrintWriter writer) throws IOException
	{
		// Only checks that are not unmatched are reported. A status with none gets no heading at
		// all.
		for(CheckStatus category : CheckStatus.values())
		{
			String categoryName;
			List<Check> entries = getEntries(category);
			List<Check> lastEntry = new ArrayList<Check>();
			StringBuilder building;
			String lastEntryName = "";
			int idx = 0;
			boolean empty = true;
			List<Integer> lineIndexesList = new ArrayList<Integer>();
			
			for(Check entry : entries)
			{
				if(!entry.isUnmatched())
				{
					idx++;
					empty = false;
					lastEntry.add(entry);
				}
			}
			
			if(empty)
			{
				continue;
			}
			
			categoryName = category.getDisplayName();
			writer.println(allMessages[0] + categoryName);
			writer.println();
			
			building = new StringBuilder();

			building.append("\t" + ReportFormat.formatCount(idx));
			
			// Adjacent checks with the same name are grouped, and their counts are listed
			// together. Names a, a, b with counts 3, 4, 7 give the count 3, then "a: 3, 4" and "b:
			// 7", all on one tab-separated line. The same name appearing apart, as in a, b, a,
			// makes separate groups.
			for(Check entry : lastEntry)
			{
				if(Strings.isNotEmpty(lastEntryName))
				{
					if(!lastEntryName.equals(entry.getName()))
					{
						if(Strings.isNotEmpty(lastEntryName))
						{
							building.append("\t" + ReportFormat.formatName(lastEntryName));
							building.append("\t" + ReportFormat.formatLines(lineIndexesList));
						}
						// The group is written before its counts are cleared, so the finished
						// group is never lost.
						lineIndexesList.clear();
					}
				}
				lineIndexesList.add(entry.getCount());
				lastEntryName = entry.getName();
			}
			
			// The last group is never closed inside the loop, so it is written here.
			if(!lastEntry.isEmpty())
			{
				building.append("\t" + ReportFormat.formatName(lastEntryName));
				building.append("\t" + ReportFormat.formatLines(lineIndexesList));

				writer.println(building.toString());
				writer.println();
			}
		}
	}
	
	static
	{
		// The table is filled first, because each label is taken from it by index.
		allMessages = decrypt();
		titleLabel = allMessages[10];
		entryLabel = allMessages[1];
		detailLabel = allMessages[3];
		summaryLabel = allMessages[8];
	}
	
	
	// Decodes the string table: two blocks of length-prefixed segments,
	// each character XOR-masked with the block key and a 7-step pattern
	private static String[] decrypt()
	{
		String[] decoded = new String[11];
		int count = 0;
		String source = "";
		int blockSize = 3;
		int start = -1;
		int key = 66;
		boolean secondBlock = false;
		while(true)
		{
			start++;
			char[] buffer = source.substring(start, start + blockSize).toCharArray();
			int i = 0;
			// the first character is decoded before the length is checked
			do
			{
				int mask;
				switch(i % 7)
				{
					case 0:
						mask = 49;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 49;
						break;
					case 3:
						mask = 9;
						break;
					case 4:
						mask = 51;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 26;
						break;
				}
				buffer[i] = (char)(buffer[i] ^ (key ^ mask));
				i++;
			}
			while(i < buffer.length);
			decoded[count++] = new String(buffer).intern();
			start += blockSize;
			if(start < source.length())
			{
				blockSize = source.charAt(start);
				continue;
			}
			if(secondBlock)
				return decoded;
			secondBlock = true;
			source = "";
			blockSize = 33;
			start = -1;
			key = 52;
		}
	}
	
	
}
