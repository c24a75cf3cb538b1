package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import geometry.Transform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PageTreeImporter {
    private AppContext3 project;
    private StringMultimap settings = null;
    private Node7 rootNode;
    private ConflictAction userChoice = ConflictAction.NOTHING;
    private static final String[] STRINGS;

    // decodes the string table used by this class
    static {
        String[] table = new String[57];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 43;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0012';
            pos = -1;
            key = 18;
            secondPart = true;
        }
        STRINGS = table;
    }

    public PageTreeImporter(AppContext3 project, StringMultimap options) {
        this.project = project;
        setSettings(options);
    }

    public void setSettings(StringMultimap settings) {
        this.settings = settings;
    }

    private static boolean hasItems(Node7 node) {
        if (node == null) return false;
        if (node.getParent() == null) return true;
        if (node.getSegments() != null && node.getSegments().size() > 0) return true;
        if (node.getChildren() != null && node.getChildren().size() != 0) {
            for (Node7 child : node.getChildren()) {
                if (hasItems(child)) return true;
            }
        }
        return false;
    }

    private void collectEntries(Node7 node, List<SettingsStore> entries) {
        if (node == null) return;
        if (!hasItems(node)) {
            SettingsStore entry = new SettingsStore();
            entry.put(STRINGS[6], node.getParent());
            entry.put(STRINGS[37], node);
            entries.add(entry);
        }
        if (node.getChildren() != null) {
            for (Node7 child : node.getChildren()) {
                collectEntries(child, entries);
            }
        }
    }

    private boolean askOverwrite(Page2 page) {
        if (userChoice == ConflictAction.SKIPALL) return true;
        ConflictDialog dlg = new ConflictDialog(MainWindow13.getInstance(), page.getId(), page.getTitle());
        dlg.setLocationRelativeTo(MainWindow13.getInstance());
        dlg.setVisible(true);
        userChoice = dlg.getChoice();
        switch (userChoice) {
            case CANCEL:
                rootNode = null;
                return true;
            case REPLACE:
                return false;
            case REPLACEALL:
                return false;
            case SKIPALL:
                return true;
            case SKIP:
                return true;
            default:
                throw new IllegalArgumentException(STRINGS[55] + userChoice);
        }
    }

    private void removeMatching(Page2 page, Node7 node) {
        if (userChoice == ConflictAction.CANCEL) return;
        if (userChoice == ConflictAction.REPLACEALL) return;
        if (!CollectionUtils.isEmpty(node.getChildren())) {
            for (Node7 child : node.getChildren()) {
                removeMatching(page, child);
             }
        }
        if (!CollectionUtils.isEmpty(node.getSegments())) {
            List<Segment> removeThese = node.getSegments().stream().filter(item -> {
                return item.getValue().equals(page.getId()) ? askOverwrite(page) : false;
            }).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(removeThese)) node.getSegments().removeAll(removeThese);
        }
    }

    private void applyTo(DirNode dir, Node7 node) {
        dir.forEachPage((page) -> {
            if (userChoice == ConflictAction.CANCEL) return;
            removeMatching(page, node);
        });
    }

    public boolean mergeFile(String filename, DirNode dir, String title) {
        rootNode = parseDocument(filename, title);
        if (rootNode == null) return false;
        List<SettingsStore> entries = new ArrayList<>();
        collectEntries(rootNode, entries);
        applyTo(dir, rootNode);
        if (rootNode == null || userChoice == ConflictAction.CANCEL) return false;
        for (SettingsStore store : entries) {
            Node7 parent = (Node7) store.get(STRINGS[47]);
            Node7 node = (Node7) store.get(STRINGS[2]);
            if (parent != null && node != null) {
                parent.removeChild(node);
            }
        }
        if (rootNode.getChildren() != null) {
            Map<String, Page2> createdPages = new HashMap<>();
            for (Node7 child : rootNode.getChildren()) {
                createPages(child, dir, createdPages);
            }
            List<Page2> newPages = new ArrayList<>();
            dir.forEachPage((page) -> {
                Page2 createdPage = createdPages.get(page.getId());
                if (createdPage == null) return;
                if (page != createdPage) {
                    newPages.add(page);
                }
            });
            if (!CollectionUtils.isEmpty(newPages)) {
                SettingsStore store = new SettingsStore();
                store.put(STRINGS[19], newPages);
                store.put(STRINGS[1], true);
                project.enqueue(store);
            }
        }
        Settings6.markIndexDirty();
        dir.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, dir, false, null);
        return true;
    }

    public void createPages(Node7 node, DirNode dir, Map<String,Page2> createdPages) {
        if (node == null) return;
        AppContext6 ctx = AppContext5.findContext(dir, AppContext6.class);
        Date now = new Date();
        String name = (String) node.getProps().get(STRINGS[34]);
        List<Segment> segments = node.getSegments();
        DirNode nextNode = dir.findChild(name, null);
        Document3 document = nextNode != null ? nextNode.getDocument() : null;
        if (document == null) {
            document = new Document3(project);
            document.setTitle(name, false);
            document.setCreated(now);
            document.setModified(now, false);
            nextNode = ctx.getPageManager().addPage(document, dir, true);
        }
        if (segments != null) {
            for (int i=0; i<segments.size(); ++i) {
                Segment segment = segments.get(i);
                Page2 page = segment.build(true, project, ctx, false, false);
                if (page != null) {
                    page.setCreated(now);
                    page.setModified(now);
                    ctx.getPageManager().addPage(page, nextNode, new ChangeFlags(false, false, false), true, -1, null);
                    createdPages.put(page.getId(), page);
                }
            }
        }
        if (node.getChildren() != null) {
            for (Node7 child : node.getChildren()) {
                createPages(child, nextNode, createdPages);
            }
        }
    }

    public Node7 parseDocument(String filename, String filterType) {
        Node7 root = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // external entities and DTDs are not loaded from imported files
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ignored) {
            }
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            Document doc = null;
            File file = new File(filename);
            try {
                doc = factory.newDocumentBuilder().parse(file);
            } catch (Exception e) {
                Log.logger.error(STRINGS[11] + filename);
            }
            if (doc == null) return null;
            doc.getDocumentElement().normalize();
            Element docElement = doc.getDocumentElement();

            //get styles
            SettingsStore styles = new SettingsStore();
            NodeList styleNodes = docElement.getElementsByTagName(STRINGS[23]);
            if (styleNodes != null && styleNodes.getLength() > 0) {
                for (int i = 0 ; i < styleNodes.getLength(); i++) {
                    Element styleElement = (Element)styleNodes.item(i);
                    String name = XmlHelper.getAttribute(styleElement, STRINGS[38]);
                    String type = XmlHelper.getAttribute(styleElement, STRINGS[49]);
                    String parent = XmlHelper.getAttribute(styleElement, STRINGS[56]);
                    Node7 style = new Node7();
                    SettingsStore styleProps = new SettingsStore();
                    style.setName(name);
                    styleProps.put(STRINGS[26], type);
                    styleProps.put(STRINGS[15], parent);
                    style.setProps(styleProps);
                    styles.put(name, style);
                }
            }
            SettingsStore objectProps = new SettingsStore();
            if (filterType == null) {
                root = new Node7();
                root.setName(STRINGS[39]);
                objectProps.put(STRINGS[26], STRINGS[12]);
                root.setProps(objectProps);
            } else {
                // the known types are matched by hash code first, as a string switch does
                switch (filterType.hashCode()) {
                    case -1846435544:
                        if (filterType.equals(STRINGS[29])) {
                            root = new Node7();
                            root.setName(STRINGS[21]);
                            objectProps.put(STRINGS[26], STRINGS[14]);
                            root.setProps(objectProps);
                        }
                        break;
                    case -1812257982:
                        if (filterType.equals(STRINGS[7])) {
                            root = new Node7();
                            root.setName(STRINGS[24]);
                            objectProps.put(STRINGS[26], STRINGS[51]);
                            root.setProps(objectProps);
                        }
                        break;
                    case -1103457724:
                        if (filterType.equals(STRINGS[13])) {
                            root = new Node7();
                            root.setName(STRINGS[40]);
                            objectProps.put(STRINGS[26], STRINGS[27]);
                            root.setProps(objectProps);
                        }
                        break;
                    case 2104238:
                        if (filterType.equals(STRINGS[42])) {
                            root = new Node7();
                            root.setName(STRINGS[46]);
                            objectProps.put(STRINGS[26], STRINGS[17]);
                            root.setProps(objectProps);
                        }
                        break;
                    case 2507666:
                        if (filterType.equals(STRINGS[35])) {
                            root = new Node7();
                            root.setName(STRINGS[28]);
                            objectProps.put(STRINGS[26], STRINGS[41]);
                            root.setProps(objectProps);
                        }
                        break;
                    case 93087508:
                        if (filterType.equals(STRINGS[30])) {
                            root = new Node7();
                            root.setName(STRINGS[4]);
                            SettingsStore rootProps = new SettingsStore();
                            rootProps.put(STRINGS[26], STRINGS[43]);
                            root.setProps(rootProps);
                        }
                        break;
                }
                if (root == null) {
                    root = new Node7();
                    root.setName(STRINGS[12]);
                    objectProps.put(STRINGS[26], STRINGS[12]);
                    root.setProps(objectProps);
                }
            }
            for (int i = 0; i < styles.size(); ++i) {
                Node7 style = (Node7) styles.get((String) styles.keyAt(i));
                Node7 parent = (Node7) styles.get((String) style.getProps().get(STRINGS[44]));
                if (parent == null) {
                    root.addChild(style);
                } else {
                    parent.addChild(style);
                }
            }

            //parse XML segments and add to nodes
            NodeList pageNodes = docElement.getElementsByTagName(STRINGS[9]);
            if (pageNodes != null && pageNodes.getLength() > 0) {
                for (int i = 0 ; i < pageNodes.getLength(); i++) {
                    Element nd = (Element) pageNodes.item(i);
                    String type = XmlHelper.getAttribute(nd, STRINGS[0]);
                    String value = XmlHelper.getAttribute(nd, STRINGS[18]);
                    String style = XmlHelper.getAttribute(nd, STRINGS[53]);
                    Transform tf = null;
                    double circleX = 0;
                    double circleY = 0;
                    double width = 0;
                    double height = 0;
                    tf = new Transform();
                    String mainProps;
                    mainProps = XmlHelper.getText(nd, STRINGS[32]);
                    String[] xProps = mainProps.trim().split(" ");
                    tf.m00 = Double.parseDouble(xProps[0].trim());
                    tf.m10 = Double.parseDouble(xProps[1].trim());
                    tf.m20 = Double.parseDouble(xProps[2].trim());
                    mainProps = XmlHelper.getText(nd, STRINGS[36]);
                    String[] yProps = mainProps.trim().split(" ");
                    tf.m01 = Double.parseDouble(yProps[0].trim());
                    tf.m11 = Double.parseDouble(yProps[1].trim());
                    tf.m21 = Double.parseDouble(yProps[2].trim());
                    mainProps = XmlHelper.getText(nd, STRINGS[20]);
                    String[] zProps = mainProps.trim().split(" ");
                    tf.m02 = Double.parseDouble(zProps[0].trim());
                    tf.m12 = Double.parseDouble(zProps[1].trim());
                    tf.m22 = Double.parseDouble(zProps[2].trim());
                    mainProps = XmlHelper.getText(nd, STRINGS[50]);
                    String[] wProps = mainProps.trim().split(" ");
                    tf.m03 = Double.parseDouble(wProps[0].trim());
                    tf.m13 = Double.parseDouble(wProps[1].trim());
                    tf.m23 = Double.parseDouble(wProps[2].trim());
                    tf.m33 = 1;
                    String circX = XmlHelper.getText(nd, STRINGS[10]);
                    if (circX != null) circleX = Double.parseDouble(circX);
                    String circY = XmlHelper.getText(nd, STRINGS[31]);
                    if (circY != null) circleY = Double.parseDouble(circY);
                    String circR = XmlHelper.getText(nd, STRINGS[22]);
                    if (circR != null) width = Double.parseDouble(circR);
                    String circZ = XmlHelper.getText(nd, STRINGS[54]);
                    if (circZ != null) height = Double.parseDouble(circZ);
                    PropertyFile nodeProperties = new PropertyFile();
                    nodeProperties.loadXml(nd);
                    Segment segment = null;
                    // the known types are matched by hash code first, as a string switch does
                    switch (type.hashCode()) {
                        case -1846435544:
                            if (type.equals(STRINGS[8]) && (filterType == null || filterType.equals(STRINGS[8]))) {
                                segment = new BoxItem();
                                ((BoxItem) segment).valueA = circleX;
                                ((BoxItem) segment).valueB = circleY;
                                ((BoxItem) segment).valueC = width;
                                ((BoxItem) segment).valueD = height;
                            }
                            break;
                        case 2104238:
                            if (type.equals(STRINGS[25]) && (filterType == null || filterType.equals(STRINGS[25]))) {
                                segment = new CircleItem();
                                ((CircleItem) segment).valueA = circleX;
                                ((CircleItem) segment).valueB = circleY;
                                ((CircleItem) segment).valueC = width;
                            }
                            break;
                        case 93087508:
                        case 2507666:
                        case -1103457724:
                            if ((type.equals(STRINGS[3]) || type.equals(STRINGS[52]) || type.equals(STRINGS[5]))
                                    && (filterType == null || filterType.equals(type))) {
                                segment = new ImageItem();
                                ((ImageItem) segment).valueA = circleX;
                                ((ImageItem) segment).valueB = circleY;
                                ((ImageItem) segment).valueC = width;
                                ((ImageItem) segment).valueD = height;
                            }
                            break;
                        case 1347703757:
                        case -1812257982:
                            if ((type.equals(STRINGS[16]) || type.equals(STRINGS[45]))
                                    && (filterType == null || filterType.equals(STRINGS[45]))) {
                                segment = new LabelItem();
                                ((LabelItem) segment).valueA = circleX;
                                ((LabelItem) segment).valueB = circleY;
                                ((LabelItem) segment).valueC = width;
                                ((LabelItem) segment).valueD = height;
                                ((LabelItem) segment).label = type;
                            }
                            break;
                    }
                    if (segment != null) {
                        segment.setValue(value.replace(" ", ""));
                        segment.setTransform(tf);
                        segment.attrs.putAll(nodeProperties);
                        segment.attrs.put(STRINGS[48], type);
                        segment.options = settings;
                        addToParent(segment, style, styles, root);
                    }
                }
            }
        } catch (Exception ex) {
            Log.logger.error(STRINGS[33] + ex.getMessage());
        }
        return root;
    }
    private void addToParent (Segment segment, String parent, SettingsStore styles, Node7 root) {
        Node7 matched = (Node7) styles.get(parent);
        if (matched == null) matched = root;
        List<Segment> segments = matched.getSegments();
        if (segments == null) {
            segments = new ArrayList<>();
            matched.setSegments(segments);
        }
        segments.add(segment);
    }
}
