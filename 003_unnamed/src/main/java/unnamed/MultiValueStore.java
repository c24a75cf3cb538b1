/*
 * Keeps a shared map from string keys to lists of string values, and renders those lists as plain
 * text, as JSON-like fragments, as file sections or as a stream of key-value pairs. Writes go
 * through add2, either directly or through addAndLog and log, which can also send each entry to
 * the debug logger. Reads fall back to the shared empty noValues list for missing keys. Output
 * labels come from the labels table built in the static initializer, which also sets debugSection
 * and warnSection.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.util.Pair;

public class MultiValueStore
{
	public static final String debugSection;

	public static final String warnSection;

	/**
	 * Empty immutable list returned for absent keys, so callers must not add to what get returns.
	 */
	private static final List<String> noValues;

	public int size2()
	{
		return this.entries.size();
	}

	public boolean isEmpty()
	{
		return this.entries.isEmpty();
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean getEnabled()
	{
		return this.enabled;
	}

	@NotNull
	private final Map<String, List<String>> entries;

	private boolean enabled = false;

	public MultiValueStore()
	{
		// The wrapper locks each map call, and each value list is a CopyOnWriteArrayList, so a
		// list can be read while add2 appends to it.
		this.entries = Collections.synchronizedMap(new HashMap<>());
	}

	/**
	 * A null key or value is dropped silently, so nothing is stored or logged for it.
	 */
	public synchronized void addAndLog(String key, String value, boolean log)
	{
		if ((key == null) || (value == null))
		{
			return;
		}

		this.add2(key, value);

		if (log)
		{
           Log.logger.debug(key + labels[3] + value);
		}
	}

	public synchronized void add2(String key, String value)
	{
		// The list for a key is created on its first use. Duplicates are kept in order, so adding
		// "a" twice under one key gives ["a","a"].
		this.entries.computeIfAbsent(key, this::createList).add(value);
	}

	/**
	 * The enabled flag decides only whether the entry is echoed to the debug logger; the entry is
	 * stored either way.
	 */
	public void log(String key, String value)
	{
		this.addAndLog(key, value, this.enabled);
	}

	public List<String> getMessages(org.apache.logging.log4j.Level level)
	{
		// The first LogLevel whose log4j level equals the argument picks the key. If none matches,
		// noValues is returned.
		for (LogLevel logLevel : LogLevel.values())
		{
			if (logLevel.getLevel().equals(level))
			{
				return this.get(logLevel.key());
			}
		}
		return noValues;
	}

	private List<String> createList(String key)
	{
		return new CopyOnWriteArrayList<>();
	}



	public String getJoined(String key)
	{
		return String.join("\n", this.entries.getOrDefault(key, noValues));
	}


	public String toText()
	{
		final StringBuilder builder = new StringBuilder();

		// Entries with a null key are skipped, and labels[9] goes only between entries because the
		// first one finds the builder empty.
		this.entries.forEach((key, list)
							 ->
							 {
								 if (key != null)
								 {
									 String v = String.join("\n", list);
									 if (builder.length() != 0)
									 {
										builder.append(labels[9]);
									 }
									 builder.append(key + labels[0]);
									 builder.append(v);
								 }
							 });

		return builder.toString();
	}

	@NotNull
	public List<String> values()
	{
		final ArrayList<String> result = new ArrayList<>();
		// The values are flattened in the map's iteration order, which is not the order in which
		// they were inserted.
		this.entries.forEach((key, v) -> result.addAll(v));
		return result;
	}

	@NotNull
	public List<String> get(@Nullable String key)
	{
		return this.entries.getOrDefault(key, noValues);
	}

	@NotNull
	public int countOf(@Nullable String key)
	{
		// Gives 0 for an absent or null key, because get falls back to the empty list.
		return get(key).size();
	}


	public boolean hasValues(@Nullable String key)
	{
		if (countOf(key) > 0)
		{
			return true;
		}
		else
		{
			return false;
		}

	}


	public String format(String tabs, boolean includeJSON)
	{

		if (this.entries.isEmpty())
		{
			return "";
		}

		String indent = CollectionUtil.firstNonNull(tabs, "");

		// joining puts firstPrefix before the first value, splitter between values and
		// followPrefix after the last. For example, with no JSON, indent "\t" and values
		// ["x","y"], the output is "\tx\n\ty".
		String firstPrefix  = includeJSON ? (labels[4] + indent)               : indent;
		String followPrefix = includeJSON ? labels[6] : "";
		String splitter     = (includeJSON ? labels[1] : "\n") + indent;
		String separator    = includeJSON ? labels[2] : labels[8];

		final StringBuilder builder = new StringBuilder();

		this.entries.forEach((key, list) -> {
			// Only whether this result is null matters. In JSON mode a non-null result appends the
			// indent and key a second time.
			Checks[] p = Settings2.getGuards();
			if (!builder.isEmpty())
			{
				builder.append(separator);
			}

			if (includeJSON)
			{
				builder.append(labels[10]).append(indent).append(key).append(labels[5]);

				if (p != null)
				{
					builder.append(indent).append(key);
				}
			}
			else
			{
				builder.append(indent).append(key);
			}

			builder.append(list.stream().collect(Collectors.joining(splitter, firstPrefix, followPrefix)));
		});

		return builder.toString();
	}

	public void clear()
	{
		this.entries.clear();
	}


	public boolean writeToFile(String outputFileName)
	{
		try (FileWriter fw = new FileWriter(outputFileName);
			 PrintWriter pw = new PrintWriter(fw);
		)
		{
			// Resources close in reverse order, pw then fw. An IOException is logged and the
			// method gives false.
			return writeAll(pw);

		}
		catch (IOException ex)
		{
			Log.logger.error(Log.stackTraceOf(ex));
		}

		return false;
	}


	public boolean writeReport(String outputFileName)
	{
		boolean p = false;

		try (FileWriter fw = new FileWriter(outputFileName);
			 PrintWriter pw = new PrintWriter(fw);
		)
		{
			// Each writeKey returns true, so all four sections are written in a fixed order. p
			// stays false only when opening or closing the file throws.
			p = writeKey(pw, LogLevel.INFO.key());

			if (p)
			{
				p = writeKey(pw, LogLevel.ERROR.key());
			}

			if (p)
			{
				p = writeKey(pw, warnSection);
			}

			if (p)
			{
				p = writeKey(pw, debugSection);
			}



		}
		catch (IOException ex)
		{
			Log.logger.error(Log.stackTraceOf(ex));
		}

		return p;
	}

	private boolean writeKey(PrintWriter pw, @NotNull String key)
	{
		writeSection(pw, key, this.get(key));

		return true;
	}

	public boolean writeAll(PrintWriter pw)
	{
		this.entries.forEach((key, list)
							 ->
							 {
								 writeSection(pw, key, list);
							 });

		return true;
	}

	private void writeSection(PrintWriter pw, String key, List<String> list)
	{
		// An empty list writes nothing, so a missing key leaves no header. A section is the header
		// line, one line per value, then a blank line.
		if (!list.isEmpty())
		{
			pw.println(key + labels[12]);
			list.forEach(pw::println);
			pw.println("");
		}
	}

	public Stream<Pair<String,String>> pairs()
	{
		// Lazily yields one Pair for each stored value, keeping the value order within each key.
		return this.entries.entrySet()
			.stream()
			.flatMap(entry ->
					 {
						 String key = entry.getKey();
						 return entry.getValue()
									 .stream()
									 .map(value -> new Pair<>(key, value));
					 });
	}

	private static final String[] labels;
	static
	{
		String[] table = new String[13];

		// Decodes the string table from two encoded blobs of length-prefixed chunks
		String defaults = "";

		int i = 0;

		int iterLength = defaults.length();

		int     position   = -1;
		int     key        = 71;
		int     len        = 3;
		boolean secondBlob = false;

		while (true)
		{
			position++;
			// Each chunk is len characters that start just after the length character skipped by
			// the increment above.
			char[] data_A = defaults.substring(position, position + len).toCharArray();
			int len_A = data_A.length;

			int i_A = 0;
			do
			{
				int k_A;
				switch (i_A % 7)
				{
					case 0:
						k_A = 122;
						break;
					case 1:
						k_A = 97;
						break;
					case 2:
						k_A = 16;
						break;
					case 3:
						k_A = 58;
						break;
					case 4:
						k_A = 72;
						break;
					case 5:
						k_A = 31;
						break;
					default:
						k_A = 48;
				}

				// Each character is XORed with one of seven constants chosen by its position in
				// the chunk, combined with the current pass's key.
				data_A[i_A] = (char) (data_A[i_A] ^ (k_A ^ key));
			}
			while (++i_A < len_A);

			table[i++] = new String(data_A).intern();

			position += len;

			if (position < iterLength)
			{
				// The character after a chunk holds the length of the next chunk.
				len = defaults.charAt(position);
				continue;
			}

			if (secondBlob)
			{
				break;
			}

			// The second pass restarts with its own source, key and first chunk length, and the
			// loop ends when that source runs out.
			defaults   = "";
			iterLength = defaults.length();
			len        = 29;
			key        = 63;
			position   = -1;
			secondBlob = true;
		}

		labels = table;
		// These are derived only after labels is filled, since they read entries from it.
		debugSection = new Messages(labels[11]).toString();
		warnSection = new Messages(labels[7]).toString();
		noValues = List.of();
	}
}
