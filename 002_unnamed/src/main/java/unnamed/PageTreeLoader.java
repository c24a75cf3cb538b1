package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Transform;
import lombok.SneakyThrows;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PageTreeLoader extends AbstractSceneLoader implements CountingSceneLoader
{
	private String expectedName;

	private AppContext6 context;
	private boolean hasNoContext;

	protected Node7 rootNode;

    private List<SettingsStore> entries;
	
	private AtomicInteger processedCount;
    private AtomicInteger failedCount;

    private static int[] sharedBuffer;

	public static final String TYPE_HEADER;
	public static final String QUALITY_RESULT_HEADER;
    public static final String DIR_HEADER;
    public static final String PAGE_HEADER;
    
	public static final String FORMAT_TAG;
    
	private static final List<String> replacer = new ArrayList<>();
	
	static
	{
		setSharedBuffer(new int[2]);

		decode("", 'R', 16);
		decode("", '\t', 15);

		QUALITY_RESULT_HEADER = replacer.get(35);
		TYPE_HEADER = replacer.get(3);
		FORMAT_TAG = replacer.get(24);
		DIR_HEADER = replacer.get(36);
		PAGE_HEADER = replacer.get(43);
	}

	/*
	 * The data holds chunks, each a length char followed by that many masked chars;
	 * the first chunk's length is given separately.
	 */
	private static void decode(String data, char firstLength, int key)
	{
		int length = firstLength;
		for (int pos = 0;;)
		{
			char[] chars = data.substring(pos, pos + length).toCharArray();
			for (int i = 0; i < chars.length; i++)
				chars[i] ^= key ^ mask(i);
			replacer.add(new String(chars).intern());

			pos += length;
			if (pos >= data.length()) break;
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int mask(int index)
	{
		switch (index % 7)
		{
		case 0: return 3;
		case 1: return 33;
		case 2: return 73;
		case 3: return 122;
		case 4: return 88;
		case 5: return 40;
		default: return 93;
		}
	}

	public int getProcessedCount() { return processedCount.get(); }
	public int getFailedCount() { return failedCount.get(); }

    public List<SettingsStore> getEntries() { return entries; }
    public Node7 getRootNode() { return rootNode; }
    @Override
    public Node7 createParser() { return rootNode; }

    public int[] histogram = new int[12];

    public int stage = 0;

    private AppContext3 options2;

    // what the loader reads into and how (as 001 RenderOptions for ProjectLoader): the folder and the document the pages go
    // to, the music flag, the tint, the page options, the gallery archive and its entries by folder, the page limit,
    // whether the context imports the pages, and the metadata file; the caller sets them
    public final ExportDefinition exportDefinition = new ExportDefinition();

    public static class ExportDefinition
    {
        public DirNode targetDir;
        public Document3 targetDocument;
        public boolean music = false;
        public Color backgroundColor;
        public OptionSet optionSet;
        public Path galleryPath = null;
        public Map<String, List<ZipPageEntry>> zipEntries;
        public int pageLimit = Integer.MAX_VALUE - 1;
        public boolean useContext = false;
        public File metadataFile;
    }

    public PageTreeLoader(AppContext3 options, AppContext6 context)
	{
	    this.processedCount = new AtomicInteger(0);
	    this.failedCount = new AtomicInteger(0);
	    this.rootNode = new Node7();
        this.expectedName = "";
        this.entries = new ArrayList<>();
	    for (int i = 0; i < histogram.length; i++) histogram[i] = 0;
		this.options2 = options;
		this.context = context;
	}
	
	public PageTreeLoader(AppContext3 options, AppContext6 context, String expectedName, Log2 log)
	{
	    super(log);
	    this.processedCount = new AtomicInteger(0);
	    this.failedCount = new AtomicInteger(0);
        this.rootNode = new Node7();
        this.expectedName = "";
        this.entries = new ArrayList<>();
	    this.expectedName = expectedName;
        PreloadLoader.setup(0);
		Arrays.fill(histogram, 0);

		this.options2 = options;
		this.context = context;
        this.hasNoContext = context == null || context.getImporter() == null;

        if (Settings4.getActive() != null) setSharedBuffer(new int[3]);
	}

	@Override
	public Document3 createDocument(CountingInput input) throws Exception
	{
		DirNode caller = exportDefinition.targetDir;

		if (caller == null)
		{
			getReporter().warning(replacer.get(22));
			return null;
		}
		else
        {
            if (!AppContext5.canImport(caller, context))
            {
                getReporter().warning(replacer.get(0));
                return null;
            }
        }

        long sumTime = System.currentTimeMillis();

        input.available();

        entries = new ArrayList<>();

        processedCount.set(0);
        failedCount.set(0);

        SettingsStore scope = new SettingsStore();
        long[] pools = new long[10];
        SettingsStore pool = Detector.readHeader(input, getReporter());

        if (pool == null) return null;

        sourceName = pool.getString((Object)replacer.get(49), null);

        boolean hasSectionFormat = false;
        int section = 0;
        boolean m_priority = false;

        String metadata = (String)pool.get((Object)replacer.get(10));

        if (metadata != null)
        {
            String[] flags = metadata.split("");
            for (int i = 0; i < flags.length; i++)
            {
                String[] entry = flags[i].trim().split("");
                String key = entry[0].trim().toLowerCase();
                if (key.equals(replacer.get(13)))
                {
                    hasSectionFormat = true;
                }
                else if (key.equals(replacer.get(47)))
                {
                    if (entry.length == 2)
                        sourceDescription = entry[1].trim();
                }
                else if (key.equals(replacer.get(34)))
                {
                    section = 1;
                }
                else if (key.equals(replacer.get(20)))
                {
                    m_priority = true;
                    getReporter().info(replacer.get(48));
                }
            }
        }

        boolean forceRecreate = !hasSectionFormat && !((String)pool.get((Object)replacer.get(14))).toLowerCase().trim().equals(expectedName.toLowerCase().trim());

        Document3 document = exportDefinition.targetDocument;

        final boolean isMusic = exportDefinition.music;

        final Color bgColor = exportDefinition.backgroundColor;

        final OptionSet options = exportDefinition.optionSet;
        final File galleryDir = exportDefinition.galleryPath == null ? null : exportDefinition.galleryPath.toFile();
        final int pageLimit = exportDefinition.pageLimit;
        final boolean useContext = exportDefinition.useContext;
        final File metadataFile = exportDefinition.metadataFile;
        final Path metadataPath = metadataFile == null ? null : metadataFile.toPath();

        Document3 parentDocument = null;

        ScanProgress progress = new ScanProgress();

        if (!m_priority)
        {
            rootNode.setProps(new SettingsStore());
            rootNode.setName(expectedName);
            rootNode.getProps().put(replacer.get(6), pool);
            SettingsStore detections = new SettingsStore();
            detections.put(replacer.get(17), pool.get((Object)replacer.get(21)));
            rootNode.getProps().put(replacer.get(1), detections);
            rootNode.getProps().put(replacer.get(41), !forceRecreate);

            Map<Integer, Node7> lookup = new HashMap<>();

            {
                List<Node7> queue = new ArrayList<>(), roots = new ArrayList<>();

                int size = input.readInt();
                for (int i = 0; i < size; i++)
                {
                    Node7 current;
                    SettingsStore subset;

                    subset = Document3.readEntry(input, sourceName, sourceDescription);

                    if (subset == null) continue;

                    int type = (Integer) subset.get((Object)replacer.get(31));

                    String name = (String)subset.get((Object)replacer.get(38));

                    int parentType = Integer.MIN_VALUE;

                    parentType = subset.containsKey(replacer.get(33)) ? (Integer)subset.get((Object)replacer.get(18)) : Integer.MIN_VALUE;

                    queue.add(current = new Node7());

                    current.setProps(new SettingsStore());
                    current.getProps().put(replacer.get(1), subset);
                    if (section != 0) name = expectedName;
                    current.setName(name);

                    lookup.put(type, current);

                    if (parentType == Integer.MIN_VALUE)
                    {
                        getReporter().info(replacer.get(46) + current.getName() + replacer.get(11) + type);
                        roots.add(current);
                    }

                }

                // attach every node to its parent, or to the root when it has none
                for (Node7 current : queue)
                {
                    SettingsStore props = current.getProps();
                    SettingsStore propSet = (SettingsStore)props.get((Object)replacer.get(1));

                    ((Integer) propSet.get((Object)replacer.get(5))).intValue();
                    int parent = propSet.containsKey(replacer.get(18)) ? (Integer)propSet.get((Object)replacer.get(18)) : Integer.MIN_VALUE;

                    Node7 parentNode = null;
                    parentNode = parent == Integer.MIN_VALUE ? null : lookup.get(parent);

                    if (parentNode != null) parentNode.addChild(current);
                    else rootNode.addChild(current);

                }
            }

            SettingsStore cache = new SettingsStore();

            parentDocument = buildTree(document, rootNode, options2, caller, bgColor, useContext, isMusic, getReporter(), cache);

            if (parentDocument != null) parentDocument.attach(this);

            this.cache.put(replacer.get(45), parentDocument);

            rootNode.setComplete(true);

            getReporter().info(replacer.get(28));

            {
                boolean suggest = input.readBoolean();
                int count = suggest ? input.readInt() : 0;

                if (suggest)
                    getReporter().message(StringMultimap.strings, new Messages(replacer.get(37), count));

                // read pages until the announced count is used up, or the input ends when no count was given
                while (suggest ? count-- > 0 : input.available() > 0)
                {
                    if (processedCount.get() > pageLimit) break;

                    readWithProgress(input, progress, this.progressListener, getReporter());

                    PageDocument page = createPage(input, sourceName, sourceDescription, metadataPath, getContext(), options, galleryDir, exportDefinition.zipEntries, useContext, isMusic, null, context, lookup, rootNode, cache, getReporter(), pools, scope, processedCount, failedCount);

                    if (page == null)
                        break;
                }

            }

            getReporter().message(StringMultimap.strings, new Messages(replacer.get(30), processedCount));

            Iterator iterator = scope.entries().iterator();
            while (iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                int type = (Integer) entry.getKey();
                int repeats = (Integer) entry.getValue();
                getReporter().message(StringMultimap.strings, new Messages(replacer.get(40), PageDocument.typeName(type), repeats));
            }

            getReporter().message(StringMultimap.strings, new Messages(replacer.get(9), getFailedCount()));

            long timeDiff = System.currentTimeMillis() - sumTime;
            long timeMinutes = timeDiff / 1000L / 60L;
            long timeSeconds = timeDiff / 1000L - timeMinutes * 60L;

        }
        else
        {
            String signature = input.readUTF();
            if (!replacer.get(44).equalsIgnoreCase(signature)) return null;
            signature = input.readUTF();
            if (!replacer.get(29).equalsIgnoreCase(signature)) return null;

            if (document != null) document.attach(this);

            parentDocument = Document3.readPresentation(input, sourceName, sourceDescription,
                    document, section != 0 ? expectedName : null, rootNode.getKey(),
                    bgColor, caller, useContext, isMusic, hasSectionFormat, metadataPath, getContext(), options, galleryDir,
                    exportDefinition.zipEntries, getReporter(), this.progressListener, pools, scope, processedCount, failedCount, progress);

            cache.put(replacer.get(23), parentDocument);
        }

        ChangeOrigin t = ChangeOrigin.of(caller.getDocument());
        AppContext6 context = parentDocument.getContext();

		if (metadataFile != null)
		{
			this.options = ContentListFile.load(metadataFile.toPath(), t, context);
            this.options.format = Classification.MSZ.toString();
            this.options.sourceName = sourceName;
            this.options.sourceDescription = sourceDescription;
            this.options.priority = m_priority;
		}

		return parentDocument;
	}

	@Nullable
	@SneakyThrows
	public static PageDocument createPage(CountingInput input, String sd, String cd, @Nullable Path pagesRoot, Transform pathFile, OptionSet options, File zipFile, @Nullable Map<String, List<ZipPageEntry>> refMap, boolean useContext, boolean isMusic, DirNode zipFileContext,
			AppContext6 context, Map<Integer, Node7> lookup, Node7 rootNode, SettingsStore props, @NonNull Log2 logger,
			long[] pools, SettingsStore hmap, @NonNull AtomicInteger processedCount, @NonNull AtomicInteger failedCount)
	{
		long pool0 = System.nanoTime();

		PageDocument current;
		try
		{
			current = ResourceFactory.readPage(input, context, sd, cd, pagesRoot);
		}
		catch (Exception e)
		{
			logger.error(Log.stackTrace(e));
			return null;
		}
		
		if (current == null)
		{
			logger.report(Severity2.ERROR, replacer.get(25));
			failedCount.incrementAndGet();
			return current;
		}
		else if (!current.isValid())
		{
			logger.notice(new Messages(replacer.get(50), current.toString()));
			
			failedCount.incrementAndGet();
			return current;
		}

        // pages of a type outside the allowed set are reported and left out
        if (AppContext3.allowedTypes != null && !AppContext3.allowedTypes.contains(current.getType()))
        {
            logger.notice(new Messages(replacer.get(27), current.getType(), current));
            return current;
        }

        long pool1 = System.nanoTime();
        if (pools != null) pools[0] += pool1 - pool0;

        long pool2 = System.nanoTime();

        if (pathFile != null) current.applyTransform(pathFile);

        long pool3 = System.nanoTime();
		if (pools != null) pools[1] += pool3 - pool2;

		long pool4 = System.nanoTime();

		DirNode caller;
		Document3 base;

		if (zipFileContext != null)
		{
			caller = zipFileContext;
			base = caller.getDocument();
		}
		else
		{
			int key = 0;

			Node7 key0 = lookup.get((int) current.getParentId());

			if (key0 == null)
			{
				key0 = rootNode;

				SettingsStore rootProps = rootNode.getProps();
				if (rootProps != null && rootProps.containsKey(replacer.get(41)) && rootNode.hasChildren())
					key0 = rootNode.getChild(key);
			}

			if (pools != null) pools[2] += System.nanoTime() - pool4;

			long pool5 = System.nanoTime();
			base = (Document3)props.get(key0);
			caller = (DirNode) props.getSecond(key0);

			if (pools != null) pools[3] += System.nanoTime() - pool5;

			pool4 = System.nanoTime();

			String pinName = key0.getProps().getString((Object)replacer.get(39), "");
			String d = key0.getProps().getString((Object)replacer.get(7), "");

			if (!CollectionUtils.isEmpty(pinName)) current.setProperty(replacer.get(42), (Object) (pinName + "" + current.getTitle()), false);
			if (!CollectionUtils.isEmpty(d)) current.setProperty(replacer.get(15), (Object) d, false);
		}

        if (pools != null) pools[4] += System.nanoTime() - pool4;

        long pool6 = System.nanoTime();

        int zero = (int)current.getIndex();

        processedCount.incrementAndGet();

        if (useContext && context != null && context.getImporter() != null)
            context.getImporter().importPage(current, caller, options, isMusic, zero, zipFile, refMap);
        else
            base.addPage(current);

        current.finish();

        if (pools != null) pools[5] += System.nanoTime() - pool6;

        // count the imported pages per type
        if (hmap != null) hmap.put(Integer.valueOf(current.getType()), Integer.valueOf(hmap.getInt(Integer.valueOf(current.getType()), 0) + 1));

		if (processedCount.get() % (10 * 1000) == 0)
		    Log.LOGGER.debug(replacer.get(19) + processedCount.get());
		
		return current;
	}

    public static Document3 buildTree(Document3 document, Node7 rootNode, AppContext3 pg2, DirNode docNode, Color bgColor, boolean useContext, boolean isMusic, @NonNull Log2 logger, SettingsStore cache)
    {
        if (rootNode == null || docNode == null) return null;

        String d1 = replacer.get(2);

        Document3 vm = null;

        // a flagged node with a single child is skipped in favour of that child
        if (rootNode.getProps().getBoolean(d1, false))
        {
            if (rootNode.isOnlyChild()) return buildTree(document, rootNode.getChildren().get(0), pg2, docNode, bgColor, useContext, isMusic, logger, cache);
        }

        if (rootNode.isOnlyChild() && rootNode.getParent() == null)
        {
            SettingsStore hinfo = rootNode.getChildren().get(0).getProps();
            SettingsStore ink_0 = (SettingsStore)hinfo.get((Object)replacer.get(16));
            String hash = null;

            if (ink_0 != null)
            {
                String invkeyref = (String)ink_0.get((Object)replacer.get(4));
                hash = invkeyref;
            }

            PropertyFile p = new PropertyFile();
            if (hash != null) p.reload(hash);
            p.put(replacer.get(32), "");
            if (ink_0 != null) ink_0.put((Object)replacer.get(8), (Object)p.toString());
        }
        
        DirNode dir = DirNode.create(document, (SettingsStore)rootNode.getProps().get((Object)replacer.get(1)), pg2, rootNode.getName(), rootNode.getKey(), bgColor, docNode, useContext, isMusic);
        vm = dir.getDocument();
        cache.putPair(rootNode, vm, dir);

        if (rootNode.getChildren() != null)
        {
            for (Object child : rootNode.getChildren())
            {
                buildTree(null, (Node7) child, pg2, dir, bgColor, useContext, isMusic, logger, cache);
            }
        }

        return vm;
    }

    @SneakyThrows
    public static Map<String, List<ZipPageEntry>> indexZipEntries(@NonNull File zipFile)
    {
        Map<String, List<ZipPageEntry>> refMap = null;

        if (zipFile == null) return null;

        ZipFile f = FileUtils2.openZip(zipFile);
        if (f == null) return null;

        int prefixDepth = -1;

        for (Enumeration<? extends ZipEntry> entries = f.entries(); entries.hasMoreElements();)
        {
            ZipEntry entry = entries.nextElement();

            Path ptr = Paths.get(entry.getName());

            int i = 0;
            String rootFolder = null;
            boolean marked = i < ptr.getNameCount();
            prefixDepth = -1;

            // find the marker folder; the folder after it names the group, the rest is the page path
            do
            {
                if (!marked) break;

                if (ptr.getName(i).toString().equals(replacer.get(12)))
                {
                    if (i < ptr.getNameCount() - 1)
                        rootFolder = ptr.getName(i+1).toString();
                    prefixDepth = i + 2;
                    break;
                }

                i++;
                marked = i < ptr.getNameCount();
            } while (marked);

            if (prefixDepth == -1 || rootFolder == null) continue;

            Path pagePath = ptr.subpath(prefixDepth, ptr.getNameCount());

            List<ZipPageEntry> list = refMap == null ? null : refMap.get(rootFolder);

            if (list == null)
            {
                if (refMap == null) refMap = new HashMap<>();
                refMap.put(rootFolder, list = new ArrayList<ZipPageEntry>());
            }

            ZipPageEntry qe = new ZipPageEntry(entry, pagePath);
            list.add(qe);

        }

        try
        {
            f.close();
        } catch (IOException e)
        {
            Log.LOGGER.error(replacer.get(26));
            Log.LOGGER.error(Log.stackTrace(e));
        }

        return refMap;
    }

    @Override
    public void parseStream(InputStreamReader reader) throws Exception
    {

    }

    public static void setSharedBuffer(int[] buffer)
    {
        PageTreeLoader.sharedBuffer = buffer;
    }

    public static int[] getSharedBuffer()
    {
        return PageTreeLoader.sharedBuffer;
    }
}
