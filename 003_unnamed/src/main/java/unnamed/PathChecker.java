/*
 * Applies a table read from a file to the items of the current page's scene. Each row's first cell
 * names items, and the remaining cells are set on every matching item under the column titles.
 * execute reads the table, collects the scene items and runs evaluate. It then marks the updated
 * items as changed and writes a summary into the reporter store, which notifyUser publishes on the
 * event bus. The title, category, labels and report keys come from the string table built once in
 * the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.NotNull;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PathChecker extends AbstractCheck
{
	@NonNull
	private final AppContext4 session;
	@NotNull MultiValueStore reporter;
	private static final String mismatchKey, nameKey, matchCountKey, missingCountKey, missingKey, duplicateKey, duplicateFormat, extraCountKey;
	private PropertyKey[] rules;
	@NotNull
	private PropertyKey stringRule;
	
	public PathChecker(@NonNull AppContext4 session, @NonNull MultiValueStore reporter)
	{
		this.session = session;
		// The instance initializer has already filled rules by this point, so the second rule, the
		// string-log one, is available here.
		stringRule = rules[1];
		// A null reporter is replaced by an empty store, so report and notifyUser have a store to
		// write to and read from.
		this.reporter = reporter != null ? reporter : new MultiValueStore();
	}
	
	public PathChecker()
	{
		this(null, null);
	}
	
	// whether a path can be checked: a file there to be read (GUESS, as Locator.isUsable)
	public static boolean check(java.nio.file.Path path)
	{
		return Locator.isUsable(path);
	}
	
	{
		// Two rules: the target path, read and written through AbstractCheck, and the string log,
		// whose setter is onOutput.
		rules = new PropertyKey[]
		{
			ActionSource.create(Position2.PATH, strings[12], AbstractCheck::targetPath, AbstractCheck::setPath, i -> ItemState.ENABLED),
			ActionSource.create(Position2.STRING_LOG, strings[16], AbstractCheck::getString, PathChecker::onOutput, i-> ItemState.ENABLED)
		};
	}
	
	@Override
	public boolean onOutput(String s)
	{
		// Captured before super.onOutput runs, so the value recorded under stringRule is the
		// output held before this call.
		String output = this.output;
		super.onOutput(s);
		recordProperty(stringRule, output);
		return true;
	}
	
	@Override
	protected boolean execute()
	{
		final var binding = session.getPageSession().getRoot();
		
		ExportUtil table;
		// A read failure is rethrown unchecked, so execute does not return false for an unreadable
		// file.
		try {
			table = ExportUtil.read(targetPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final var group = evaluate(collectTargets(binding), 
		table);
		
		// When the group is not multi-page, the user is notified with the reporter's current
		// values, and nothing is marked changed or reported.
		if(!group.multiPage)
		{
			notifyUser();
			return false;
		}
		
		for(final var item : group.entries)
			item.notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
		
		report(group.getFirstName(), group);
		return true;
	}
	
	private List<Item3> collectTargets(DocumentBinding binding)
	{
		final List<Item3> items = new ArrayList<>();
		binding.forEachSceneItem(items::add);
		return items;
	}
	
	public ItemGroup3 evaluate(List<Item3> targets, ExportUtil env)
	{
		final var group = new ItemGroup3(this, env);
		
		if(!group.multiPage)
			return group;
			
		final var rows = env.getRows();
		final var columnTitles = env.getHeaders()
			.toArray(String[]::new);
		
		for(final var row : rows)
		{
			// Column 0 holds the item name. For a row ["A", "x", "y"] under headers [h0, h1, h2],
			// each kept item named A gets h1 = x and h2 = y. An item matched by several rows is
			// added to entries once per row.
			final var matches = filterByName(targets, group, row[0]);
			
			for(final var current : matches)
				for(int iii = 1; iii < row.length; iii++)
					PropertyKey.apply(current, columnTitles[iii], row[iii]);
			
			group.entries.addAll(matches);
		}
		return group;
	}
	
	private List<Item3> filterByName(List<Item3> items, ItemGroup3 group, String name)
	{
		List<Item3> matches = items.stream()
			.filter(i -> i.getName().equals(name))
			.toList();
		
		// A name with no items goes to errors. A name whose items are all excluded does not go
		// there; those items go to labels instead.
		if(matches.isEmpty())
			group.errors.add(name);
		
		return matches.stream()
			.filter(i -> !addIfEligible(i, group.labels))
			.toList();
	}
	
	/**
	 * Returns true for an excluded item after recording its name, so the filter in filterByName
	 * drops it.
	 */
	private boolean addIfEligible(Item3 item, List<String> labels)
	{
		if(item.isExcluded())
		{
			labels.add(item.getName());
			return true;
		}
		return false;
	}
	
	private void report(String name, ItemGroup3 group)
	{
		reporter.add2(nameKey, name);
		
		// Each name in the group other than the first is reported as a mismatch.
		for(final var match : group.names)
			if(!match.equals(name))
				reporter.add2(mismatchKey, match);
				
		reporter.add2(matchCountKey, Integer.toString(group.entries.size()));
		reporter.add2(missingCountKey, Integer.toString(group.errors.size()));
		
		for(final var error : group.errors)
			reporter.add2(missingKey, error);
		
		for(Map.Entry<String, Integer> duplicate : countDuplicates(group.entries)
			.entrySet())
			reporter.add2(duplicateKey, String.format(duplicateFormat, duplicate.getKey(), duplicate.getValue()));
		
		// Counts the excluded items collected by addIfEligible.
		reporter.add2(extraCountKey, Integer.toString(group.labels.size()));
		
		notifyUser();
	}
	
	private Map<String, Integer> countDuplicates(List<Item3> items)
	{
		Map<String, Integer> counts = new HashMap<>();
		
		Set<String> seen = new HashSet<>();
		
		for(Item3 item : items)
		{
			// The first sighting only enters seen. The second stores 1 + 1 = 2 and a third stores
			// 3, so names seen once never appear in the map.
			if(!seen.add(item.getName()))
				counts.put(item.getName(), counts.getOrDefault(item.getName(), 1) + 1);
		}
		
		return counts;
	}
	
	private void notifyUser()
	{
		Messages title = new Messages(strings[2]);
		Messages message = new Messages(strings[13]);
		EventBus.getInstance().publish(title, message, reporter.values());
	}
	
	@Override
	protected void reportIssues()
	{
		final var path = targetPath();
		final var log = new ArrayList<Messages>();
		
		// Either the missing message alone, or an optional file or format problem followed by the
		// strings[8] message. All lines are joined by newlines and sent through onOutput.
		if(isMissing())
			log.add(new Messages(strings[17]));
		else{
			if(!isFile())
				log.add(new Messages(strings[0], path));
			else if(!ReportFiles.lengthUnit.accepts(path))
				log.add(new Messages(strings[10], path));
			
			log.add(new Messages(strings[8]));
		}
		
		onOutput(log.stream().map(Messages::toString)
			.collect(Collectors.joining("\n")));
	}
	
	
	
	@Override
	public Stream<PropertyKey> streamRules()
	{
		return Stream.of(rules);
	}
	
	@Override
	public String getTitle()
	{
		return strings[14];
	}
	
	@Override
	protected String getCategory()
	{
		return strings[15];
	}
	
	@Override
	protected String getLabel()
	{
		return strings[5];
	}
	
	private final static String[] strings;
	
	static
	{
		// decodes the string table from two blocks, each XORed with its own key
		String[] decoded = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = 29;
		int offset = -1;
		int xor = 37;
		boolean secondBlock = false;
		
		while(true)
		{
			// offset++ steps over the character that held the chunk length. Each character is
			// XORed with xor ^ m, where m cycles through seven values by position in the chunk.
			offset++;
			char[] buff = encoded.substring(offset, offset + chunkLength).toCharArray();
			int i = 0;
			
			do
			{
				int m;
				
				switch(i % 7)
				{
					case 0:
						m = 74;
						break;
					case 1:
						m = 123;
						break;
					case 2:
						m = 99;
						break;
					case 3:
						m = 57;
						break;
					case 4:
						m = 32;
						break;
					case 5:
						m = 48;
						break;
					default:
						m = 47;
				}
				
				buff[i] = (char)(buff[i] ^ (xor ^ m));
				i += 1;
			}
			while(i < buff.length);
			
			decoded[count++] = new String(buff).intern();
			
			// After a chunk, the character at the new offset gives the next chunk's length. When a
			// block runs out, the second block is loaded with its own start length and key, and
			// the loop ends after that block.
			if((offset += chunkLength) < encodedLength)
			{
				chunkLength = encoded.charAt(offset);
				continue;
			}
			
			if(secondBlock)
				break;
			
			encoded = "";
			encodedLength = "".length();
			chunkLength = 25;
			offset = -1;
			xor = 117;
			secondBlock = true;
		}
		strings = decoded;
		
		// The report keys are the texts of the decoded entries, fixed once at class load.
		mismatchKey = new Messages(strings[7]).toString();
		nameKey		= new Messages(strings[9]).toString();
		matchCountKey = new Messages(strings[3]).toString();
		missingCountKey = new Messages(strings[6]).toString();
		missingKey 	= new Messages(strings[11]).toString();
		duplicateKey = new Messages(strings[18]).toString();
		duplicateFormat = new Messages(strings[4]).toString();
		extraCountKey = new Messages(strings[1]).toString();
	}
	
}
