package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import org.apache.logging.log4j.Logger;

/**
 * The abstract class for processing a tree and reporting the results. The class holds the
 * reference to the loader context, the counters and the progress callback of the processing
 * task.
 */
public abstract class ProcessingTask
{

    /**
     * Whether the node map is skipped and all entries go to the root node.
     */
    protected static boolean skipCache;

    /**
     * The loader context.
     */
    @NotNull
    protected ImportJob context;

    /**
     * Retrieve the output of the context.
     *
     * @return The output.
     */
    public Project2 getOutputTree()
    {
        return getContext().getOutput();
    }

    /**
     * Retrieve the input of the context.
     *
     * @return The input.
     */
    public AppContext4 getInputGraph()
    {
        return getContext().getInput();
    }

    /**
     * Retrieve the current context.
     *
     * @return The loader context.
     */
    @NotNull
    public ImportJob getContext()
    {
        return context;
    }

    /**
     * Retrieve the file of the context.
     *
     * @return The file.
     */
    public File getFile()
    {
        return getContext().getFile();
    }

    /**
     * The processed count.
     */
    protected int processedCount = 0;

    /**
     * Retrieve the processed count.
     *
     * @return The processed count.
     */
    public int getProcessedCount()
    {
        return processedCount;
    }

    /**
     * The total count.
     */
    protected int totalCount = 0;

    /**
     * Retrieve the total count.
     *
     * @return The total count.
     */
    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Whether the task was cancelled.
     */
    public boolean cancelled = false;

    /**
     * Whether the task has finished.
     */
    public boolean finished = false;

    /**
     * The listener of this task.
     */
    protected ColorPalette listener = null;

    /**
     * A callback receiving the progress of the processing task.
     */
    protected BiConsumer<Long, Long> progressCallback = BaseSceneLoader.noopProgress;

    /**
     * Set the listener of this task.
     *
     * @param listener The new listener.
     */
    public void setListener(ColorPalette listener)
    {
        this.listener = listener;
    }

    /**
     * Retrieve the style sheet of the context.
     *
     * @return The style sheet.
     */
    public KeyedTextStore getStyleSheet()
    {
        return getContext().getStyleSheet();
    }

    /**
     * Retrieve the reporter of the context.
     *
     * @return The reporter.
     */
    public PageControl getReporter()
    {
        return getContext().getReporter();
    }

    /**
     * Whether or not the task is supported. The base class does not support it.
     *
     * @return Always false for the base class.
     */
    public boolean isSupported()
    {
        return false;
    }

    /**
     * Retrieve the resulting tree from processing the input tree.
     *
     * @return The resulting tree.
     */
    public abstract AnchorLink buildResult();

    /**
     * Initialize a progress callback for showing a progress bar when processing files.
     *
     * @param context The loader context.
     */
    protected void initProgress(ImportJob context)
    {

        // Set up the progress bar to provide feedback on the processing.

        BackgroundTask2 backgroundTask = context.getProgressTask();
        if(backgroundTask != null)
        {
            BiConsumer<Long, Long> progressCallback = (progress, size) ->
            {

                // Update the position of the progress bar.

                backgroundTask.setProgress(
                    (int)(100.0F * progress.longValue() / size.longValue()));
            };
            setProgressCallback(progressCallback);
        }
    }

    /**
     * Set a callback for showing a progress bar when processing files.
     *
     * @param callback The call-back that will be called with progress updates. The first parameter
     *                 is the processed amount, and the second the total amount.
     */
    void setProgressCallback(BiConsumer<Long, Long> callback)
    {
        String marker = FlowMarker.get();
        if(callback != null)
        {
            progressCallback = callback;
            if(marker != null)
            {
                return;
            }
        }
        progressCallback = BaseSceneLoader.noopProgress;
    }

    /**
     * Report the processed count, the difference between both counts and the total count.
     */
    protected void reportCounts()
    {
        report(KeyedTextStore.debugSection, new Messages(messages[2]).toString() + processedCount);
        report(KeyedTextStore.debugSection,
            new Messages(messages[0]).toString() + (processedCount - totalCount));
        report(KeyedTextStore.debugSection, new Messages(messages[1]).toString() + totalCount);
    }

    private static final String[] messages;

    static {

        // Decode the message table from two packed blocks of length-prefixed segments.

        String[] strings = new String[22];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int segmentLength = '\u001c';
        int position = -1;
        int key = 118;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 52;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[index++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            segmentLength = '\t';
            position = -1;
            key = 63;
            secondBlock = true;
        }
        messages = strings;
        skipCache = false;
    }

    /**
     * Initialize the task with its loader context.
     *
     * @param context The loader context.
     */
    public ProcessingTask(ImportJob context)
    {
        this.context = context;
    }

    /**
     * Attach the given node and all the nodes below it to the given tree node.
     *
     * @param treeNode  The tree node from the input.
     * @param root      The tree node to attach the new node to.
     * @param reader    The style sheet.
     * @param nodeCache The map receiving the created nodes.
     * @return The created node.
     */
    protected static AnchorLink attachNodes(Node3 treeNode, AnchorLink root,
                                            KeyedTextStore reader, PropertyBag nodeCache)
    {
        String marker = FlowMarker.get();

        // Stop at missing nodes.

        if(treeNode == null)
        {
            return null;
        }

        // Set the order of the child node from the node's metadata.

        int typeIndex = (Integer) treeNode.getMeta().get(messages[14]);

        // Set the name of the node as the content of the tree node.

        AnchorLink child = new AnchorLink(null);
        child.setText(treeNode.getName(), false);
        child.setOrder((long)typeIndex);

        // Apply the color from the metadata, if any.

        Color color = (Color)treeNode.getMeta().get(messages[12]);
        if(color != null)
        {
            child.setColor(color);
        }

        // Add the node to the existing root node.

        if(root != null)
        {
            root.addChild(child);
        }

        // Store the new child node in the node map.

        nodeCache.put(treeNode.getMeta().get(messages[20]), child);

        // Attach any children for the current tree node as well.

        if(treeNode.getChildren() != null)
        {
            Iterator<?> children = treeNode.getChildren().iterator();
            boolean uncheckedFirst = marker == null;
            while(uncheckedFirst || children.hasNext())
            {
                uncheckedFirst = false;
                attachNodes((Node3) children.next(), child, reader, nodeCache);
            }
        }
        return child;
    }

    /**
     * Create a node for the given tree node and recursively for its children. Each node is
     * wrapped by a builder that is added to the given parent builder.
     *
     * @param treeNode   The tree node from the input.
     * @param segments   The file set for the builders.
     * @param rootNode   The parent builder.
     * @param color      The color to assign to the nodes, or null for the default color.
     * @param reader     The style sheet.
     * @param nodeCache  The map receiving the created nodes and builders.
     * @param triangles  The counter whose first element is advanced for every node.
     * @param depthLimit The step by which the counter is advanced.
     * @return The created builder.
     */
    protected static Builder collectNodes(Node3 treeNode,
        ClashFileSet segments, Builder rootNode, Color color, KeyedTextStore reader,
        PropertyBag nodeCache,  int[] triangles, int depthLimit)
    {
        String marker = FlowMarker.get();

        // Stop at missing nodes.

        if(treeNode == null)
        {
            return null;
        }

        // Create a new entry for the current tree node.

        AnchorLink newNode = new AnchorLink(null);

        // Set the name of the node as the content of the tree node.

        newNode.setText(treeNode.getName(), false);

        // Advance the counter and use it as the order of the node.

        int order = triangles[0] + depthLimit;
        newNode.setOrder((long) order);
        triangles[0] = order;

        if(color != null)
        {
            newNode.setColor(color);
            if(marker == null)
            {
                newNode.setColor(ColorPalette.defaultColor);
            }
        }
        else
        {
            newNode.setColor(ColorPalette.defaultColor);
        }

        newNode.setStatus(0);
        Date date = new Date();
        newNode.setCreated(date);
        newNode.setModified(date, false);

        // Add the child to the root node.

        if(rootNode != null)
        {
            rootNode.getNode().addChild(newNode);
        }

        // Create a new builder for the node.

        Builder childNode =
            new Builder(segments);
        childNode.setNode(newNode);

        // Add the new builder to the parent builder.

        if(rootNode != null)
        {
            rootNode.addChild(childNode);
        }

        // Store the new node and its builder in the node map.

        nodeCache.putWithMetadata(treeNode, newNode, childNode);

        // Attach any children for the current tree node as well.

        if(treeNode.getChildren() != null)
        {
            Iterator<?> children = treeNode.getChildren().iterator();
            boolean uncheckedFirst = marker == null;
            while(uncheckedFirst || children.hasNext())
            {
                uncheckedFirst = false;
                collectNodes((Node3) children.next(), segments, childNode, color, reader,
                    nodeCache, triangles, depthLimit);
            }
        }
        return childNode;
    }

    /**
     * Create a file set and fill its root builder with the nodes of the given tree.
     *
     * @param treeNode   The top tree node.
     * @param color      The color to assign to the nodes.
     * @param reader     The style sheet.
     * @param nodeCache  The map for storing all the created nodes.
     * @param triangles  The counter whose first element is advanced for every node.
     * @param depthLimit The step by which the counter is advanced.
     * @return The created file set, or null without a tree node.
     */
    public static ClashFileSet buildRoot(Node3 treeNode, Color color,
        KeyedTextStore reader, PropertyBag nodeCache, int[] triangles, int depthLimit)
    {

        ClashFileSet rootNode = new ClashFileSet(false, null);

        // Stop at missing nodes.

        if(treeNode == null)
        {
            return null;
        }

        // Collect all child nodes and create their corresponding builders.

        collectNodes(treeNode, rootNode, rootNode.getRoot(), color, reader,
            nodeCache, triangles, depthLimit);
        return rootNode;
    }

    /**
     * Write the tree into the file specified.
     *
     * @param root     The root node for the output file.
     * @param fileName The name of the file to write.
     * @throws IOException A low-level exception occurred.
     */
    public static void saveResult(AnchorLink root,
        String fileName) throws IOException
    {

        Log.logger.info(messages[19]);

        File outputFile = new File(fileName);
        HeaderReader.write(root, outputFile);
    }

    /**
     * Pause the program waiting for pressing the Enter key.
     */
    public static void pauseForInput()
    {

        // Check that there is a console.

        Console console = System.console();
        if(console != null)
        {

            // Wait for user input.

            console.format(messages[21]);
            console.readLine();
        }
    }

    /**
     * Build the tree for the given input and add the styles of every node to it, reporting the
     * counts afterwards.
     *
     * @param reader     The input.
     * @param treeNode   The top tree node.
     * @param rootNode   The root builder.
     * @param color      The color to assign to the nodes.
     * @param flag1      Pass the styles to the renderer of the context, if there is one.
     * @param flag2      Passed on to the tree building and the renderer.
     * @param panel      The reporter.
     * @param triangles  The counters to report, or null.
     * @param offsetFlag Not used.
     * @param attributes The change flags passed to the renderer.
     * @return The root node of the built tree.
     */
    public AnchorLink render(AppContext4 reader,
        Node3 treeNode, Builder rootNode, Color color, boolean flag1,
        boolean flag2, @NotNull PageControl panel, int[] triangles, boolean offsetFlag,
        ChangeFlags attributes)
    {
        String marker = FlowMarker.get();

        Log.logger.debug(messages[16]);

        // Create the file nodes for the tree.

        PropertyBag nodeCache = new PropertyBag();
        ClashContext dialog = AppState.findContext(rootNode);
        AnchorLink root = BundleImporter.buildTree(null,
            treeNode, reader, rootNode, color, flag1, flag2, panel, nodeCache
        );
        if (flag1) {
            Log.logger.debug(messages[18]);
            if (marker == null) Log.logger.debug(messages[17]);
        } else {
            Log.logger.debug(messages[17]);
        }

        // Count the entries per type.

        PropertyBag textureCache = new PropertyBag();

        // Count all the encountered entries throughout the tree.

        AtomicInteger countRef = new AtomicInteger(0);

        treeNode.forEachNode((node) -> {
            String nodeMarker = FlowMarker.get();
            List<?> styles = node.getStyles();
            if (styles == null) return;

            // Find the target node and its builder.

            AnchorLink parent;
            Builder symbolNode;
            if (skipCache)
            {
                parent = root;
                symbolNode = root.getBuilder();
            }
            else
            {
                parent = (AnchorLink) nodeCache.get(node);
                symbolNode = (Builder) nodeCache.getMetadata(node);
                if (nodeMarker == null)
                {
                    parent = root;
                    symbolNode = root.getBuilder();
                }
            }

            Iterator<?> styleIterator = styles.iterator();
            boolean uncheckedFirst = nodeMarker == null;
            while(uncheckedFirst || styleIterator.hasNext())
            {
                uncheckedFirst = false;
                CacheEntry style = (CacheEntry) styleIterator.next();
                int count = countRef.incrementAndGet();

                if(flag1 && (dialog != null) && (dialog.getRenderer() != null))
                {
                    dialog.getRenderer().addItem(style, symbolNode,
                            attributes, flag2, -1, null
                    );

                    if (nodeMarker == null)
                        parent.addEntry(style);
                }
                else
                {
                    parent.addEntry(style);
                }


                textureCache.put(Integer.valueOf(style.getTypeId()),
                        Integer.valueOf(textureCache.getInt(Integer.valueOf(style.getTypeId()), 0) + 1));


                if (count % 5000 == 0)
                {
                    Log.logger.debug(count + messages[10]);
                }

            }
        });

        // Report the counters.
        if (triangles != null)
        {
            String prefix = String.valueOf(new Messages(messages[8]));
            int var11 = triangles[0];
            report(KeyedTextStore.debugSection,
                    new StringBuilder(prefix
                    ).append(messages[9]).append(var11).toString());

            boolean uncheckedFirst = marker == null;
            for(int i = 1; uncheckedFirst || i < triangles.length; i ++)
            {
                uncheckedFirst = false;
                if(triangles[i] > 0)
                {
                    report(KeyedTextStore.debugSection,
                            String.valueOf(new Messages(messages[7])) + messages[6] + i
                                    + messages[13] + triangles[i]
                    );
                }
            }
        }

        // Report the entry count.
        report(KeyedTextStore.debugSection, String.valueOf(new Messages(messages[11])) + messages[3] + countRef.get()
        );


        // Report the count of every type.
        Iterator<?> entries = textureCache.getEntries().iterator();
        boolean uncheckedFirstEntry = marker == null;
        while(uncheckedFirstEntry || entries.hasNext())
        {
            uncheckedFirstEntry = false;
            Map.Entry<?, ?> t = (Map.Entry<?, ?>) entries.next();
            int id = (Integer) t.getKey();
            int textureCount = (Integer) t.getValue();

            String path = CacheEntry.typeName(id);
            report(KeyedTextStore.debugSection, String.valueOf(new Messages(messages[15])) + messages[5] + path + messages[4] + textureCount);
        }


        return root;
    }

    /**
     * Pass a message to the reporter.
     *
     * @param path    The section of the report.
     * @param message The message for the actual report.
     */
    public void report(String path, String message)
    {
        PageControl panel = getReporter();
        panel.append(path, message);
    }
}
