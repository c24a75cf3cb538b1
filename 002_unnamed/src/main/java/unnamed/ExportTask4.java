package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.Logger;

/**
 * Base class for tasks that build documents from node trees and log statistics about them.
 */
public abstract class ExportTask4
{
	protected static boolean initialized;

	public AppContext6 getTree()
	{
		return this.getHost().getViewState();
	}

	public AppContext3 getConfig()
	{
		return this.getHost().getOwner();
	}

	@NonNull
	public DocumentLoader getHost()
	{
		return this.host;
	}

	/**
	 * The document loader which owns this export task
	 */
	@NonNull
	protected DocumentLoader host;

	protected int pagesWritten = 0;

	protected int pagesSkipped = 0;

	public boolean hasErrors = false, finished = false;

	protected Palette listener = null;

	protected BiConsumer<Long, Long> progress = AbstractSceneLoader.defaultProgressListener;

	private static final String[] STRINGS;

	static
	{
		// Decodes the message table: each block is split into length-prefixed parts,
		// every character XORed with the block key and a rotating 7-entry table
		String[] decoded = new String[22];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0016';
		int key = 15;
		boolean lastBlock = false;
		int position = -1;
		while (true)
		{
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 88;
						break;
					case 1:
						mask = 111;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 103;
						break;
					case 5:
						mask = 54;
						break;
					default:
						mask = 40;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < dataLength)
			{
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = "".length();
			partLength = '\u001d';
			key = 58;
			position = -1;
			lastBlock = true;
		}
		STRINGS = decoded;
		initialized = false;
	}

	public void setListener(Palette palette)
	{
		this.listener = palette;
	}

	/**
	 * @return the output file
	 */
	public File getOutputFile()
	{
		return this.getHost().getFile();
	}

	/**
	 * @return the pages written
	 */
	public int getPagesWritten()
	{
		return this.pagesWritten;
	}

	/**
	 * @return the pages skipped
	 */
	public int getPagesSkipped()
	{
		return this.pagesSkipped;
	}

	public StringMultimap getDocument()
	{
		return this.getHost().getSessionInfo();
	}

	/**
	 * @return the destination writer
	 */
	public Log2 getWriter()
	{
		return this.getHost().getLog();
	}

	public boolean isAsync()
	{
		return false;
	}

	protected void reportProgress(DocumentLoader loader)
	{
		ReportingWorker worker = loader.getSession();
		if (worker != null)
			this.setProgressListener((i, j) -> worker.updateProgress((float) i * 100 / j));
	}

	void setProgressListener(BiConsumer<Long, Long> progressListener)
	{
		if (progressListener != null)
			this.progress = progressListener;
		else
			this.progress = AbstractSceneLoader.defaultProgressListener;
	}

	protected void logStatistics()
	{
		this.log(StringMultimap.strings, new Messages(STRINGS[15]) + "" + this.pagesWritten);
		this.log(StringMultimap.strings, new Messages(STRINGS[19]) + "" + (this.pagesWritten - this.pagesSkipped));
		this.log(StringMultimap.strings, new Messages(STRINGS[20]) + "" + this.pagesSkipped);
	}

	public ExportTask4(DocumentLoader loader)
	{
		this.host = loader;
	}

	protected static Document3 buildPageTree(Node7 node, Document3 parent, StringMultimap icons, SettingsStore pages)
	{
		if (node == null)
			return null;
		SettingsStore props = node.getProps();
		int level = (Integer) props.get((Object) STRINGS[9]);

		Document3 p = new Document3(null);
		p.setName(node.getName(), false);
		p.setLevel(level);

		Color color = (Color) node.getProps().get((Object) STRINGS[16]);
		if (color != null)
			p.setColor(color);
		if (parent != null)
			parent.addChild(p);

		pages.put(node.getProps().get((Object) STRINGS[18]), p);

		if (node.getChildren() != null)
			for (Node7 child : node.getChildren())
				buildPageTree(child, p, icons, pages);
		return p;
	}

	/**
	 * Builds directory nodes for a node tree, numbering the pages from the shared counter
	 * 
	 * @param node the node to convert
	 * @param request the change request the nodes belong to
	 * @param parent the parent node
	 * @param color the color to apply to each page
	 * @return the created node
	 */
	protected static DirNode appendNodes(Node7 node, ChangeRequest request, DirNode parent, Color color, StringMultimap icons, SettingsStore pages, int[] counts, int offset)
	{
		if (node == null)
			return null;

		Document3 p = new Document3(null);
		p.setName(node.getName(), false);

		int level = counts[0] + offset;
		p.setLevel(level);
		counts[0] = level;

		if (color != null)
		{
			p.setColor(color);
		}
		else
			p.setColor(Palette.defaultColor);

		Date time = new Date();
		p.setFlags(false, false, false, false, false, false);
		p.setModified(time);
		p.setCreated(time);

		if (parent != null)
			parent.getDocument().addChild(p);

		DirNode dirNode = new DirNode(request);
		dirNode.setDocument(p);
		if (parent != null)
			parent.addChildNode(dirNode);

		pages.putWithDefault(node, p, dirNode);

		if (node.getChildren() != null)
			for (Node7 child : node.getChildren())
			{
				appendNodes(child, request, dirNode, color, icons, pages, counts, offset);
			}
		return dirNode;
	}

	public static ChangeRequest buildOutline(Node7 node, Color color, StringMultimap icons, SettingsStore pages, int[] counts, int offset)
	{
		ChangeRequest request = new ChangeRequest(false, null);
		if (node == null)
			return null;
		appendNodes(node, request, request.getRootNode(), color, icons, pages, counts, offset);

		return request;
	}

	public static void saveDocument(Document3 p, String string) throws IOException
	{
		Log.logger.info(STRINGS[1]);
		Detector.write(p, new File(string));
	}

	public static void waitForKey()
	{
		Console cons = System.console();

		if (cons != null)
		{
			cons.format(STRINGS[5]);
			cons.readLine();
		}
	}

	/**
	 * Converts a node tree to a document and logs per-type statistics
	 * 
	 * @param root the node tree to convert
	 * @param dirNode the directory node of the tree
	 * @param defaultColor the default color to apply
	 * @param renderPages whether pages are handed to the renderer instead of being added
	 * @param writer the writer passed to the document builder
	 * @param counts the counts to report, or null
	 * @return the built document
	 */
	public Document3 export(AppContext3 app, Node7 root, DirNode dirNode, Color defaultColor, boolean renderPages, boolean strict, @NonNull Log2 writer, int[] counts, boolean verbose, OptionSet params)
	{
		Logger logger = Log.logger;

		logger.debug(STRINGS[3]);

		SettingsStore pages = new SettingsStore();

		Document5 context = dirNode.getAppContext();

		Document3 p = appendNodes(root, dirNode.getChangeRequest(), dirNode, defaultColor, null, pages, new int[1], 0).getDocument();

		if (renderPages)
		{
			logger.debug(STRINGS[17]);
		}
		else
		{
			logger.debug(STRINGS[12]);
		}

		SettingsStore typeCounts = new SettingsStore();
		AtomicInteger count = new AtomicInteger(0);
		root.forEachNode(node ->
		{
			List<BaseSolid> pieces = node.getPieces();
			if (pieces == null)
				return;

			Document3 target;
			DirNode targetNode;
			if (!initialized)
			{
				target = (Document3) pages.get(node);
				targetNode = (DirNode) pages.getDefault(node);
			}
			else
			{
				target = p;
				targetNode = target.getDirNode();
			}

			for (BaseSolid piece : pieces)
			{
				int total = count.incrementAndGet();

				if (renderPages && context != null && context.getRenderer() != null)
				{
					context.getRenderer().render(piece, targetNode, params, strict, -1, null);
				}
				else
				{
					target.addSolid(piece);
				}

				typeCounts.put(piece.getTypeId(), typeCounts.getInt(piece.getTypeId(), 0) + 1);

				if (total % 5000 == 0)
				{
					logger.debug(total + STRINGS[21]);
				}
			}
		});
		if (counts != null)
		{
			this.log(StringMultimap.strings, "" + new Messages(STRINGS[13]) + STRINGS[6] + counts[0]);
			for (int i = 1; i < counts.length; i++)
			{
				if (counts[i] > 0)
				{
					this.log(StringMultimap.strings, "" + new Messages(STRINGS[2]) + STRINGS[10] + i + STRINGS[14] + counts[i]);
				}
			}
		}
		this.log(StringMultimap.strings, "" + new Messages(STRINGS[0]) + STRINGS[4] + count.get());
		for (Object element : typeCounts.entries())
		{
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) element;
			int typeID = (Integer) entry.getKey();
			int total = (Integer) entry.getValue();
			this.log(StringMultimap.strings, "" + new Messages(STRINGS[11]) + STRINGS[8] + BaseSolid.typeName(typeID) + STRINGS[7] + total);
		}
		return p;
	}

	public abstract Document3 createDocument();

	/**
	 * Writes info to the destination writer
	 * 
	 * @param text the text to write
	 */
	public void log(String string1, String text)
	{
		this.getWriter().write(string1, text);
	}
}
