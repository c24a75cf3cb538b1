package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import geometry.DoubleMatrix4;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SceneMerger
{
    private AppContext4 context;
    private KeyedTextStore listener = null;
    private Node3 root;

    private ConflictChoice mode = ConflictChoice.NOTHING;

    private static final String[] STRINGS;

    static
    {
        String[] table = new String[57];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 5;
        boolean secondBlob = false;

        // Decode the packed string table, chunk by chunk
        while (true)
        {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 98;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            while (j < chars.length);

            table[count++] = new String(chars).intern();

            if ((pos += chunkLength) < blobLength)
            {
                chunkLength = blob.charAt(pos);
                continue;
            }

            if (secondBlob) break;

            blob = "";
            blobLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 32;
            secondBlob = true;
        }

        STRINGS = table;
    }

    public SceneMerger(AppContext4 context, KeyedTextStore listener)
    {
        this.context = context;
        setListener(listener);
    }

    public void setListener(KeyedTextStore listener)
    {
        this.listener = listener;
    }

    private static boolean hasItems(Node3 n)
    {
        if (n == null) return false;

        // Ignore root
        if (n.getParent() == null) return true;

        if (n.getItems() != null && n.getItems().size() > 0)
        {
            return true;
        }

        if (n.getChildren() != null && n.getChildren().size() > 0) // any child has items
        {
            for (Node3 child : n.getChildren())
            {
                if (SceneMerger.hasItems(child))
                {
                    return true;
                }
            }
        }

        return false;
    }

    private void collectEntries(Node3 n, List<PropertyBag> entries)
    {
        if (n == null) return;

        // Remember nodes that hold no items, directly or below
        if (!SceneMerger.hasItems(n))
        {
            PropertyBag b = new PropertyBag();
            b.put(STRINGS[16], n.getParent());
            b.put(STRINGS[23], n);
            entries.add(b);
        }

        if (n.getChildren() != null)
        {
            for (Node3 ch : n.getChildren())
            {
                collectEntries(ch, entries);
            }
        }
    }

    private boolean askUser(CacheEntry entry)
    {
        if (this.mode == ConflictChoice.SKIPALL) return true;
        if (!((Object)entry instanceof BaseSelection)) return true;

        BaseSelection sel = (BaseSelection)(Object)entry;

        OverwriteDialog dialog = new OverwriteDialog(
                MainWindow10.getInstance(),
                String.valueOf(sel.getId()),
                sel.getTitle()
        );

        dialog.setLocationRelativeTo(MainWindow10.getInstance());
        dialog.setVisible(true);

        this.mode = dialog.getChoice();
        switch (this.mode)
        {
            case REPLACE:
            case REPLACEALL:
                return false;
            case SKIPALL:
            case SKIP:
                return true;
            case CANCEL:
                this.root = null;
                return true;
        }

        throw  new IllegalArgumentException(STRINGS[13] + this.mode);
    }

    private void removeMatching(CacheEntry entry, Node3 n)
    {
        if (this.mode == ConflictChoice.CANCEL) return;
        if (this.mode == ConflictChoice.REPLACEALL) return;

        // Ask user in depth
        if (!CollectionUtils.isEmpty(n.getChildren()))
        {
            for (Node3 child : n.getChildren())
            {
                removeMatching(entry, child);
            }
        }

        if (CollectionUtils.isEmpty(n.getItems())) return;

        // Now process our items
        List<ImportedItem> skipped = n.getItems().stream().filter(item -> {
            if (item.getKey().equals(entry.getId()))
            {
                return askUser(entry);
            }
            return false;
        }).collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(skipped))
        {
            n.getItems().removeAll(skipped);
        }
    }

    private void applyToAll(final Builder root, final Node3 n)
    {
        root.forEachItem(l -> {
            if (this.mode == ConflictChoice.CANCEL) return;

            this.removeMatching(l, n);
        });
    }

    public boolean merge(String fileName, Builder ftsCursor, String kind)
    {
        this.root = parseFile(fileName, kind);
        if (this.root == null) return false;
        List<PropertyBag> entries = new ArrayList<>();

        // collect items in first
        collectEntries(this.root, entries);
        applyToAll(ftsCursor, this.root);

        if (this.root == null) return false;
        if (this.mode == ConflictChoice.CANCEL) return false;

        // Cut off all that must be skipped
        for (PropertyBag b : entries)
        {
            Node3 n = (Node3) b.get(STRINGS[42]);
            Node3 child = (Node3) b.get(STRINGS[19]);
            if (n != null && child != null)
            {
                n.removeChild(child);
            }
        }

        if (this.root.getChildren() != null)
        {
            // Entries created by the import, by id
            HashMap<Integer, CacheEntry> seen = new HashMap<>();

            // Build nodes
            for (Node3 node : this.root.getChildren())
            {
                createNodes(node, ftsCursor, seen);
            }

            // Collect existing items that share an id with an imported one
            ArrayList<CacheEntry> dangling = new ArrayList<>();
            ftsCursor.forEachItem((item) -> {
                CacheEntry ref = seen.get(item.getId());

                // Item not part of import
                if (ref == null) return;

                // Item built by import
                if (ref == item) return;

                dangling.add(item);
            });

            if (!CollectionUtils.isEmpty(dangling))
            {
                PropertyBag bag = new PropertyBag();

                bag.put(STRINGS[33], dangling);
                bag.put(STRINGS[18], true);

                context.dispatch(bag);
            }
        }

        Defaults2.markIndexStale();
        ftsCursor.getChangeNotifier().notifyChange(ChangeType.STRUCTURE_MODIFIED, ftsCursor, false, null);

        return true;
    }

    public void createNodes(Node3 n, Builder ftsCursor, Map<Integer, CacheEntry> seen)
    {
        if (n == null) return;

        Project2 project = AppState.resolve(ftsCursor, Project2.class);
        Date now = new Date();

        // Our properties
        String path = (String)n.getMeta().get(STRINGS[30]);
        List<ImportedItem> items = n.getItems();

        // Find as needed or create
        Builder x = ftsCursor.findChild(path, null);
        AnchorLink link = x != null ? x.getAnchor() : null;
        if (link == null)
        {
            link = new AnchorLink(context);

            link.setPath(path, false);
            link.setCreated(now);
            link.setModified(now, false);

            x = project.getItemBuilder().addItem(link, ftsCursor,true);
        }

        // Now add each item under x
        if (items != null)
        {
            for (int idx = 0; idx < items.size(); ++idx)
            {
                ImportedItem i = items.get(idx);
                CacheEntry ce = i.build(true, this.context, project,false, false);
                if (ce != null)
                {
                    ce.setCreated(now);
                    ce.setModified(now);

                    project.getItemBuilder().addItem(ce, x, new ChangeFlags(false, false, false), true, -1, null);
                    seen.put(ce.getId(), ce);
                }
            }
        }

        // Now children
        if (n.getChildren() != null)
        {
            for (Node3 no : n.getChildren())
            {
                createNodes(no, x, seen);
            }
        }
    }

    public Node3 parseFile(String fileName, String kind)
    {
        Node3 root = null;
        Document doc = null;

        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

            // Keep external entities and DTDs out of the parse
            try
            {
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            catch (ParserConfigurationException ex)
            {
                // Not supported by this parser
            }

            File f = new File(fileName);
            try
            {
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(f);
            }
            catch (Exception ex)
            {
                Log.logger.error(STRINGS[7] + fileName);
            }

            if (doc == null) return null;

            doc.getDocumentElement().normalize();

            //start parsing
            Element nodeRoot = doc.getDocumentElement();
            PropertyBag entries = new PropertyBag();
            NodeList nodes = nodeRoot.getElementsByTagName(STRINGS[27]);

            // First pass collect all nodes
            if (nodes != null && nodes.getLength() > 0)
            {
                for (int i = 0; i < nodes.getLength(); ++i)
                {
                    Element cn = (Element) nodes.item(i);
                    String name = XmlUtil.getAttributeValue(cn, STRINGS[39]);
                    String kindOf = XmlUtil.getAttributeValue(cn, STRINGS[51]);
                    String link = XmlUtil.getAttributeValue(cn, STRINGS[24]);

                    Node3 cNode = new Node3();
                    PropertyBag meta = new PropertyBag();
                    cNode.setName(name);
                    meta.put(STRINGS[22], kindOf);
                    meta.put(STRINGS[47], link);
                    cNode.setMeta(meta);

                    // So we can access them quickly later
                    entries.put(name, cNode);
                }
            }

            PropertyBag pMeta = new PropertyBag();

            // Create it
            if (kind == null)
            {
                // Just build hardcoded root
                root = new Node3();
                root.setName(STRINGS[21]);

                pMeta.put(STRINGS[22], STRINGS[31]);
                root.setMeta(pMeta);
            }
            else if (kind.equals(STRINGS[9]))
            {
                root = new Node3();
                root.setName(STRINGS[40]);

                pMeta.put(STRINGS[22], STRINGS[3]);
                root.setMeta(pMeta);
            }
            else if (kind.equals(STRINGS[49]))
            {
                root = new Node3();
                root.setName(STRINGS[25]);

                pMeta.put(STRINGS[22], STRINGS[56]);
                root.setMeta(pMeta);
            }
            else if (kind.equals(STRINGS[4]))
            {
                root = new Node3();
                root.setName(STRINGS[28]);

                pMeta.put(STRINGS[22], STRINGS[41]);
                root.setMeta(pMeta);
            }
            else if (kind.equals(STRINGS[14]))
            {
                root = new Node3();
                root.setName(STRINGS[26]);

                pMeta.put(STRINGS[22], STRINGS[38]);
                root.setMeta(pMeta);
            }
            else if (kind.equals(STRINGS[48]))
            {
                root = new Node3();
                root.setName(STRINGS[2]);

                pMeta.put(STRINGS[22], STRINGS[35]);
                root.setMeta(pMeta);
            }
            else if (kind.equals(STRINGS[32]))
            {
                root = new Node3();
                root.setName(STRINGS[17]);

                pMeta.put(STRINGS[22], STRINGS[53]);
                root.setMeta(pMeta);
            }
            else
            {
                root = new Node3();
                root.setName(STRINGS[31]);

                pMeta.put(STRINGS[22], STRINGS[31]);
                root.setMeta(pMeta);
            }

            // Now again, go over and link pairs
            for (int i = 0; i < entries.size(); ++i)
            {
                Node3 node = (Node3) entries.get((String) entries.keyAt(i));
                String link = (String) node.getMeta().get(STRINGS[1]);

                Node3 parent = (Node3) entries.get(link);
                if (parent == null)
                {
                    // This is our top level item
                    root.addChild(node);
                }
                else
                {
                    parent.addChild(node);
                }
            }

            // a node has list of items
            NodeList items = nodeRoot.getElementsByTagName(STRINGS[50]);

            // If we have items
            if (items != null && items.getLength() > 0)
            {
                // Create items and attach them to their nodes
                for (int i = 0; i < items.getLength(); ++i)
                {
                    Element ci = (Element) items.item(i);
                    String kindOfLabel = XmlUtil.getAttributeValue(ci, STRINGS[55]);
                    String label = XmlUtil.getAttributeValue(ci, STRINGS[34]);

                    String parentKey = XmlUtil.getAttributeValue(ci, STRINGS[54]);
                    DoubleMatrix4 dm = new DoubleMatrix4();

                    String values = XmlUtil.getChildText(ci, STRINGS[12]).trim();
                    String[] splits = values.split(" ");
                    dm.m00 = Double.parseDouble(splits[0].trim());
                    dm.m10 = Double.parseDouble(splits[1].trim());
                    dm.m20 = Double.parseDouble(splits[2].trim());

                    // second line

                    values = XmlUtil.getChildText(ci, STRINGS[46]).trim();
                    splits = values.split(" ");
                    dm.m01 = Double.parseDouble(splits[0].trim());
                    dm.m11 = Double.parseDouble(splits[1].trim());
                    dm.m21 = Double.parseDouble(splits[2].trim());

                    // third line

                    values = XmlUtil.getChildText(ci, STRINGS[5]).trim();
                    splits = values.split(" ");
                    dm.m02 = Double.parseDouble(splits[0].trim());
                    dm.m12 = Double.parseDouble(splits[1].trim());
                    dm.m22 = Double.parseDouble(splits[2].trim());

                    // fourth line

                    values = XmlUtil.getChildText(ci, STRINGS[10]).trim();
                    splits = values.split(" ");
                    dm.m03 = Double.parseDouble(splits[0].trim());
                    dm.m13 = Double.parseDouble(splits[1].trim());
                    dm.m23 = Double.parseDouble(splits[2].trim());

                    // Augment
                    dm.m33 = 1;

                    String smv1 = XmlUtil.getChildText(ci, STRINGS[8]);
                    double v1 = 0.0d;
                    if (smv1 != null) v1 = Double.parseDouble(smv1);

                    String smv2 = XmlUtil.getChildText(ci, STRINGS[11]);
                    double v2 = 0.0d;
                    if (smv2 != null) v2 = Double.parseDouble(smv2);

                    String smv3 = XmlUtil.getChildText(ci, STRINGS[43]);
                    double v3 = 0.0d;
                    if (smv3 != null) v3 = Double.parseDouble(smv3);

                    String smv4 = XmlUtil.getChildText(ci, STRINGS[29]);
                    double v4 = 0.0d;
                    if (smv4 != null) v4 = Double.parseDouble(smv4);

                    Settings3 settings = new Settings3();
                    settings.loadXml(ci);

                    ImportedItem item = null;

                    // Create item
                    if (kindOfLabel.equals(STRINGS[20]))
                    {
                        if (kind == null || kind.equals(STRINGS[20]))
                        {
                            item = new Light();

                            // Last sub values as needed
                            ((Light) item).valueA = v1;
                            ((Light) item).valueB = v2;
                            ((Light) item).valueC = v3;
                            ((Light) item).valueD = v4;
                        }
                    }
                    else if (kindOfLabel.equals(STRINGS[0]))
                    {
                        if (kind == null || kind.equals(STRINGS[0]))
                        {
                            item = new Shape2();

                            // Last sub values as needed
                            ((Shape2) item).valueA = v1;
                            ((Shape2) item).valueB = v2;
                            ((Shape2) item).valueC = v3;
                        }
                    }
                    else if (kindOfLabel.equals(STRINGS[6]) || kindOfLabel.equals(STRINGS[44]) || kindOfLabel.equals(STRINGS[52]))
                    {
                        if (kind == null || kind.equals(kindOfLabel))
                        {
                            item = new ImportedSphere();

                            // Last sub values as needed
                            ((ImportedSphere) item).valueA = v1;
                            ((ImportedSphere) item).valueB = v2;
                            ((ImportedSphere) item).valueC = v3;
                            ((ImportedSphere) item).valueD = v4;
                        }
                    }
                    else if (kindOfLabel.equals(STRINGS[45]) || kindOfLabel.equals(STRINGS[37]))
                    {
                        if (kind == null || kind.equals(STRINGS[45]))
                        {
                            item = new TaggedItem();

                            // Last sub values as needed
                            ((TaggedItem) item).valueA = v1;
                            ((TaggedItem) item).valueB = v2;
                            ((TaggedItem) item).valueC = v3;
                            ((TaggedItem) item).valueD = v4;
                            ((TaggedItem) item).kindLabel = kindOfLabel;
                        }
                    }

                    // Configure the item and attach it to its node
                    if (item != null)
                    {
                        item.setName(label.replace(" ", ""));
                        item.setTransform(dm);
                        item.settings.putAll(settings);
                        item.settings.put(STRINGS[36], kindOfLabel);
                        item.progress = listener;

                        // Attach in parent
                        attach(item, parentKey, entries, root);
                    }
                }
            }

        }
        catch (Exception ex)
        {
            Log.logger.error(STRINGS[15] + ex.getMessage());
        }

        return root;
    }

    private void attach(ImportedItem item, String parentKey, PropertyBag entries, Node3 root)
    {
        Node3 node = (Node3) entries.get(parentKey);
        if (node == null)
        {
            // This is our top level item
            node = root;
        }

        List<ImportedItem> nodeItems = node.getItems();
        if (nodeItems == null)
        {
            nodeItems = new ArrayList<>();
            node.setItems(nodeItems);
        }

        nodeItems.add(item);
    }

}
