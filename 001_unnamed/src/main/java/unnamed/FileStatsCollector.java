/*
 * Command-line tool that loads each path given as an argument and counts how many entries of its
 * GridTable fall on each column index and each row index. It then prints summary statistics of
 * those counts. The files are processed in a parallel stream, and collecting to a list keeps the
 * results in argument order for printing. The labels array supplies the printed prefixes and the
 * closing line.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class FileStatsCollector {
	public static void main(String... args) {
		Stream.<String>of(args).parallel().map(pathName -> {
			Path path = Paths.get(pathName);
			GridTable group = AssetLoader.load(path, false).getGroup();
			// Histogram bins are sized by the group's column and row counts; a value outside 0 to
			// size minus one throws ArrayIndexOutOfBoundsException.
			int[] columnCounts = new int[group.getColumn()];
			int[] rowCounts = new int[group.getRow()];
			for(Iterator<PixelRow> i = group.iterator(); i.hasNext();) {
				PixelRow row = i.next();
				for(int j = 0; j < row.count;) {
					int k = row.valueAt(j, group.blurSpread).intValue();
					int l = row.valueAt(j, group.blurRadius).intValue();
					group.hasValidIndex();
					columnCounts[k]++;
					rowCounts[l]++;
					j++;
				}
			}
			// The statistics are over bins, not entries. With 3 columns and column values 0, 0, 2,
			// columnCounts is [2, 0, 1], which gives count 3, min 0, max 2, sum 3 and average 1.0.
			return new FileStats(path, IntStream.of(columnCounts).summaryStatistics(), IntStream.of(rowCounts).summaryStatistics());
		}).collect(Collectors.toList()).iterator().forEachRemaining(fileStats -> {
			System.out.println(labels[1] + fileStats.path);
			System.out.println(labels[2] + fileStats.firstStats);
			System.out.println(labels[0] + fileStats.secondStats);
			System.out.println();
		});
		System.out.println(labels[3]);
	}

	/**
	 * Filled once by the static block below; labels[1], labels[2] and labels[0] prefix each file's
	 * lines, and labels[3] is printed after all files.
	 */
	private static final String[] labels;
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\n';
		int pos = -1;
		outer:
		while(true) {
			int key = 96;
			pos++;
			String part = encoded.substring(pos, pos + partLength);
			int mode = -1;
			while(true) {
				char[] chars = part.toCharArray();
				int j = 0;
				// each character is xored with the key and a mask chosen by its position
				do {
					int mask;
					// The mask repeats every seven characters.
					switch(j % 7) {
						case 0:
							mask = 125;
							break;
						case 1:
							mask = 69;
							break;
						case 2:
							mask = 61;
							break;
						case 3:
							mask = 30;
							break;
						case 4:
							mask = 44;
							break;
						case 5:
							mask = 101;
							break;
						default:
							mask = 102;
							break;
					}
					chars[j] = (char)(chars[j] ^ (key ^ mask));
					j++;
				} while(j < chars.length);
				String value = new String(chars).intern();
				switch(mode) {
					case 0:
						decoded[count++] = value;
						if((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							break;
						}
						labels = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if((pos += partLength) < encodedLength) {
							partLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						partLength = '\n';
						pos = -1;
						break;
				}
				key = 6;
				pos++;
				part = encoded.substring(pos, pos + partLength);
				mode = 0;
			}
		}
	}
}
