/*
 * Static helpers for writing map and item data as semicolon-separated text. buildReport turns the
 * keys of a map into one line of header texts looked up in a second map; writeReport sends that
 * line to a writer. One saveTo forwards to Scan.writeFile, the other writes a header row and one
 * row per Change itself. removeInternalKeys strips a fixed set of keys from a map in place.
 */
package unnamed;

import annotations2.ParamMemberTarget;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapReports
{

	private MapReports()
	{}

	public static void writeReport(BufferedWriter bw, Map<CheckItem, String> hm, Map<CheckItem, String> headers) throws IOException
	{
		bw.write(buildReport(hm, headers));
	}
	
	/**
	 * Only hm's keys are used, in hm's iteration order. With keys A and B and headers {A: "x"},
	 * the result is "x;" followed by a newline.
	 */
	public static String buildReport(Map<CheckItem, String> hm, Map<CheckItem, String> headers)
	{
		List<String> values = collectValues(hm.keySet(), headers);
		return joinLines(values);
	}
	
	public static List<String> collectValues(Set<CheckItem> ks, Map<CheckItem, String> headers)
	{
		String mode = Context.getMarker();
		List<String> sb = new ArrayList<>();
		Iterator<CheckItem> it = ks.iterator();
		// with a mode set, the first key is taken without checking hasNext
		boolean skipCheck = mode != null;
		while (skipCheck || it.hasNext()) {
			skipCheck = false;
			String v = headers.get(it.next());
			// A key with no header still yields an empty cell, so the cell count always equals the
			// key count.
			if (v == null)
			{
				v = "";
			}
			sb.add(v);
		}
		return sb;
	}
	
	public static String joinLines(Collection<String> sb)
	{
		return appendNewline(String.join(";", sb));
	}
	
	public static String appendNewline(String joined)
	{
		return joined + "\n";
	}
	
	public static boolean saveTo(Path fp, String fname, List<? extends Settings3> list,
			@ParamMemberTarget DispatchEvent mc)
	{
		return Scan.writeFile(fp.resolve(fname), list, mc);
	}

	// the items written as Scan.writeFile writes rows: a line of column names (every key of the items' properties),
	// then one line per item, cells separated by ';'
	public static boolean saveTo(Path fp, String fname, Collection<Change> items, ProgressListener2 listener)
	{
		// Column names are collected in first-seen order without duplicates. An item lacking a key
		// gets an empty cell: items {a:1} and {b:2} give "a;b", "1;", ";2". With no items the file
		// holds one empty line.
		List<String> headers = new ArrayList<>();
		for (Change item : items)
			for (String key : item.getProperties().keySet())
				if (!headers.contains(key))
					headers.add(key);
		List<String> lines = new ArrayList<>();
		lines.add(String.join(";", headers));
		for (Change item : items) {
			List<String> cells = new ArrayList<>();
			for (String key : headers)
				cells.add(String.valueOf(item.getProperties().getOrDefault(key, "")));
			lines.add(String.join(";", cells));
		}
		// Files.write creates the file or truncates an existing one and writes UTF-8. On
		// IOException the message goes to listener and false is returned.
		try {
			java.nio.file.Files.write(fp.resolve(fname), lines, java.nio.charset.StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			listener.error(e.getMessage());
			return false;
		}
	}

	/**
	 * Map.remove ignores absent keys, so any subset of these may be present; the map must be
	 * modifiable.
	 */
	public static void removeInternalKeys(Map<CheckItem, String> hm)
	{
		hm.remove(Action2.PATH_NAME);
		hm.remove(Action2.PATH_TYPE);
		hm.remove(Action2.PARENT);
		hm.remove(Action2.LOCALIZE);
		hm.remove(Action2.SHOWNAME);
		hm.remove(Action2.FOLLOW_LINK);
		hm.remove(Action2.REMOVE);
		hm.remove(ScanAttribute.LEVEL);
		hm.remove(FileAttr.INFILENAME);
		hm.remove(ResourceSource.LOCKED);
	}
}
