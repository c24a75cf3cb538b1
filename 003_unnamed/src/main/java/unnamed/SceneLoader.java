/*
 * Imports a scene from an XML file into a tree of document bindings. loadSceneFile parses the file
 * into an in-memory hierarchy of Element2 nodes and attaches Block leaves to them by parent name.
 * importScene then records block-free subtrees, asks the user about blocks whose ids clash with
 * existing scene items, detaches the recorded nodes and builds groups and items through
 * createObjects. The dialog answer is kept in the state field and read by later clashes, so an
 * "all" answer or CANCEL changes how the rest of the import runs. Lookup keys and tag names come
 * from the static labels table, which is filled once when the class loads.
 */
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import geom.Matrix2;

public class SceneLoader {
    private EventBus owner;
    /**
     * Assigned to every Block that loadSceneFile builds.
     */
    private MultiValueStore source = null;
    /**
     * Hierarchy of the import in progress; confirmOverwrite sets it to null on CANCEL, and
     * importScene checks for that after conflict removal.
     */
    private Element2 rootNode;
    /**
     * Last answer from the conflict dialog, starting at NOTHING; SKIPALL, REPLACEALL and CANCEL
     * suppress further dialogs.
     */
    private ConflictChoice state = ConflictChoice.NOTHING;

    /**
     * In headless mode construction ends after storing owner and source; otherwise each new
     * instance inverts the current Checks setting.
     */
    public SceneLoader(EventBus owner, MultiValueStore source) {
        this.owner = owner;
        setSource(source);
        if(isHeadless()) {
            return;
        }
        Checks.setEnabled(!Checks.isEnabled());
    }

    public void setSource(MultiValueStore source) {
        this.source = source;
    }

    // True for the root, for a node holding blocks, or for a node with such a descendant.
private static boolean isTrivial(Element2 h) {
    // A null node counts as holding nothing, so a null child never makes its parent count.
    if (h == null) return false;
    if (h.getParent() == null) return true;
    if (h.getBoxes() != null && h.getBoxes().size() > 0) return true;
    // Depth-first search that stops at the first descendant with blocks; for example, a parent
    // whose only child has no boxes and no children returns false.
    if (h.getChildren() != null && h.getChildren().size() != 0) 
        for (Element2 child : h.getChildren()) 
            if(isTrivial(child)) 
                return true;
    return false;
}

    // Records parent and node of every subtree that holds no blocks.
private void collectNodes(Element2 h, List<Settings2> nodes) {
    if(h == null) return;
    // Recursion continues below a recorded node, so a block-free chain A to B records both A and
    // B, each with its own parent.
    if (! (isTrivial(h))) {
        final String[] lb = labels;
        Settings2 m = new Settings2();
        m.put(lb[8], h.getParent());
        m.put(lb[6], h);
        nodes.add(m);
    }
    if (h.getChildren() != null)
        for (Element2 child : h.getChildren()) 
            collectNodes(child, nodes);
}

    /**
     * Asks the user how to resolve a clash with an existing item.
     * Returns true when the loaded block should be dropped.
     * 
     */
private boolean confirmOverwrite(Item3 x) {
    final String[] lb = labels;
    // After SKIPALL every later clash is dropped without a dialog; a null item is also dropped.
    if(state == ConflictChoice.SKIPALL) return true;
    if(x == null) return true;
    Item3 bindable = x;
    FileConflictDialog dialog = new FileConflictDialog(MainWindow7.getInstance(), bindable.getId(), bindable.getName());
    dialog.setLocationRelativeTo(MainWindow7.getInstance());
    dialog.setVisible(true);
    // The answer is read once setVisible returns and replaces the stored state.
    state = dialog.getResult();
    // REPLACE and REPLACEALL keep the loaded block; SKIP, SKIPALL and CANCEL drop it, and CANCEL
    // also clears rootNode so importScene stops.
    switch(state) {
        case REPLACE: return false;
        case SKIP: return true;
        case REPLACEALL: return false;
        case SKIPALL: return true;
        case CANCEL: rootNode = null; return true;
        // Any other result, including NOTHING, raises an error built from lb[22] and the state.
        default: throw new IllegalArgumentException(lb[22] + state);
    }
}

    /**
     * Removes from this hierarchy the blocks that clash with the given item
     * and are to be dropped.
     * 
     * @param x
     *            existing item
     *
     * @param h
     *            hierarchy
     */
private void removeMatching(Item3 x, Element2 h) {
    // Once CANCEL or REPLACEALL is stored, no more blocks are removed and no more dialogs appear.
    if(state == ConflictChoice.CANCEL) return;
    if(state == ConflictChoice.REPLACEALL) return;
    // Children are handled before this node's own blocks, depth-first.
    if (! (CollectionUtil.isEmpty(h.getChildren()))) 
        for (Element2 ch : h.getChildren()) 
            removeMatching(x, ch);
    if (CollectionUtil.isEmpty(h.getBoxes())) 
        return;
    // Only blocks with the same id as the item open a dialog, one dialog per matching block unless
    // SKIPALL is already stored. Matches go into a separate list so the box list is not changed
    // while the stream reads it.
    List<Block> remove = h.getBoxes().stream().filter(
        box -> { return box.getId().equals(x.getId()) ? confirmOverwrite(x) : false; }).collect(Collectors.toList());
    if(! (CollectionUtil.isEmpty(remove))) 
        h.getBoxes().removeAll(remove);
}

    /**
     * Drops from the loaded hierarchy the blocks that clash with existing items.
     *
     * @param pa1
     *            existing bindables
     *
     * @param h
     *            hierarchy of bindables to be loaded.
     */
private void removeFromAll(DocumentBinding pa1, Element2 h) {
    // The CANCEL check skips every remaining existing item; REPLACEALL is handled inside
    // removeMatching.
    pa1.forEachSceneItem(item -> {
        if(state == ConflictChoice.CANCEL) return;
        removeMatching(item, h); 
    });
}

    /**
     * Loads .xml file and performs required actions.
     *
     * @param location
     *            file to load
     *
     * @param pa1
     *            binding to import into
     *
     */
public boolean importScene(String location, DocumentBinding pa1, String type) {
    // Kept in the field so confirmOverwrite can clear it on CANCEL.
    rootNode = loadSceneFile(location, type);
    if (rootNode == null)
        return false;
    List<Settings2> nc = new ArrayList<>();
    // Runs before conflict removal, so a subtree that loses all its blocks through skipping is not
    // recorded.
    collectNodes(rootNode, nc);
    removeFromAll(pa1, rootNode);
    // A null rootNode at this point means the user chose CANCEL.
    if(rootNode == null || state == ConflictChoice.CANCEL) return false;
    final String[] lb = labels;
    // Detaches each recorded child from its recorded parent when both entries are present.
    for (Settings2 m : nc) {
        Element2 ch = (Element2) m.get(lb[46]);
        Element2 hh = (Element2) m.get(lb[41]);
        if (ch != null && hh != null)
            ch.removeChild(hh);
    }
    // With no children under the root, nothing is created, but listeners are still notified.
    if (rootNode.getChildren() == null) {
        Settings4.markCacheDirty();
        pa1.getModel().fireChanged(ChangeType.STRUCTURE_MODIFIED, pa1,
            false, null);
        return true;
    }
    // Created items by id; createObjects fills it, and a later item with the same id overwrites an
    // earlier one.
    final Map<String, Item3> cc = new HashMap<>();
    for (Element2 ch : rootNode.getChildren()) 
        createObjects(ch, pa1, cc);
    List<Item3> rb = new ArrayList<>();
    // Collects existing items that share an id with a created item but are different objects; for
    // example, an old "a1" kept through REPLACE and a new "a1" puts the old one in rb.
    pa1.forEachSceneItem(item -> {
        Item3 existing = cc.get(item.getId());
        if (existing == null || item == existing) return;
        rb.add(item);
    });
    if (! (CollectionUtil.isEmpty(rb))) {
        Settings2 m = new Settings2();
        m.put(lb[9], rb);
        m.put(lb[40], true);
        // The clashing items go to the owner in one Settings2, with the list under lb[9] and true
        // under lb[40].
        owner.post(m);
    }
    // Both success paths mark the cache dirty and fire STRUCTURE_MODIFIED on the binding.
    Settings4.markCacheDirty();
    pa1.getModel().fireChanged(ChangeType.STRUCTURE_MODIFIED, pa1,
        false, null);
    return true;
}

    /**
     * Creates object hierarchy from a loaded hierarchy.
     *
     * @param h
     *            top of hierarchy
     *
     * @param pa1
     *            parent of hierarchy
     *
     * @param cc
     *            created items by id
     */
public void createObjects(Element2 h, DocumentBinding pa1, Map<String, Item3> cc) {
    if(h == null) return;
    // The context is looked up from the given binding on each recursive call.
    AppContext4 context = Services.lookup(pa1, AppContext4.class);
    // One timestamp is shared by the group and the items created in this call; each recursive call
    // takes a new one.
    Date ts = new Date();
    final String[] lb = labels;
    String nm = (String) h.getAttributes().get(lb[2]);
    List<Block> boxes = h.getBoxes();
    // An existing child with the same name is reused, so importing the same hierarchy again merges
    // into the same group.
    DocumentBinding current = pa1.findChild(nm, null);
    Item4 iss = null;
    if(current != null) 
        iss = current.getItem();
    // With no existing group item, a new Item4 group is created and added under pa1.
    if(iss == null) {
        iss = new Item4(owner);
        iss.setName(nm, false);
        iss.setCreated(ts);
        iss.setModified(ts, false);
        current = context.getTree().addGroup(iss, pa1, true);
    }
    if (boxes != null) {
        for (int i = 0; i < boxes.size(); i++) {
            Block t = boxes.get(i);
            // createItem may return null; such blocks are skipped and never enter cc.
            Item3 x = t.createItem(true, owner, context,
                    false, false);
            if(x == null) continue;
            x.setCreated(ts);
            x.setUpdated(ts);
            context.getTree().addItem(x, current, new ImportOptions(false, false, false),
                true, -1, null);
            cc.put(x.getId(), x);
        }
    }
    if (h.getChildren() == null)
        return;
    // Child nodes are built under this node's binding, either reused or new.
    for (Element2 ch : h.getChildren()) 
        createObjects(ch, current, cc);
}

    /**
     * Fills hierarchy with bindings based on an xml file.
     * Returns null when the file cannot be parsed.
     *
     * @param f
     *            file to parse
     *
     * @param type
     *            type of hierarchy top
     *
     */
public Element2 loadSceneFile(String f, String type) {
    final String[] lb = labels;
    Element2 r = null;
    try {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        Document doc = null;
        File inputFile = new File(f);
        try {
            // keep external entities and DTDs out of the parse
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbf.newDocumentBuilder();
            doc = dBuilder.parse(inputFile);
        } catch (Exception ex) {
            Log.logger.error(lb[5] + f);
        }
        if (doc == null)
            return null;
        doc.getDocumentElement().normalize();
        Element d = doc.getDocumentElement();
        Settings2 m = new Settings2();
        // First pass: each lb[42] element becomes an Element2 keyed by its lb[7] name in m; a
        // repeated name replaces the earlier node.
        NodeList nodes = d.getElementsByTagName(lb[42]);
        if (nodes != null && nodes.getLength() > 0) {
            for (int i = 0; i < nodes.getLength(); i++) {
                Element ch = (Element) nodes.item(i);
                String childNm = XmlUtils.getAttribute(ch, lb[7]);
                String childType = XmlUtils.getAttribute(ch, lb[52]);
                String childDate = XmlUtils.getAttribute(ch, lb[43]);
                Element2 k = new Element2();
                Settings2 attrs = new Settings2();
                k.setName(childNm);
                attrs.put(lb[27], childType);
                attrs.put(lb[24], childDate);
                k.setAttributes(attrs);
                m.put(childNm, k);
            }
        }
        Settings2 attrs = new Settings2();
        // The top node's name and lb[2] attribute depend on type; a null type and an unmatched
        // type produce different names.
        if(type == null) {
            r = new Element2();
            r.setName(lb[25]);
            attrs.put(lb[2], lb[48]);
            r.setAttributes(attrs);
        } else {
        if(type.equals(lb[54])) {
                r = new Element2();
                r.setName(lb[49]);
                attrs.put(lb[2], lb[21]);
                r.setAttributes(attrs);
        } else if(type.equals(lb[34])) {
                r = new Element2();
                r.setName(lb[33]);
                attrs.put(lb[2], lb[55]);
                r.setAttributes(attrs);
        } else if(type.equals(lb[14])) {
                r = new Element2();
                r.setName(lb[31]);
                attrs.put(lb[2], lb[10]);
                r.setAttributes(attrs);
        } else if(type.equals(lb[23])) {
                r = new Element2();
                r.setName(lb[51]);
                attrs = new Settings2();
                attrs.put(lb[2], lb[18]);
                r.setAttributes(attrs);
        } else if(type.equals(lb[19])) {
                r = new Element2();
                r.setName(lb[15]);
                attrs.put(lb[2], lb[47]);
                r.setAttributes(attrs);
        } else if(type.equals(lb[4])) {
                r = new Element2();
                r.setName(lb[16]);
                attrs.put(lb[2], lb[29]);
                r.setAttributes(attrs);
        } else {
                r = new Element2();
                r.setName(lb[48]);
                attrs.put(lb[2], lb[48]);
                r.setAttributes(attrs);
        }

        }
        // Second pass, in key order: each node goes under the node named by its lb[32] attribute,
        // or under the root when no such node is in m.
        for (int i = 0; i < m.size(); i++) {
            Element2 cc = (Element2) m.get((String) m.keyAt(i));
            Element2 p = (Element2) m.get((String) cc.getAttributes().get(lb[32]));
            if(p == null) r.addChild(cc);
            else p.addChild(cc);
        }
        // Third pass: without block elements the hierarchy is returned with no boxes.
        NodeList blocks = d.getElementsByTagName(lb[53]);
        if (blocks == null || blocks.getLength() <= 0) return r;
        for (int k = 0; k < blocks.getLength(); k++) {
            Element cp = (Element) blocks.item(k);
            String sType = XmlUtils.getAttribute(cp, lb[3]);
            String sId = XmlUtils.getAttribute(cp, lb[26]);
            String sParent = XmlUtils.getAttribute(cp, lb[44]);
            Matrix2 matrix = new Matrix2();
            // Four child texts each hold three numbers separated by single spaces and fill columns
            // 0 to 3 of the matrix; for example, "1 0 0" under lb[37] gives m00=1, m10=0, m20=0.
            // Any parse error reaches the outer catch, which ends the loop.
            String v = XmlUtils.getChildText(cp, lb[37]).trim();
            String[] vv = v.split(" ");
            matrix.m00 = Double.parseDouble(vv[0].trim());
            matrix.m10 = Double.parseDouble(vv[1].trim());
            matrix.m20 = Double.parseDouble(vv[2].trim());
            v = XmlUtils.getChildText(cp, lb[38]).trim();
            vv = v.split(" ");
            matrix.m01 = Double.parseDouble(vv[0].trim());
            matrix.m11 = Double.parseDouble(vv[1].trim());
            matrix.m21 = Double.parseDouble(vv[2].trim());
            v = XmlUtils.getChildText(cp, lb[39]).trim();
            vv = v.split(" ");
            matrix.m02 = Double.parseDouble(vv[0].trim());
            matrix.m12 = Double.parseDouble(vv[1].trim());
            matrix.m22 = Double.parseDouble(vv[2].trim());
            v = XmlUtils.getChildText(cp, lb[35]).trim();
            vv = v.split(" ");
            matrix.m03 = Double.parseDouble(vv[0].trim());
            matrix.m13 = Double.parseDouble(vv[1].trim());
            matrix.m23 = Double.parseDouble(vv[2].trim());
            matrix.m33 = 1;
            // Up to four optional sizes; a missing child text leaves the size at 0.
            double p1 = 0d;
            double p2 = 0d;
            double p3 = 0d;
            double p4 = 0d;
            v = XmlUtils.getChildText(cp, lb[36]);
            if(v != null) p1 = Double.parseDouble(v);
            v = XmlUtils.getChildText(cp, lb[56]);
            if(v != null) p2 = Double.parseDouble(v);
            v = XmlUtils.getChildText(cp, lb[28]);
            if(v != null) p3 = Double.parseDouble(v);
            v = XmlUtils.getChildText(cp, lb[1]);
            if(v != null) p4 = Double.parseDouble(v);
            ConfigProperties ps = new ConfigProperties();
            ps.loadFromXml(cp);
            Block db = null;
            // A block is built only when type is null or matches. The cylinder case needs type
            // equal to sType itself, while the mesh case accepts two sType values but only type
            // lb[20].
            if(sType.equals(lb[30])) {
                    if(type == null || type.equals(lb[30])) {
                        db = new BoxSpec();
                        ((BoxSpec) db).sizeX = p1;
                        ((BoxSpec) db).sizeY = p2;
                        ((BoxSpec) db).sizeZ = p3;
                    }
            } else if(sType.equals(lb[11]) || sType.equals(lb[12]) || sType.equals(lb[13])) {
                    if(type == null || type.equals(sType)) {
                        db = new CylinderSpec();
                        ((CylinderSpec) db).sizeX = p1;
                        ((CylinderSpec) db).sizeY = p2;
                        ((CylinderSpec) db).sizeZ = p3;
                        ((CylinderSpec) db).sizeW = p4;
                    }
            } else if(sType.equals(lb[20]) || sType.equals(lb[0])) {
                    if(type == null || type.equals(lb[20])) {
                        db = new MeshSpec();
                        ((MeshSpec) db).sizeX = p1;
                        ((MeshSpec) db).sizeY = p2;
                        ((MeshSpec) db).sizeZ = p3;
                        ((MeshSpec) db).sizeW = p4;
                        ((MeshSpec) db).kind = sType;
                    }
            } else if(sType.equals(lb[50])) {
                    if(type == null || type.equals(lb[50])) {
                        db = new SphereSpec();
                        ((SphereSpec) db).sizeX = p1;
                        ((SphereSpec) db).sizeY = p2;
                        ((SphereSpec) db).sizeZ = p3;
                        ((SphereSpec) db).sizeW = p4;
                    }
            }
            // Unmatched or filtered types create nothing.
            if(db == null) continue;
            // Spaces are stripped from the id before it is compared with existing items.
            db.setId(sId.replace(" ", ""));
            db.setTransform(matrix);
            db.properties.putAll(ps);
            // Written after putAll, so this entry overrides a loaded property with the same key.
            db.properties.put(lb[17], sType);
            db.source = source;
            attachToParent(db, sParent, m, r);
        }
    } catch (Exception ex) {
        Log.logger.error(lb[45] + ex.getMessage());
    }
    return r;
}

/**
 * Adds the block to the node named pr, or to the root when that name is unknown, and creates the
 * box list on first use.
 */
private void attachToParent(Block b, String pr, Settings2 m, Element2 root) {
    Element2 pp = (Element2) m.get(pr);
    if(pp == null) pp = root;
    List<Block> boxes = pp.getBoxes();
    if(boxes == null) {
        boxes = new ArrayList<>();
        pp.setBoxes(boxes);
    }
    boxes.add(b);
}

/**
 * Builds the 57-entry labels table from two packed strings in two passes. Each entry's characters
 * are XORed with seed^d, where d cycles through seven constants by position. The first entry of
 * each pass has a fixed length (8, then 5), and every later entry's length is read from the
 * character after the previous entry. It also sets headless to true before decoding.
 */
private static String[] decodeLabels() {
    String[] tt = new String[57];
    int count = 0;
    String s = "";
    int length = s.length();
    int k = 8;
    int f = -1;
    int seed = 2;
    boolean second = false;
    setHeadless(true);
    while(true) {
        f++;
        char[] array = s.substring(f, f + k).toCharArray();
        int k2 = 0;
        do {
            int d;
            switch(k2 % 7) {
                case 0:
                    d = 1;
                    break;
                case 1:
                    d = 47;
                    break;
                case 2:
                    d = 70;
                    break;
                case 3:
                    d = 124;
                    break;
                case 4:
                    d = 75;
                    break;
                case 5:
                    d = 37;
                    break;
                default:
                    d = 5;
            }
            // For example, at position 1 with seed 2, d is 47 and the mask is 2^47 = 45; in the
            // second pass, position 0 uses 77^1 = 76.
            array[k2] = (char)((int)array[k2] ^ (seed ^ d));
            k2++;
        } while(k2 < array.length);
        tt[count++] = new String(array).intern();
        // each following entry is prefixed by its length
        if((f += k) < length) {
            k = s.charAt(f);
            continue;
        }
        // The second pass ends the method; the first pass switches to the second string with seed
        // 77.
        if(second) {
            return tt;
        }
        s = "";
        length = s.length();
        k = 5;
        f = -1;
        seed = 77;
        second = true;
    }
}

/**
 * Static flag shared by all instances; the constructor reads it to decide whether to toggle
 * Checks.
 */
public static void setHeadless(boolean headless) {
    SceneLoader.headless = headless;
}

public static boolean isHeadless() {
    return headless;
}

/**
 * Inverse of isHeadless.
 */
public static boolean isInteractive() {
    return !isHeadless();
}

/**
 * No initializer, so the true set during decodeLabels in the static block is not reset afterwards.
 */
private static boolean headless;
private static final String[] labels;

static {
    // Runs once at class load, before any SceneLoader method reads labels.
    labels = decodeLabels();
}
}
