/*
 * Serves two lookups. selectNearest filters objects by boolean entries in their Settings2, builds
 * one SimpleQuery per chosen object and bundles them into a TaskGroup2, or returns null when
 * nothing qualifies. rankNames tests each locator of a PageAccount against a point and a ray. It
 * sorts the passing names into three tiers using distance and cone thresholds from Settings4, then
 * merges the tiers into one list ordered by tier and then by distance. A static copy-on-write
 * listener list is shared by every caller and walked by notifyListeners.
 */
package unnamed;

import geom.Direction3f;
import geom.Point32;
import geom.Point33;
import geom.Vector3;
import geom.Vector5;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TargetFinder {
    /**
     * Copy-on-write lets notifyListeners iterate a snapshot while listeners are added or removed,
     * without a ConcurrentModificationException.
     */
    private static List<RecordListener2> listeners = new CopyOnWriteArrayList<>();

    /**
     * A listener already present, by equals, is not added again.
     */
    public static void addListener(RecordListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(RecordListener2 listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Returns null when no object is flagged. Otherwise, descriptions and tasks each get one entry
     * per flagged object in input order, and the group uses Settings4.taskPriority.
     */
    public static TaskGroup2 selectNearest(List<BaseObject> baseObjects, List<Settings2> baseObjectSettings, String queryText, Settings2 searchSettings, MultiValueStore searchSettingsStore) {
        List<BaseObject> objectsToUse = new ArrayList<>();
        boolean isSelected = false;
        List<Settings2> settingsToUse = new ArrayList<>();
        // The settings index only advances when an object is selected
        int settingsIndex = 0;

        for (int i = 0; i < baseObjects.size(); i++) {
            BaseObject obj = baseObjects.get(i);
            // With three objects where only the first is flagged, the first reads entry 0, and the
            // second and third both read entry 1.
            Settings2 settings = baseObjectSettings.get(settingsIndex);
            boolean flag = false;
            boolean[] typeCheckboxes = new boolean[2];
            for (int j = 0; j < typeCheckboxes.length; j++) {
                typeCheckboxes[j] = false;
            }

            // Objects with an end plane are flagged if either checkbox is set; the others depend
            // only on the STRINGS[7] entry, which defaults to false.
            if (obj.hasEndPlane()) {
                for (int j = 0; j < typeCheckboxes.length; j++) {
                    // The two checkbox keys are STRINGS[1] with 0 or 1 appended.
                    String checkboxKey = STRINGS[1] + j;
                    typeCheckboxes[j] = settings.getBoolean(checkboxKey, false);
                }
                if (typeCheckboxes[0] || typeCheckboxes[1]) {
                    flag = true;
                }
            }
            else {
                if (settings.getBoolean(STRINGS[7], false)) {
                    flag = true;
                }
            }

            String type = obj.getTypeName();
            // A matching type name can set the flag on its own, whatever the plane check decided;
            // nothing here clears it.
            if (type.equals(STRINGS[5])) {
                boolean showPath = settings.getBoolean(STRINGS[0], false);
                if (showPath) {
                    flag = true;
                }
            }

            if (flag) {
                isSelected = true;
                // Appending the object and its settings together keeps index i of objectsToUse and
                // settingsToUse on the same pair.
                objectsToUse.add(obj);
                settingsToUse.add(settings);
                settingsIndex++;
            }
        }
        // 为符合条件的对象生成检索任务
        if (isSelected) {
            List<BackgroundTask> tasks = new ArrayList<>();
            List<String> descriptions = new ArrayList<>();

            if (!CollectionUtil.isEmpty(objectsToUse)) {
                for (int i = 0; i < objectsToUse.size(); i++) {
                    BaseObject obj = objectsToUse.get(i);
                    Settings2 settings = settingsToUse.get(i);

                    descriptions.add(obj.getName() + STRINGS[3]);

                    // buildQuery returns a new SimpleQuery, so the null check never skips an
                    // object, and tasks and descriptions stay the same length.
                    BackgroundTask task = buildSingleQuery(obj, settings, null, queryText, searchSettings, searchSettingsStore);
                    if (task != null) {
                        task.setTitle(obj.getName() + STRINGS[2]);
                        tasks.add(task);
                    }
                }
            }
            return new TaskGroup2(tasks, descriptions, Settings4.taskPriority);
        }
        return null;
    }

    /**
     * Wraps one object and its settings in one-element lists, so a single-object query goes
     * through the same buildQuery path as a multi-object one.
     */
    private static BackgroundTask buildSingleQuery(BaseObject obj, Settings2 settings, String outputData, String queryText, Settings2 searchSettings, MultiValueStore settingsLocator) {
        List<BaseObject> objList = new ArrayList<>();
        objList.add(obj);
        List<Settings2> settingsList = new ArrayList<>();
        settingsList.add(settings);
        return buildQuery(objList, settingsList, outputData, queryText, searchSettings, settingsLocator);
    }

    private static BackgroundTask buildQuery(List<BaseObject> objects, List<Settings2> settingsList, String outputData, String queryText, Settings2 searchSettings, MultiValueStore settingsLocator) {
        return new SimpleQuery(null, outputData, objects, settingsList, queryText, searchSettings, settingsLocator);
    }

    /**
     * A locator must pass a name check against queryTexts, a facing check against the ray and a
     * north-angle check. Passing names land in a tier, and the tiers are merged with names ordered
     * by distance inside each tier. Merging stops once the list reaches rayCount after an
     * insertion.
     */
    public static ArrayList<String> rankNames(String queryText, Point33 point, Direction3f ray, ArrayList<String> queryTexts, int rayCount, PageAccount account, MultiValueStore queryaccountlocator) {

        // Sets
        Set<Locator> nodes = account.getLocators();

        // Results
        boolean foundAny = false;
        List<String> ranked = new ArrayList<>();
        List<Double> rankedDistances = new ArrayList<>();

        Settings2 perfectHits =  new Settings2();
        Settings2 good = new Settings2();
        Settings2 poor = new Settings2();

        for (Locator node : nodes) {
            boolean isHandleable = false;
            String name = node.surveyValue(STRINGS[8]);

            // Split name
            ArrayList<String> parts = new ArrayList<>();
            // With splitNames off, every node passes the name check; with it on, the name is
            // broken into trimmed parts, and duplicates are dropped.
            if (Settings4.splitNames) {
                if (name != null && !name.equals("")) {
                    if (name.contains("")) {
                        String[] splitName = name.split("");
                        for (String part : splitName) {
                            if (!parts.contains(part.trim())) {
                                parts.add(part.trim());
                            }
                        }
                    } else if (!parts.contains(name)) {
                        parts.add(name);
                    }

                }
                // The node passes when it has no parts, when queryTexts is null or empty, or when
                // any query text equals any part ignoring case. The break leaves only the inner
                // loop, and the flag stays true for the rest.
                if (parts == null || parts.size() == 0) {
                    isHandleable = true;
                } else if (queryTexts != null) {
                    if (queryTexts.size() > 0) {
                        for (String suggestion : queryTexts) {
                            for (String part : parts)
                                if (suggestion.equalsIgnoreCase(part)) {
                                    isHandleable = true;
                                    break;
                                }
                        }
                    } else {
                        isHandleable = true;
                    }
                } else {
                    isHandleable = true;
                }
            } else {
                isHandleable = true;
            }

            if (isHandleable) {
                Point32 point2 = node.getOrigin();
                // v points from the node's origin to the query point, and its length is kept as
                // distance before normalising discards it.
                Vector3 v = new Vector3(point.x - point2.x, point.y - point2.y, point.z - point2.z);

                // Distance
                double distance = v.length();

                // Direction
                v.normalize();
                // For point (0,0,0), a node at (0,0,5) and ray (0,0,1), v is (0,0,-1) and dot is
                // -1, so the node is kept.
                double dot = VectorMath.dot3(ray, v);

                // Only nodes facing against the ray are considered
                if (dot < 0) {
                    double requiredAngle = node.getNorthAngle();
                    double direction = VectorMath.dot3((Vector5) node.getNorthDirection(), (Vector5) v);
                    // Math.sin takes radians; with a north angle of 0, the node's north direction
                    // needs a positive dot with v.
                    if (direction > Math.sin(requiredAngle)) {

                        foundAny = true;
                        // foundAny is set before tiering, so a node dropped for a weak dot still
                        // suppresses the no-result message. With coneCosA 0.9 and coneCosB 0.7, a
                        // node nearer than limitLow with dot -0.8 goes to good, and one with -0.5
                        // is dropped. Beyond limitHigh, every node reaching here is poor.
                        if (distance < Settings4.limitLow) {
                            if (dot < -Settings4.coneCosA) {
                                // The tier stores |dot| under the node name with the distance as
                                // comment, which the merge reads back with getComment.
                                perfectHits.putWithComment(node.getName(), Math.abs(dot), distance);
                            } else if (dot < -Settings4.coneCosB) {
                                good.putWithComment(node.getName(), Math.abs(dot), distance);
                            }
                        } else if (distance < Settings4.limitHigh) {
                            if (dot < -Settings4.coneCosC) {
                                perfectHits.putWithComment(node.getName(), Math.abs(dot), distance);
                            } else if (dot < -Settings4.coneCosB) {
                                good.putWithComment(node.getName(), Math.abs(dot), distance);
                            }
                        } else {
                            poor.putWithComment(node.getName(), Math.abs(dot), distance);
                        }

                    }
                }

            }

        }

        // No results?
        if (!foundAny) {
            // The message goes out under STRINGS[9] only when a store was supplied.
            String message = STRINGS[4] + queryText + STRINGS[6];
            if (queryaccountlocator != null) {
                queryaccountlocator.add2(STRINGS[9], message);
            }
        }

        // Rank
        Settings2[] tierList = new Settings2[] { perfectHits, good, poor };
        // Each tier inserts only at or after filledLength, the size before that tier began, so no
        // name moves ahead of a higher tier. After one perfect hit, good names at distances 5 and
        // then 2 give 5 at position 1, then 2 inserted before it.
        for (int iTier = 0; iTier < tierList.length; iTier++) {
            int filledLength = ranked.size();
            Settings2 queryTier = tierList[iTier];
            for (int i = 0; i < queryTier.size(); i++) {
                String key = (String) queryTier.keyAt(i);
                double dist = (Double) queryTier.getComment(key);
                if (ranked.size() == 0) {
                    ranked.add(key);
                    rankedDistances.add(dist);
                }
                else {
                    boolean placed = false;
                    for (int iPos = filledLength; iPos < ranked.size(); iPos++) {
                        // Every entry from filledLength on belongs to the current tier, so its
                        // distance can be looked up in queryTier.
                        double rankPos = (Double) queryTier.getComment(ranked.get(iPos));
                        if (dist < rankPos) {
                            ranked.add(iPos, key);
                            placed = true;
                            break;
                        }
                    }
                    if (!placed) {
                        ranked.add(key);
                    }
                    if (ranked.size() >= rayCount) {
                        return (ArrayList<String>) ranked;
                    }
                }
            }
        }

        return (ArrayList<String>) ranked;
    }

    /**
     * Calls onRecordChanged on each listener in registration order; an empty list returns at once.
     */
    private static void notifyListeners(RecordBinding binding) {
        if (CollectionUtil.isEmpty(listeners)) {
            return;
        }

        for (RecordListener2 listener : listeners) {
            listener.onRecordChanged(binding);
        }
    }

    private static final String[] STRINGS;

    // Decodes the string table from its two encoded blocks
    static {
        String[] decoded = new String[10];
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLength = 10;
        int position = -1;
        int key = 78;
        boolean secondBlock = false;
        while (true) {
            position++;
            // Uses the same chunk walk as the label table, then moves to a second block with its
            // own key and starting length.
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            source = "";
            sourceLength = source.length();
            chunkLength = 6;
            position = -1;
            key = 89;
        }
        STRINGS = decoded;
    }
}
