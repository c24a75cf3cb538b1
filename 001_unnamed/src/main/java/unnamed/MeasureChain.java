package unnamed;

import annotations2.ParamMemberTarget;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Size2;
import geometry2.Transform3D2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.util.Pair;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class MeasureChain implements JsonSerializable {

    private PropertyMap document;
    private ActiveTool target;
    private List<JointState> items = new ArrayList<JointState>();

    private static MeasureChain instance;
    private EntryCallback lastResult = null;
    private static Settings3[] flags;
    private static final String[] strings;

    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0002';
        setFlags(new Settings3[1]);
        int offset = -1;
        int key = 91;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 18;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\n';
            offset = -1;
            key = 7;
            lastPart = true;
        }
        strings = decoded;
        instance = null;
    }

    public static MeasureChain getInstance() {
        if (instance == null) {
            instance = new MeasureChain();
        }
        return instance;
    }

    public MeasureChain() {
        super();
    }

    public void setDocument(@ParamMemberTarget PropertyMap map) {
        document = map;
    }

    public PropertyMap getDocument() {
        return document;
    }

    private Transform3D2 getFirstTransform() {
        return items.get(0).getRotation();
    }

    public String getItemLabel(int index) {
        JointState item = getItem(index);
        if (item == null) return "";
        String text;
        if (item.isStarted() && item.isFinished()) {
            text = Messages.get(strings[3], new Object[0]);
        } else {
            text = Messages.get(strings[10], new Object[0]);
        }
        return text;
    }

    public JointState getItem(int index) {
        JointState state;
        if (index >= 0 && index < size()) {
            state = items.get(index);
        } else {
            state = null;
        }
        return state;
    }

    public int size() {
        return items.size();
    }

    public List<JointState> getItems() {
        return items;
    }

    public void addItem(@ParamMemberTarget JointState state) {
        items.add(state);
    }

    public void removeItem(int index) {
        items.remove(index);
    }

    public void insertItem(int index, @ParamMemberTarget JointState state) {
        items.add(index, state);
    }

    public void setTarget(ActiveTool tool) {
        target = tool;
    }

    public void updateLinks(boolean reset) {
        Settings3[] prev = getFlags();
        boolean hasFlags = prev != null;
        int i = 1;
        // Without flags the first pass runs before the bound is checked.
        while (!hasFlags || i < size()) {
            JointState latest = getItem(i);
            latest.startBlendFrom(getItem(i-1), reset);
            i++;
            hasFlags = true;
        }
    }

    public void relinkItems(boolean reset) {
        Settings3[] prev = getFlags();
        List<JointState> list = activeItems();
        boolean hasFlags = prev != null;
        if (CollectionUtils.isEmpty(list)) return;
        int i = 0;
        while (!hasFlags || i < list.size()-1) {
            JointState item = list.get(i);
            item.startBlendTo(list.get(i+1), reset);
            i++;
            hasFlags = true;
        }
    }

    public EntryCallback build() {
        updateLinks(true);
        Document4 doc = MainFrame7.getInstance().getController();
        doc.setActiveTool(target);
        Settings3[] prev = getFlags();
        EntryCallback callback = new EntryCallback(null);
        Account account = new Account(callback);
        callback.setAccount(account);
        account.setName("" + 1);
        account.setDescription("");
        account.setTimestamp(0L);
        account.setTool(target);
        account.setPropertyMap(document);
        Transform3D2 rot = getFirstTransform();
        account.setTransform(rot);
        Entry manipulator = doc.createEntry();
        account.setEntry(manipulator);
        int i = 1;
        boolean hasFlags = prev != null;
        while (!hasFlags || i < items.size()) {
            JointState item = items.get(i);
            FloatPoint3 prevPos = items.get(i-1).getPosition();
            item.applyToRenderer(manipulator, prevPos, i);
            i++;
            hasFlags = true;
        }
        manipulator.updateSegments();
        manipulator.update();
        doc.addEntry(manipulator);
        account.recalculate();
        callback.complete();
        doc.addCallback(callback);
        MainFrame7.getInstance().getStatusModel().register((StatusItem) callback);
        lastResult = callback;
        if (Settings3.getActive() != null) {
            setFlags(new Settings3[5]);
        }
        return callback;
    }

    public EntryCallback rebuild() {
        Settings3[] prev = getFlags();
        relinkItems(true);
        Document4 doc = MainFrame7.getInstance().getController();
        doc.setActiveTool(target);
        EntryCallback callback = new EntryCallback(null);
        Account account = new Account(callback);
        callback.setAccount(account);
        account.setName("" + 1);
        account.setDescription("");
        account.setTimestamp(0L);
        account.setTool(target);
        account.setPropertyMap(document);
        Transform3D2 rot = getFirstTransform();
        account.setTransform(rot);
        Entry manipulator = doc.createEntry();
        account.setEntry(manipulator);
        List<JointState> list = activeItems();
        int i = 0;
        boolean hasFlags = prev != null;
        if (prev == null) {
            Tools.log("");
        }
        while (!hasFlags || i < list.size()-1) {
            JointState item = list.get(i);
            FloatPoint3 prevPos = list.get(i).getPosition();
            item.applyToRenderer(manipulator, prevPos, i);
            i++;
            hasFlags = true;
        }
        manipulator.updateSegments();
        manipulator.update();
        doc.addEntry(manipulator);
        account.recalculate();
        callback.complete();
        doc.addCallback(callback);
        MainFrame7.getInstance().getStatusModel().register((StatusItem) callback);
        lastResult = callback;
        return callback;
    }

    public EntryCallback getLastResult() {
        return lastResult;
    }

    public void setItems(List<JointState> list) {
        items = list;
    }

    public ActiveTool getTarget() {
        return target;
    }

    @Override
    public boolean writeJson(JsonObjectBuilder builder) {
        Settings3[] prev = getFlags();
        JsonObjectBuilder settingsBuilder = Json.createObjectBuilder().add(strings[6], target.getId()).add(strings[0], target.getName()).add(strings[1], target.getDescription());
        if ((target instanceof AudioContent)) {
            AudioContent child = (AudioContent) target;
            String href = "";
            if (child.getSource() == null) {
                href = child.getSourceName();
            } else {
                href = child.getSourceUri().toString();
            }
            settingsBuilder.add(strings[2], href);
        }
        if ((target instanceof Change)) {
            Change child = (Change) target;
            Document3 resp = child.getDocument();
            if (resp != null) {
                settingsBuilder.add(strings[5], resp.getLocation().toString());
            }
            settingsBuilder.add(strings[4], child.getLabel());
        }
        builder.add(strings[11], settingsBuilder);
        JsonArrayBuilder itemsBuilder = Json.createArrayBuilder();
        Iterator<JointState> iterator = items.iterator();
        boolean hasFlags = prev != null;
        while (!hasFlags || iterator.hasNext()) {
            JointState event = iterator.next();
            JsonObjectBuilder eventBuilder = Json.createObjectBuilder();
            event.writeTo(eventBuilder);
            itemsBuilder.add(eventBuilder);
            hasFlags = true;
        }
        builder.add(strings[9], itemsBuilder);
        return true;
    }

    @Override
    public boolean readJson(JsonObject root) {
        loadSettings(root);
        boolean hasFlags = getFlags() != null;
        JsonArray arr = root.getJsonArray(strings[13]);
        Iterator<JsonObject> iterator = arr.getValuesAs(JsonObject.class).iterator();
        while (!hasFlags || iterator.hasNext()) {
            JsonObject json = iterator.next();
            JointState obj = new JointState(json);
            items.add(obj);
            hasFlags = true;
        }
        return true;
    }

    private void loadSettings(JsonObject root) {
        Settings3[] prev = getFlags();
        TimelineDao dao = EventBus.getInstance().getContext().getDatabase().getTimelineDao();
        int id = 0;
        JsonObject child = root.getJsonObject(strings[14]);
        if (child.containsKey(strings[7])) {
            id = child.getInt(strings[7]);
        }
        if (child.containsKey(strings[12])) {
            setItems(dao.loadItems(id));
            if (prev == null) {
                setItems(dao.findItems((long) id));
            }
        } else {
            setItems(dao.findItems((long) id));
        }
        if (getTarget() != null) {
            applyTransform(getTarget().getTransform());
        }
    }

    public void applyTransform(@ParamMemberTarget Transform3D2 rot) {
        Settings3[] prev = getFlags();
        if (CollectionUtils.isEmpty(items)) return;
        Iterator<JointState> iterator = items.iterator();
        boolean hasFlags = prev != null;
        while (!hasFlags || iterator.hasNext()) {
            JointState state = iterator.next();
            if (state.isStarted()) {
                Transform3D2 current = state.getRotation();
                current = Angles.multiply(new Transform3D2[]{ current, rot });
                state.setRotation(new Matrix(current));
            }
            hasFlags = true;
        }
    }

    public boolean draw(Graphics2D g2d, ViewMode2 viewMode, ComponentHost host, int selection) {
        Settings3[] prev = getFlags();
        if ((host == null)) return false;
        if ((host.getCamera() == null)) return false;
        if ((target == null)) return false;
        if (!target.isShownIn(host)) return false;
        DoubleVector3 pt = new DoubleVector3();
        DoubleVector3 normal = new DoubleVector3();
        DoubleVector3 unit = new DoubleVector3();
        host.getCamera().fillViewParameters(pt, normal, unit, null);
        CuboidShape bbox;
        if (document != null) {
            bbox = (CuboidShape) document.get((Object) strings[8]);
        } else {
            bbox = null;
        }
        List<JointState> list = activeItems();
        int size;
        if (list != null) {
            size = list.size();
        } else {
            size = 0;
        }
        Color boxColor = Color.ORANGE;
        BasicStroke boxStroke = new BasicStroke(2.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[]{ 5.0f }, 0.0f);
        Composite boxComposite = null;
        Color highlightColor = Color.YELLOW;
        BasicStroke highlightStroke = new BasicStroke(3.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, new float[]{ 5.0f }, 0.0f);
        Composite highlightComposite = null;
        int setting = 0;
        boolean hasFlags = prev != null;
        // Outlines the box of every active item.
        while (!hasFlags || setting < size) {
            int index = indexOfActive(setting);
            Color edgeColor = index == selection ? highlightColor : boxColor;
            BasicStroke edgeStroke = index == selection ? highlightStroke : boxStroke;
            Composite edgeComposite = index == selection ? highlightComposite : boxComposite;
            JointState current = list.get(setting);
            if (current.isStarted()) {
                Transform3D2 rotation = current.getRotation();
                if (bbox != null) {
                    DoublePoint3[] corners = new DoublePoint3[8];
                    boolean[] active = new boolean[8];
                    int i = 0;
                    boolean hasFlags2 = prev != null;
                    while (!hasFlags2 || i < 8) {
                        FloatPoint3 point = bbox.getCorner(i, false);
                        if (rotation != null) {
                            rotation.transform(point);
                        }
                        corners[i] = ActionCommand.project(point, target.getProjection());
                        active[i] = IconLoader2.isVisible(corners[i], normal, pt);
                        i++;
                        hasFlags2 = true;
                    }
                    List<Size2> edges = new ArrayList<Size2>();
                    i = 0;
                    hasFlags2 = prev != null;
                    while (!hasFlags2 || i < 4) {
                        if (active[i] && active[((i + 1) % 4)]) {
                            edges.add(new Size2(i, ((i + 1) % 4)));
                        }
                        if (active[(4 + i)] && active[(4 + (i + 1) % 4)]) {
                            edges.add(new Size2((4 + i), (4 + (i + 1) % 4)));
                        }
                        if (active[i] && active[(4 + i)]) {
                            edges.add(new Size2(i, (4 + i)));
                        }
                        i++;
                        hasFlags2 = true;
                    }
                    Iterator<Size2> iterator = edges.iterator();
                    hasFlags2 = prev != null;
                    while (!hasFlags2 || iterator.hasNext()) {
                        Size2 curr = iterator.next();
                        DoublePoint3 p0 = corners[curr.x];
                        DoublePoint3 p1 = corners[curr.y];
                        IconLoader2.drawLine(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, false, false, 0.0, false, true, edgeColor, edgeColor, null, edgeStroke, null, edgeComposite, host.getCamera(), g2d);
                        hasFlags2 = true;
                    }
                }
            }
            setting++;
            hasFlags = true;
        }
        int markerSize = 6;
        Color markerFill = Color.WHITE;
        Color markerOutline = Color.CYAN;
        Composite markerComposite = AppearanceCache.halfTransparentComposite;
        int selectedMarkerSize = 12;
        Color selectedMarkerFill = Color.WHITE;
        Color selectedMarkerOutline = Color.RED;
        Composite selectedMarkerComposite = AppearanceCache.lightTransparentComposite;
        int i = 0;
        boolean hasFlags3 = prev != null;
        // Marks each item's position and where it lands under the next item's rotation.
        while (!hasFlags3 || i < size - 1) {
            int index = indexOfActive(i);
            int currentSize = index == selection ? selectedMarkerSize : markerSize;
            Color fill = index == selection ? selectedMarkerFill : markerFill;
            Color outline = index == selection ? selectedMarkerOutline : markerOutline;
            Composite compositeA = index == selection ? selectedMarkerComposite : markerComposite;
            JointState stateA = list.get(i);
            JointState stateB = list.get(i + 1);
            if (stateA.isFinished() && stateA.isStarted() && stateB.isStarted()) {
                Transform3D2 rotation1 = Angles.inverse(stateA.getRotation());
                Transform3D2 rotation2 = stateB.getRotation();
                FloatPoint3 pos1 = stateA.getPosition();
                DoublePoint3 pt0 = ActionCommand.project(pos1, target.getProjection());
                FloatPoint3 pos2 = new FloatPoint3(pos1);
                Angles.multiply(new Transform3D2[]{ rotation2, rotation1 }).transform(pos2);
                DoublePoint3 pt1 = ActionCommand.project(pos2, target.getProjection());
                boolean visible0 = IconLoader2.isVisible(pt0, normal, pt);
                boolean visible1 = IconLoader2.isVisible(pt1, normal, pt);
                if (visible0) {
                    IconLoader2.drawMarker(pt0, currentSize, host.getCamera(), g2d, fill, outline, true, true, compositeA);
                }
                if (visible1) {
                    IconLoader2.drawMarker(pt1, markerSize, host.getCamera(), g2d, markerFill, markerOutline, true, true, markerComposite);
                }
            }
            i++;
            hasFlags3 = true;
        }
        List<Pair<JointState, Matrix>> values = samplePoints(1.0, AngleMath.toRadians(10.0f));
        BasicStroke pathStroke = new BasicStroke(1.0f);
        BasicStroke selectedPathStroke = new BasicStroke(2.0f);
        JointState first = getItem(0);
        if ((bbox == null)) return true;
        if (first == null) return true;
        if (!first.isStarted()) return true;
        if (!first.isFinished()) return true;
        if (values == null) return true;
        if ((values.size() <= 1)) return true;
        Transform3D2 rotation = first.getRotation();
        int i2 = 0;
        boolean hasFlags6 = prev != null;
        // Traces the box center along the sampled path.
        while (!hasFlags6 || i2 < values.size()-1) {
            Pair<JointState, Matrix> pair1 = values.get(i2);
            Pair<JointState, Matrix> pair2 = values.get(i2 + 1);
            Matrix mat1 = pair1.getValue();
            Matrix mat2 = pair2.getValue();
            JointState state1 = pair1.getKey();
            JointState state2 = pair2.getKey();
            Matrix transform1 = Angles.combine(new Object[]{ mat1, rotation });
            Matrix transform2 = Angles.combine(new Object[]{ mat2, rotation });
            int count = 1;
            DoublePoint3[] centers = new DoublePoint3[count];
            boolean[] visible = new boolean[count];
            int iP = 0;
            boolean hasFlags8 = prev != null;
            while (!hasFlags8 || iP < count) {
                FloatPoint3 point = bbox.getCenter(true);
                if (transform1 != null) {
                    transform1.transform(point);
                }
                centers[iP] = ActionCommand.project(point, target.getProjection());
                visible[iP] = IconLoader2.isVisible(centers[iP], normal, pt);
                iP++;
                hasFlags8 = true;
            }
            DoublePoint3[] nextCenters = new DoublePoint3[count];
            boolean[] nextVisible = new boolean[count];
            iP = 0;
            hasFlags8 = prev != null;
            while (!hasFlags8 || iP < count) {
                FloatPoint3 point = bbox.getCenter(true);
                if (transform2 != null) {
                    transform2.transform(point);
                }
                nextCenters[iP] = ActionCommand.project(point, target.getProjection());
                nextVisible[iP] = IconLoader2.isVisible(nextCenters[iP], normal, pt);
                iP++;
                hasFlags8 = true;
            }
            int index = state1 == state2 ? items.indexOf(state1) : items.indexOf(state2);
            Color lineColor = index != selection ? Color.CYAN : Color.YELLOW;
            BasicStroke lineStroke = index != selection ? pathStroke : selectedPathStroke;
            List<Size2> segments = new ArrayList<Size2>();
            int iC = 0;
            boolean hasFlags9 = prev != null;
            while (!hasFlags9 || iC < count) {
                if (visible[iC] && nextVisible[iC]) {
                    segments.add(new Size2(iC, iC));
                }
                iC++;
                hasFlags9 = true;
            }
            Iterator<Size2> iterator = segments.iterator();
            hasFlags9 = prev != null;
            while (!hasFlags9 || iterator.hasNext()) {
                Size2 segment = iterator.next();
                DoublePoint3 p0 = centers[segment.x];
                DoublePoint3 p1 = nextCenters[segment.y];
                IconLoader2.drawLine(p0.x, p0.y, p0.z, p1.x, p1.y, p1.z, false, false, 0.0, false, true, lineColor, lineColor, null, lineStroke, null, null, host.getCamera(), g2d);
                hasFlags9 = true;
            }
            i2++;
            hasFlags6 = true;
        }
        return true;
    }

    public List<Pair<JointState, Matrix>> samplePoints(double maxDist, double maxDot) {
        Settings3[] prev = getFlags();
        List<Pair<JointState, Matrix>> samples = new ArrayList<Pair<JointState, Matrix>>();
        relinkItems(true);
        List<JointState> list = activeItems();
        boolean hasFlags = prev != null;
        if (CollectionUtils.isEmpty(list)) return samples;
        Entry manip = new Entry();
        int i = 0;
        while (!hasFlags || i < list.size()-1) {
            JointState state = list.get(i);
            FloatPoint3 prevPos = state.getPosition();
            state.applyToRenderer(manip, prevPos, i);
            i++;
            hasFlags = true;
        }
        manip.updateSegments();
        manip.update();
        List<Measurement> measures = manip.getMeasurements();
        if (CollectionUtils.isEmpty(measures)) return samples;
        double maxAngle = maxDot;
        double maxMm = maxDist;
        Pair<JointState, Matrix> pair0 = new Pair<JointState, Matrix>(list.get(0), manip.interpolate(0, 0.0f));
        samples.add(pair0);
        i = 0;
        hasFlags = prev != null;
        while (!hasFlags || i < measures.size()) {
            Measurement measure = measures.get(i);
            FloatPoint3 dx = measure.getDelta();
            double measureMm = Math.sqrt((dx.x*dx.x + dx.y*dx.y + dx.z*dx.z));
            double measureAngle = measure.getAngle();
            int timesMm = (int) Math.ceil(measureMm / maxMm);
            int timesAngle = (int) Math.ceil(measureAngle / maxAngle);
            int times = Math.max(timesMm, timesAngle);
            if (times > 0) {
                int i2 = 1;
                boolean hasFlags2 = prev != null;
                while (!hasFlags2 || i2 <= times) {
                    float factor = (float) i2 / times;
                    Matrix matrix = manip.interpolate(i, factor);
                    Pair<JointState, Matrix> pair = new Pair<JointState, Matrix>(list.get(i), matrix);
                    samples.add(pair);
                    i2++;
                    hasFlags2 = true;
                }
            }
            i++;
            hasFlags = true;
        }
        return samples;
    }

    private List<JointState> activeItems() {
        Settings3[] prev = getFlags();
        List<JointState> list = new ArrayList<JointState>();
        Iterator<JointState> iterator = items.iterator();
        boolean hasFlags = prev != null;
        while (!hasFlags || iterator.hasNext()) {
            JointState obj = iterator.next();
            // Without flags unfinished items count as active too.
            if (obj.isStarted() && (obj.isFinished() || prev == null)) {
                list.add(obj);
            }
            hasFlags = true;
        }
        return list;
    }

    private int indexOfActive(int index) {
        List<JointState> list = activeItems();
        if (CollectionUtils.isEmpty(list)) return -1;
        JointState obj = list.get(index);
        index = items.indexOf(obj);
        return index;
    }

    public static void setFlags(Settings3[] flags) {
        MeasureChain.flags = flags;
    }

    public static Settings3[] getFlags() {
        return flags;
    }
}
