package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class TreeLoader
{
	private final DocumentLoader context;

	public TreeLoader(DocumentLoader context)
	{
		this.context = context;
	}
	
	public ModelDocument load()
	{
		try
		{
			// bindings by directory
			Map<Path, Binding> elements = new HashMap<>();
			
			Path file = context.getFile().toPath();
			ArchiveFile af = new ArchiveFile(file, FsOption.AUTO_MOUNT);
			
			//read nodes
			af.walk(WalkMode.FILES).forEach(path -> visitPath(af, path, elements));
			
			Path root = af.resolve(new String[0]);
			Binding binding = elements.get(root);
			if (binding != null)
			{
				ModelDocument doc = binding.getDocument();
			
				new Exporter(doc, null,
						FormatType.MSZ,
						true, context.isForced(), true,
						context.isExportable(), false,
						context.getSelection(), null, context.isReady(), context.isLocked(), null,
						true, StringTable.DEFAULT_VALUE, strings[1], null
					).build();

				return doc;
			}
			else Log.warn(strings[4], file);
		}
		catch (IOException e)
		{
			Log.error(e, strings[0]);
		}

		return null;
	}
	
	private Binding findParentEntry(Map<Path, Binding> elements, Path node)
	{
		Path parent = node.getParent();
		
		return parent == null
			? context.getSelection()
			: elements.get(parent);
	}
	
	private void visitPath(ArchiveFile af, Path node, Map<Path, Binding> elements)
	{
		Log.debug(strings[3], node);
		Checks[] flags = StringTable.getCache();
		
		// the root file is read and then still goes through the checks below
		if (strings[2].equals(node.getFileName().toString()))
			readRoot(af, node, elements);
		
		String fileName = node.getFileName().toString();
		if (fileName.startsWith(strings[9]))
		{
			ModelNode element = readEntry(af, node, fileName);
			attach(node, elements, element);
			handleNode(element);
			if (flags != null)
				return;
		}
		
		Log.warn(strings[5], node);
	}
	
	private void handleNode(ModelNode element)
	{
		// currently does nothing
	}
	
	private void attach(Path node, Map<Path, Binding> elements, ModelNode element)
	{
		Checks[] flags = StringTable.getCache();
		Binding parentEntry = findParentEntry(elements, node.getParent());
		if (parentEntry != null && parentEntry.getTarget() != null)
		{
			parentEntry.getTarget().add(element, parentEntry);
			if (flags != null)
				return;
		}
		parentEntry.getDocument().addItem(element);
	}
	
	private ModelNode readEntry(ArchiveFile af, Path node, String fileName)
	{
		ModelNode element = null;
		
		try
		{
			int id = XmlWriter.parse(fileName.substring(strings[7].length()), -1);
			
			try (CountingDataInputStream in = new CountingDataInputStream(af.openStream(node)))
			{
				StreamHeader header = new StreamHeader(id, in, node);
				element = StreamParser.parse(new ParseRequest(header, null, true, strings[8], StringTable.DEFAULT_VALUE, null));
			}
		}
		catch (Exception e)
		{
			Log.error(e, strings[6], node);
		}
		
		return element;
	}
	
	private void readRoot(ArchiveFile af, Path node, Map<Path, Binding> elements)
	{
		// parent node
		Path root = node.getParent();
		
		try (DataInputStream in = new DataInputStream(af.openStream(node)))
		{
			DocumentContent model = ModelDocument.read(in, strings[8], StringTable.DEFAULT_VALUE);
			Binding binding = findParentEntry(elements, root);
			
			// attach created root node to its tree
			binding = Binding.create(null, model, context.getOwner(), null, null, null, binding, context.isEditable(), context.isForced());
			elements.put(root, binding);
		}
		catch (Exception e)
		{
			Log.error(e, strings[10], node);
		}
	}
	
	/* Encoded strings */
	private static final String[] strings = new String[11];
	static {
		int count = decodeInto(strings, 0, "", '\u001f', 0x13);
		decodeInto(strings, count, "", '\u0006', 0x45);
	}
	
	/**
	 * Decodes consecutive segments into the target array; each segment after the first is
	 * preceded by its length character. Returns the next free index.
	 */
	private static int decodeInto(String[] target, int count, String encodedString, char key, int keySeed)
	{
		final int length = encodedString.length();
		int keyLength = key, pos = -1, textKey = 0x04;
		do {
			pos++;
			char[] fr = encodedString.substring(pos, pos + keyLength).toCharArray();
			int i = 0;
			do {
				fr[i] ^= (keySeed ^ ((i % 7) == 0 ? 0x26
						: (i % 7) == 1 ? 0x62
								: (i % 7) == 2 ? 0x55
										: (i % 7) == 3 ? 0x50
												: (i % 7) == 4 ? 0x0e
														: (i % 7) == 5 ? 0x09 : textKey));
			} while (++i < fr.length);
			target[count++] = new String(fr).intern();
			pos += keyLength;
			if (pos < length)
				keyLength = encodedString.charAt(pos);
		} while (pos < length);
		return count;
	}
}
