package unnamed;

import geometry2.Matrix;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlTreeImporter {
    private static volatile int[] $enumOrdinals;
    private AppContext3 context;
    private TreeNode3 root;
    private ConflictAction choice;
    private ActionInfo options;
    private static String decodeKey;
    private static final String[] STRINGS;

    // Decodes the string table used by this class.
    static {
        String[] strings = new String[57];
        int count = 0;
        setDecodeKey("");
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int index = -1;
        outer:
        while (true) {
            int key = 81;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 41;
                            break;
                        case 1:
                            mask = 70;
                            break;
                        case 2:
                            mask = 46;
                            break;
                        case 3:
                            mask = 31;
                            break;
                        case 4:
                            mask = 82;
                            break;
                        case 5:
                            mask = 110;
                            break;
                        default:
                            mask = 99;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String decoded = new String(chars).intern();
                switch (pass) {
                    case 0:
                        strings[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u000f';
                        index = -1;
                        break;
                }
                key = 72;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                pass = 0;
            }
        }
        STRINGS = strings;
    }

    public XmlTreeImporter(AppContext3 context, ActionInfo actionInfo) {
        String decodeKey = getDecodeKey();
        this.options = null;
        this.choice = ConflictAction.NOTHING;
        this.context = context;
        setOptions(actionInfo);
        if (decodeKey == null) {
            Configuration4.setFinalBuild("");
        }
    }

    public void setOptions(ActionInfo actionInfo) {
        this.options = actionInfo;
    }

    private static boolean hasItems(TreeNode3 treeNode3) {
        String decodeKey = getDecodeKey();
        if (treeNode3 == null) {
            return false;
        }
        TreeNode3 parent = treeNode3.getParent();
        if (parent == null) {
            return true;
        }
        List<ItemSpec> classes = treeNode3.getClasses();
        if (classes != null && classes.size() > 0) {
            return true;
        }
        if (treeNode3.getChildren() != null && treeNode3.getChildren().size() != 0) {
            Iterator<TreeNode3> it = treeNode3.getChildren().iterator();
            // The loop condition is tested first only while a decode key is set.
            boolean checkNext = decodeKey != null;
            while (true) {
                if (checkNext && !it.hasNext()) {
                    return false;
                }
                if (hasItems(it.next())) {
                    return true;
                }
                checkNext = true;
            }
        }
        return false;
    }

    private void collectChanges(TreeNode3 treeNode3, List<PropertyMap> list) {
        String decodeKey = getDecodeKey();
        if (treeNode3 == null) {
            return;
        }
        if (!hasItems(treeNode3)) {
            PropertyMap propertyMap = new PropertyMap();
            propertyMap.put(STRINGS[43], treeNode3.getParent());
            propertyMap.put(STRINGS[41], treeNode3);
            list.add(propertyMap);
        }
        if (treeNode3.getChildren() == null) {
            return;
        }
        Iterator<TreeNode3> it = treeNode3.getChildren().iterator();
        boolean checkNext = decodeKey != null;
        while (true) {
            if (checkNext && !it.hasNext()) {
                return;
            }
            collectChanges(it.next(), list);
            checkNext = true;
        }
    }

    private boolean resolveConflict(Change change) {
        String decodeKey = getDecodeKey();
        if (this.choice == ConflictAction.SKIPALL) {
            return true;
        }
        if (change != null) {
            ChooserDialog chooserDialog = new ChooserDialog(MainWindow3.getInstance(), String.valueOf(change.getId()), change.getLabel());
            chooserDialog.setLocationRelativeTo(MainWindow3.getInstance());
            chooserDialog.setVisible(true);
            this.choice = chooserDialog.getResult();
            switch (conflictActionSwitchMap()[this.choice.ordinal()]) {
                case 1: // REPLACE
                    return false;
                case 2: // REPLACEALL
                    return false;
                case 3: // SKIPALL
                    return true;
                case 4: // SKIP
                    return true;
                case 5: // CANCEL drops the parsed tree
                    this.root = null;
                    if (decodeKey != null) {
                        return true;
                    }
                    return false;
                default:
                    throw new IllegalArgumentException(STRINGS[1] + this.choice);
            }
        }
        return true;
    }

    private void removeMatchingItems(final Change change, TreeNode3 treeNode3) {
        String decodeKey = getDecodeKey();
        if (this.choice == ConflictAction.CANCEL || this.choice == ConflictAction.REPLACEALL) {
            return;
        }
        if (!CollectionHelper.isEmpty((Collection<?>) treeNode3.getChildren())) {
            Iterator<TreeNode3> it = treeNode3.getChildren().iterator();
            boolean checkNext = decodeKey != null;
            while (true) {
                if (checkNext && !it.hasNext()) {
                    break;
                }
                removeMatchingItems(change, it.next());
                checkNext = true;
            }
        }
        if (CollectionHelper.isEmpty((Collection<?>) treeNode3.getClasses())) {
            return;
        }
        List<ItemSpec> list = treeNode3.getClasses().stream().filter(new Predicate<ItemSpec>() {
            @Override
            public boolean test(ItemSpec itemSpec) {
                if (itemSpec.getId().equals(change.getId())) {
                    return XmlTreeImporter.this.resolveConflict(change);
                }
                return false;
            }
        }).collect(Collectors.toList());
        if (!CollectionHelper.isEmpty((Collection<?>) list)) {
            treeNode3.getClasses().removeAll(list);
        }
    }

    private void applyToNodes(ContentProject project, final TreeNode3 treeNode3) {
        project.forEachChange(new Consumer<Change>() {
            @Override
            public void accept(Change change) {
                if (XmlTreeImporter.this.choice == ConflictAction.CANCEL) {
                    return;
                }
                XmlTreeImporter.this.removeMatchingItems(change, treeNode3);
            }
        });
    }

    public boolean importXml(String path, ContentProject project, String mode) {
        String decodeKey = getDecodeKey();
        this.root = parseTree(path, mode);
        if (this.root == null) {
            return false;
        }
        List<PropertyMap> arrayList = new ArrayList<>();
        collectChanges(this.root, arrayList);
        applyToNodes(project, this.root);
        if (this.root != null && this.choice != ConflictAction.CANCEL) {
            Iterator<PropertyMap> it = arrayList.iterator();
            boolean checkNext = decodeKey != null;
            while (true) {
                if (checkNext && !it.hasNext()) {
                    break;
                }
                PropertyMap next = it.next();
                TreeNode3 treeNode3 = (TreeNode3) next.get(STRINGS[18]);
                TreeNode3 treeNode32 = (TreeNode3) next.get(STRINGS[35]);
                if (treeNode3 != null && treeNode32 != null) {
                    treeNode3.removeChild(treeNode32);
                }
                checkNext = true;
            }
            if (this.root.getChildren() != null) {
                final HashMap<Long, Change> hashMap = new HashMap<>();
                Iterator<TreeNode3> it2 = this.root.getChildren().iterator();
                boolean checkNext2 = decodeKey != null;
                while (true) {
                    if (checkNext2 && !it2.hasNext()) {
                        break;
                    }
                    createItems(it2.next(), project, hashMap);
                    checkNext2 = true;
                }
                final ArrayList<Change> arrayList2 = new ArrayList<>();
                project.forEachChange(new Consumer<Change>() {
                    @Override
                    public void accept(Change change) {
                        Change change2 = hashMap.get(change.getId());
                        if (change2 == null || change == change2) {
                            return;
                        }
                        arrayList2.add(change);
                    }
                });
                if (!CollectionHelper.isEmpty((Collection<?>) arrayList2)) {
                    PropertyMap propertyMap2 = new PropertyMap();
                    propertyMap2.put(STRINGS[40], arrayList2);
                    propertyMap2.put(STRINGS[3], true);
                    this.context.dispatch(propertyMap2);
                }
            }
            Settings5.markCacheDirty();
            project.getEvents().notifyChange(ChangeType.STRUCTURE_MODIFIED, project, false, null);
            return true;
        }
        return false;
    }

    public void createItems(TreeNode3 treeNode3, ContentProject project, Map<Long, Change> map) {
        String decodeKey = getDecodeKey();
        if (treeNode3 == null) {
            return;
        }
        BundleBase bundle = ComponentLookup.find(project, BundleBase.class);
        Date date = new Date();
        String name = (String) treeNode3.getAttributes().get(STRINGS[51]);
        List<ItemSpec> classes = treeNode3.getClasses();
        ContentProject node = project.findNode(name, null);
        AudioContent content = node != null ? node.getContent() : null;
        if (content == null) {
            AudioContent newContent = new AudioContent(this.context);
            newContent.setName(name, false);
            newContent.setCreationDate(date);
            newContent.setUpdateDate(date, false);
            node = bundle.getHierarchy().createNode(newContent, project, true);
        }
        if (classes != null) {
            int i = 0;
            boolean checkNext = decodeKey != null;
            while (true) {
                if (checkNext && i >= classes.size()) {
                    break;
                }
                ItemSpec itemSpec = classes.get(i);
                Change create = itemSpec.create(true, this.context, bundle, false, false);
                if (create != null) {
                    create.setCreationDate(date);
                    create.setModificationDate(date);
                    ApplyFlags applyFlags = new ApplyFlags(false, false, false);
                    bundle.getHierarchy().insert(create, node, applyFlags, true, -1, null);
                    map.put(create.getId(), create);
                }
                i++;
                checkNext = true;
            }
        }
        if (treeNode3.getChildren() == null) {
            return;
        }
        Iterator<TreeNode3> it = treeNode3.getChildren().iterator();
        boolean checkNext2 = decodeKey != null;
        while (true) {
            if (checkNext2 && !it.hasNext()) {
                return;
            }
            createItems(it.next(), node, map);
            checkNext2 = true;
        }
    }

    public TreeNode3 parseTree(String path, String mode) {
        String decodeKey = getDecodeKey();
        TreeNode3 treeNode3 = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException e) {
                // parsers without these features keep their defaults
            }
            Document document = null;
            File file = new File(path);
            try {
                document = factory.newDocumentBuilder().parse(file);
            } catch (Exception e) {
                Log.logger.error(STRINGS[2] + path);
            }
            if (document == null) {
                return null;
            }
            document.getDocumentElement().normalize();
            Element documentElement = document.getDocumentElement();
            PropertyMap propertyMap = new PropertyMap();
            NodeList elementsByTagName = documentElement.getElementsByTagName(STRINGS[20]);
            if (elementsByTagName != null && elementsByTagName.getLength() > 0) {
                int i = 0;
                boolean checkNext = decodeKey != null;
                while (true) {
                    if (checkNext && i >= elementsByTagName.getLength()) {
                        break;
                    }
                    Element element = (Element) elementsByTagName.item(i);
                    String attribute = XmlUtil.getAttribute(element, STRINGS[56]);
                    String attribute2 = XmlUtil.getAttribute(element, STRINGS[0]);
                    String attribute3 = XmlUtil.getAttribute(element, STRINGS[34]);
                    TreeNode3 treeNode32 = new TreeNode3();
                    PropertyMap propertyMap2 = new PropertyMap();
                    treeNode32.setName(attribute);
                    propertyMap2.put(STRINGS[27], attribute2);
                    propertyMap2.put(STRINGS[47], attribute3);
                    treeNode32.setAttributes(propertyMap2);
                    propertyMap.put(attribute, treeNode32);
                    i++;
                    checkNext = true;
                }
            }
            PropertyMap propertyMap3 = new PropertyMap();
            if (mode == null) {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[11]);
                propertyMap3.put(STRINGS[27], STRINGS[53]);
                treeNode3.setAttributes(propertyMap3);
            } else if (mode.equals(STRINGS[7])) {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[22]);
                propertyMap3.put(STRINGS[27], STRINGS[50]);
                treeNode3.setAttributes(propertyMap3);
            } else if (mode.equals(STRINGS[44])) {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[29]);
                propertyMap3.put(STRINGS[27], STRINGS[32]);
                treeNode3.setAttributes(propertyMap3);
            } else if (mode.equals(STRINGS[48])) {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[5]);
                propertyMap3.put(STRINGS[27], STRINGS[33]);
                treeNode3.setAttributes(propertyMap3);
            } else if (mode.equals(STRINGS[52])) {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[23]);
                propertyMap3.put(STRINGS[27], STRINGS[14]);
                treeNode3.setAttributes(propertyMap3);
            } else if (mode.equals(STRINGS[16])) {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[36]);
                propertyMap3.put(STRINGS[27], STRINGS[31]);
                treeNode3.setAttributes(propertyMap3);
            } else if (mode.equals(STRINGS[55])) {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[28]);
                PropertyMap propertyMap4 = new PropertyMap();
                propertyMap4.put(STRINGS[27], STRINGS[54]);
                treeNode3.setAttributes(propertyMap4);
            } else {
                treeNode3 = new TreeNode3();
                treeNode3.setName(STRINGS[53]);
                propertyMap3.put(STRINGS[27], STRINGS[53]);
                treeNode3.setAttributes(propertyMap3);
            }
            int i2 = 0;
            boolean checkNext2 = decodeKey != null;
            while (true) {
                if (checkNext2 && i2 >= propertyMap.size()) {
                    break;
                }
                TreeNode3 treeNode34 = (TreeNode3) propertyMap.get((String) propertyMap.keyAt(i2));
                TreeNode3 treeNode35 = (TreeNode3) propertyMap.get((String) treeNode34.getAttributes().get(STRINGS[25]));
                if (treeNode35 == null) {
                    treeNode3.addChild(treeNode34);
                    if (decodeKey == null) {
                        treeNode35.addChild(treeNode34);
                    }
                } else {
                    treeNode35.addChild(treeNode34);
                }
                i2++;
                checkNext2 = true;
            }
            NodeList elementsByTagName2 = documentElement.getElementsByTagName(STRINGS[38]);
            if (elementsByTagName2 == null || elementsByTagName2.getLength() <= 0) {
                return treeNode3;
            }
            int i3 = 0;
            boolean checkNext3 = decodeKey != null;
            while (true) {
                if (checkNext3 && i3 >= elementsByTagName2.getLength()) {
                    return treeNode3;
                }
                Element element2 = (Element) elementsByTagName2.item(i3);
                String attribute4 = XmlUtil.getAttribute(element2, STRINGS[39]);
                String attribute5 = XmlUtil.getAttribute(element2, STRINGS[15]);
                String attribute6 = XmlUtil.getAttribute(element2, STRINGS[30]);
                double d = 0.0d;
                double d2 = 0.0d;
                double d3 = 0.0d;
                double d4 = 0.0d;
                Matrix matrix = new Matrix();
                String[] split = XmlUtil.getText(element2, STRINGS[6]).trim().split(" ");
                matrix.m00 = Double.parseDouble(split[0].trim());
                matrix.m10 = Double.parseDouble(split[1].trim());
                matrix.m20 = Double.parseDouble(split[2].trim());
                String[] split2 = XmlUtil.getText(element2, STRINGS[26]).trim().split(" ");
                matrix.m01 = Double.parseDouble(split2[0].trim());
                matrix.m11 = Double.parseDouble(split2[1].trim());
                matrix.m21 = Double.parseDouble(split2[2].trim());
                String[] split3 = XmlUtil.getText(element2, STRINGS[45]).trim().split(" ");
                matrix.m02 = Double.parseDouble(split3[0].trim());
                matrix.m12 = Double.parseDouble(split3[1].trim());
                matrix.m22 = Double.parseDouble(split3[2].trim());
                String[] split4 = XmlUtil.getText(element2, STRINGS[4]).trim().split(" ");
                matrix.m03 = Double.parseDouble(split4[0].trim());
                matrix.m13 = Double.parseDouble(split4[1].trim());
                matrix.m23 = Double.parseDouble(split4[2].trim());
                matrix.m33 = 1.0d;
                String text = XmlUtil.getText(element2, STRINGS[12]);
                if (text != null) {
                    d = Double.parseDouble(text);
                }
                String text2 = XmlUtil.getText(element2, STRINGS[46]);
                if (text2 != null) {
                    d2 = Double.parseDouble(text2);
                }
                String text3 = XmlUtil.getText(element2, STRINGS[24]);
                if (text3 != null) {
                    d3 = Double.parseDouble(text3);
                }
                String text4 = XmlUtil.getText(element2, STRINGS[21]);
                if (text4 != null) {
                    d4 = Double.parseDouble(text4);
                }
                ConfigStore configStore = new ConfigStore();
                configStore.loadXml(element2);
                ItemSpec itemSpec = null;
                // The item type picks the spec; a set mode only admits matching items.
                if (attribute4.equals(STRINGS[10])) {
                    if (mode == null || mode.equals(STRINGS[10])) {
                        TreeBoxSpec boxSpec = new TreeBoxSpec();
                        boxSpec.firstValue = d;
                        boxSpec.secondValue = d2;
                        boxSpec.thirdValue = d3;
                        boxSpec.fourthValue = d4;
                        itemSpec = boxSpec;
                    }
                } else if (attribute4.equals(STRINGS[9]) || attribute4.equals(STRINGS[37])) {
                    if (mode == null || mode.equals(STRINGS[37])) {
                        TextSpec textSpec = new TextSpec();
                        textSpec.firstValue = d;
                        textSpec.secondValue = d2;
                        textSpec.thirdValue = d3;
                        textSpec.fourthValue = d4;
                        textSpec.typeName = attribute4;
                        itemSpec = textSpec;
                    }
                } else if (attribute4.equals(STRINGS[19]) || attribute4.equals(STRINGS[17]) || attribute4.equals(STRINGS[49])) {
                    if (mode == null || mode.equals(attribute4)) {
                        TreeMeshSpec meshSpec = new TreeMeshSpec();
                        meshSpec.firstValue = d;
                        meshSpec.secondValue = d2;
                        meshSpec.thirdValue = d3;
                        meshSpec.fourthValue = d4;
                        itemSpec = meshSpec;
                    }
                } else if (attribute4.equals(STRINGS[8])) {
                    if (mode == null || mode.equals(STRINGS[8])) {
                        ArcSpec arcSpec = new ArcSpec();
                        arcSpec.firstValue = d;
                        arcSpec.secondValue = d2;
                        arcSpec.thirdValue = d3;
                        itemSpec = arcSpec;
                    }
                }
                if (itemSpec != null) {
                    itemSpec.setId(attribute5.replace(" ", ""));
                    itemSpec.setTransform(matrix);
                    configStore.forEach2(itemSpec.properties::put);
                    itemSpec.properties.put(STRINGS[42], attribute4);
                    itemSpec.info = this.options;
                    attachItem(itemSpec, attribute6, propertyMap, treeNode3);
                }
                i3++;
                checkNext3 = true;
            }
        } catch (Exception e2) {
            Logger logger = Log.logger;
            logger.error(STRINGS[13] + e2.getMessage());
        }
        return treeNode3;
    }

    private void attachItem(ItemSpec itemSpec, String parentName, PropertyMap propertyMap, TreeNode3 treeNode3) {
        TreeNode3 treeNode32 = (TreeNode3) propertyMap.get(parentName);
        if (treeNode32 == null) {
            treeNode32 = treeNode3;
        }
        List<ItemSpec> classes = treeNode32.getClasses();
        if (classes == null) {
            classes = new ArrayList<>();
            treeNode32.setClasses(classes);
        }
        classes.add(itemSpec);
    }

    static int[] conflictActionSwitchMap() {
        int[] iArr = $enumOrdinals;
        if (iArr != null) {
            return iArr;
        }
        int[] iArr2 = new int[ConflictAction.values().length];
        try {
            iArr2[ConflictAction.CANCEL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr2[ConflictAction.NOTHING.ordinal()] = 6;
        } catch (NoSuchFieldError e2) {
        }
        try {
            iArr2[ConflictAction.REPLACE.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            iArr2[ConflictAction.REPLACEALL.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            iArr2[ConflictAction.SKIP.ordinal()] = 4;
        } catch (NoSuchFieldError e5) {
        }
        try {
            iArr2[ConflictAction.SKIPALL.ordinal()] = 3;
        } catch (NoSuchFieldError e6) {
        }
        $enumOrdinals = iArr2;
        return iArr2;
    }

    public static void setDecodeKey(String key) {
        decodeKey = key;
    }

    public static String getDecodeKey() {
        return decodeKey;
    }
}
