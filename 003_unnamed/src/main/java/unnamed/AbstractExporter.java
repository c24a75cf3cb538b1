/*
 * Defines the shared base for exporters that turn an Element2 tree into an Item4 document and
 * report what they produced. Each instance holds a nullable DocumentLoader2, and its getters read
 * the output file, writer, logger and owner from it on every call. The static builders walk an
 * element tree depth first, create an Item4 for each element and record it in a Settings2 map so
 * that later steps can find it from the element. export creates the document, attaches every
 * node's rules as leaves, and logs counts through the context's Reporter.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Color;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * Subclasses supply createDocument; the pageCount and skipCount counters that reportCounts logs
 * live here.
 */
public abstract class AbstractExporter {

    public void setTheme(ColorPalette theme) {
        this.theme = theme;
    }    public AppContext4 getStyleSheet() { return getContext().getHandler(); }

    public File getOutputFile() {
        return getContext().getFile();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getSkipCount() {
        return skipCount;
    }

    public MultiValueStore getMetrics() {
        return getContext().getLogger();
    }

    public Reporter getWriter() {
        return getContext().getReporter();
    }

    public EventBus getOptions() { return getContext().getOwner(); }

    /**
     * This base never reports a dry run, but subclasses can override it.
     */
    public boolean isDryRun() {
        return false;
    }

    /**
     * When the loader has a task, progress is reported as a whole percentage; for example done 3
     * of total 4 gives (int)(100.0F * 3 / 4) = 75.
     */
    protected void applyProgress(DocumentLoader2 loader) {
        BackgroundTask task = loader.getSettings();
        if (task != null) {
            setProgressListener((done, total) -> task.setProgress((int) (100.0F * done / total)));
        }
    }

    /**
     * A null listener is replaced by the shared empty listener, so progressListener is never left
     * null by this setter.
     */
    void setProgressListener(BiConsumer<Long, Long> listener) {
        if (listener != null) {
            this.progressListener = listener;
        } else {
            this.progressListener = AbstractSceneLoader.EMPTY_LISTENER;
        }
    }

    /**
     * Logs three values: the page count, the count minus skips, and the skip count; pageCount 10
     * with skipCount 3 logs 10, 7 and 3.
     */
    protected void reportCounts() {
        log(MultiValueStore.debugSection, new Text(messageTable[16]).toString() + pageCount);
        log(MultiValueStore.debugSection, new Text(messageTable[14]).toString() + (pageCount - skipCount));
        log(MultiValueStore.debugSection, new Text(messageTable[12]).toString() + skipCount);
    }

    @Nullable
    public DocumentLoader2 getContext() {
        return context;
    }

    @Nullable
    protected DocumentLoader2 context;

    /**
     * The context may be null, and every getter that reads from it goes through getContext.
     */
    public AbstractExporter(DocumentLoader2 context) {
        this.context = context;
    }

    /**
     * Builds an Item4 subtree in pre-order, taking each id and optional colour from the element's
     * attributes and linking each item to its parent. Each item is recorded in nodeAttrs under
     * another attribute's value, and the call returns the subtree root.
     */
    protected static Item4 buildSection(Element2 cn, Item4 parent, MultiValueStore metrics,
                                        Settings2 nodeAttrs) {
        if (cn == null) {
            return null;
        }
        int id = (int) cn.getAttributes().get(messageTable[2]);
        Item4 newNodeDocItem = new Item4(null);
        newNodeDocItem.setName(cn.getName(), false);
        newNodeDocItem.setId(id);
        Color color = (Color) cn.getAttributes().get(messageTable[13]);
        if (color != null) {
            newNodeDocItem.setColor(color);
        }
        if (parent != null) {
            parent.addChild(newNodeDocItem);
        }
        nodeAttrs.put(cn.getAttributes().get(messageTable[11]), newNodeDocItem);
        if (cn.getChildren() != null) {
            for (Object child : cn.getChildren()) {
                buildSection((Element2) child, newNodeDocItem, metrics, nodeAttrs);
            }
        }
        return newNodeDocItem;
    }

    /**
     * Mirrors the element tree twice, as Item4 children and as DocumentBinding children, with ids
     * drawn in pre-order from the shared counter aggregate[0]. Each id is the previous id plus
     * startIndex, so starting from aggregate[0] = 0 with startIndex 1 gives 1, 2, 3, while
     * startIndex 2 gives 2, 4, 6.
     */
    protected static DocumentBinding buildNode(Element2 ch, ItemStore par,  DocumentBinding parent,
                                       Color rootColor,  MultiValueStore counts,
                                       Settings2 nodeAttrs, int[] aggregate, int startIndex) {
        if (ch == null) {
            return null;
        }
        Item4 newNodeDocItem = new Item4(null);
        newNodeDocItem.setName(ch.getName(), false);
        int id = aggregate[0] + startIndex;
        newNodeDocItem.setId(id);
        // Storing the id back is what makes the next node, and later calls sharing this array,
        // continue the sequence.
        aggregate[0] = id;
        if (rootColor != null) {
            newNodeDocItem.setColor(rootColor);
        } else {
            newNodeDocItem.setColor(ColorPalette.defaultColor);
        }
        // One Date is used for both timestamps, so a new item's created and modified times are
        // equal.
        Date now = new Date();
        newNodeDocItem.setStatus(0);
        newNodeDocItem.setCreated(now);
        newNodeDocItem.setModified(now, false);

        if (parent != null) {
            parent.getItem().addChild(newNodeDocItem);
        }
        DocumentBinding newCompForChild = new DocumentBinding(par);
        newCompForChild.setItem(newNodeDocItem);
        if (parent != null) {
            parent.addChild(newCompForChild);
        }

        // Stores the item and its binding together under the element, so that get and getComment
        // can return them later.
        nodeAttrs.putWithComment(ch, newNodeDocItem, newCompForChild);
        if (ch.getChildren() != null) {
            for (Object childRule : ch.getChildren()) {
                buildNode((Element2) childRule, par, newCompForChild, rootColor, counts, nodeAttrs, aggregate, startIndex);
            }
        }
        return newCompForChild;
    }

    public static ItemStore buildRoot(Element2 ch, Color c, MultiValueStore stats,
                                        Settings2 nodeAttrs, int[] aggregate, int startIndex) {
        // The store is created before the null check, so a null element gets null back and the new
        // store is dropped.
        ItemStore par = new ItemStore();
        if (ch == null) {
            return null;
        }
        buildNode(ch, par, par.getRoot(), c, stats, nodeAttrs, aggregate, startIndex);
        return par;
    }

    public static void writeFile(Item4 document, String path) throws IOException {
        Log.LOGGER.info(messageTable[0]);
        ModelFileWriter.write(document, new File(path));
    }

    /*
     * Waits for the user to press Enter when a console is attached.
     */
    public static void waitForEnter() {
        Console cons = System.console();
        if (cons != null) {
            // readLine blocks until the user ends a line, and its text is ignored.
            cons.format(messageTable[15]);
            cons.readLine();
        }
    }

    protected ColorPalette theme = null;
    protected BiConsumer<Long, Long> progressListener = AbstractSceneLoader.EMPTY_LISTENER;
    protected int pageCount = 0;
    protected int skipCount = 0;
    /**
     * Static, so the setting is shared by every exporter; the static initializer sets it to false.
     */
    protected static boolean skipEmptyNodes;
    public abstract Item4 createDocument();

    public boolean verbose = false;

    public boolean strict = false;


    public Item4 export(EventBus factory, Element2 root, DocumentBinding rootComp,
                        Color rootColor, boolean doIds, boolean textAttrs, @Nullable Reporter log,
                        int[] aggregate, boolean createRoot, ImportOptions popts) {
        // The document and the element-to-item map come from BundleLoader.attachChildren, and the
        // rule pass below relies on that map.
        Log.LOGGER.debug(messageTable[5]);
        Settings2 nodeAttrs = new Settings2();
        Config2 compMaker = Services.findConfig(rootComp);
        Item4 newDoc = BundleLoader.attachChildren(null, root, factory, rootComp, rootColor, doIds, textAttrs, log, nodeAttrs);

        if (doIds) {
            Log.LOGGER.debug(messageTable[21]);
        } else {
            Log.LOGGER.debug(messageTable[6]);
        }

        Settings2 ruleTypes = new Settings2();
        // An AtomicInteger is used because the lambda cannot change a local int, and it numbers
        // the rules across all nodes.
        AtomicInteger numRules = new AtomicInteger();
        root.forEachNode((pr)  -> {
            List<Item3> rules = pr.getRules();
            if (rules == null) {
                return;
            }
            Item4 parent;
            DocumentBinding parentComp;
            // All rules go under the document root when nodes are skipped
            if (skipEmptyNodes) {
                parent = newDoc;
                parentComp = newDoc.getBinding();
            } else {
                // These lookups depend on attachChildren having registered this node in nodeAttrs.
                parent = (Item4) nodeAttrs.get(pr);
                parentComp = (DocumentBinding) nodeAttrs.getComment(pr);
            }
            for (Item3 r : rules) {
                int rn = numRules.incrementAndGet();
                // When ids are enabled and a rule importer is available, the rule is also imported
                // into the parent binding; in both branches it becomes a leaf of the parent item.
                if (doIds && compMaker != null && compMaker.getRuleImporter() != null) {
                    compMaker.getRuleImporter().importRule(r, parentComp, popts, textAttrs, -1, null);
                    parent.addLeaf(r);
                } else {
                    parent.addLeaf(r);
                }
                // Counts rules per type, starting each new type at 0.
                ruleTypes.put(r.getType(), ruleTypes.getInt(r.getType(), 0) + 1);
                // Logs progress at each multiple of 5000 rules, for example at rules 5000 and
                // 10000.
                if (rn  % 5000 == 0) {
                    Log.LOGGER.debug(rn + messageTable[8]);
                }
            }
        });

        if (aggregate != null) {
            log(MultiValueStore.debugSection, String.valueOf(new Text(messageTable[1])) + messageTable[9] + aggregate[0]);
            // Entry 0 holds the id counter and is logged above, while later entries are logged
            // with their index and only when positive.
            for (int i = 1; i < aggregate.length; i++) {
                if (aggregate[i] > 0) {
                    log(MultiValueStore.debugSection, String.valueOf(new Text(messageTable[4])) + messageTable[7] + i + messageTable[18] + aggregate[i]);
                }
            }
        }
        log(MultiValueStore.debugSection, String.valueOf(new Text(messageTable[20])) + messageTable[3] + numRules.get());
        // Entries are raw, so each key and value is cast to Integer before the type name is looked
        // up.
        for (Object entry : ruleTypes.entrySet()) {
            Map.Entry rt = (Map.Entry) entry;
            int idt = (Integer) rt.getKey();
            int ct = (Integer) rt.getValue();
            String cn = Item3.nameOf(idt);
            log(MultiValueStore.debugSection, String.valueOf(new Text(messageTable[17])) + messageTable[19] + cn + messageTable[10] + ct);
        }

        return newDoc;
    }

    public void log(String sect,  String message) {
        // Every log line goes through the context's Reporter, so it depends on the context being
        // set.
        getWriter().write(sect, message);
    }


    private static final String[] messageTable;
    // Decodes the message strings used by this class
    static {
        String[] table = new String[22];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\f';
        int pos = -1;
        // Each character is XORed with key ^ mask, where mask cycles through seven constants by
        // the character's position within its chunk.
        int key = 74;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 121; break;
                    case 1: mask = 78; break;
                    case 2: mask = 123; break;
                    case 3: mask = 93; break;
                    case 4: mask = 76; break;
                    case 5: mask = 60; break;
                    default: mask = 13; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // After a chunk, the next character gives the next chunk's length, and the pos++ at
            // the top of the loop steps past that length character.
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // After the first blob is used up, a second blob is read with key 113 and a first
            // chunk length of 22, and the loop ends when that blob is used up too.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0016';
            pos = -1;
            key = 113;
            lastBlob = true;
        }
        messageTable = table;
        skipEmptyNodes = false;
    }
}
