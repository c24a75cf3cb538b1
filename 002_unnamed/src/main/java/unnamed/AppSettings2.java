package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppSettings2 {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    public static final int STATE_FAILED = 4;
    public static final int DEFAULT_COUNT = 18;
    private static final String[] keys;

    public static float tolerance;
    public static double threshold;
    public static double ratio;
    public static double weight;
    public static double limit;
    public static boolean enabled;

    private static final AppSettings2 INSTANCE = new AppSettings2();
    private final List<Window> windows = new CopyOnWriteArrayList<>();
    public boolean debug = Boolean.getBoolean("app.settings.debug");

    public static String[] symbols;
    public static SettingsStore settings;
    public static SettingsStore input;

    public static void load(SettingsStore p_input) {
        input = p_input;

        if (input.containsKey(keys[17]))
        {
            if (settings == null)
                settings = new SettingsStore();
            settings.put(keys[2], ((String)input.get(keys[8])).split(""));
        }
        if (input.containsKey(keys[22]))
        {
            if (settings == null)
                settings = new SettingsStore();
            settings.loadString((String)input.get(keys[27]));
        }
        if (input.containsKey(keys[33]))
        {
            if (settings == null)
                settings = new SettingsStore();
            String input_str = (String)input.get(keys[21]);
            if (input_str != null) {
                ArrayList nodes = PropertyParser.parseNodes(input_str);
                settings.put(keys[36], nodes);
            }
        }
        if (input.containsKey(keys[1]))
        {
            SettingsStore ss2 = PropertyParser.parseTree((String)input.get(keys[6]));
            settings.put(keys[25], ss2);
        }
        if (input.containsKey(keys[24])) {
            settings.put(keys[34], (String)input.get(keys[4]));
        }
        if (input.containsKey(keys[10])) {
            symbols = ((String)input.get(keys[16])).split("");
        }
        if (input.containsKey(keys[14])) {
            tolerance = (float)((Double)input.get(keys[20])).doubleValue();
        }
        if (input.containsKey(keys[0])) {
            threshold = ((Double)input.get(keys[23])).doubleValue();
        }
        if (input.containsKey(keys[11])) {
            ratio = ((Double)input.get(keys[15])).doubleValue();
        }
        if (input.containsKey(keys[5])) {
            weight = ((Double)input.get(keys[28])).doubleValue();
        }
        if (input.containsKey(keys[3])) {
            limit = ((Double)input.get(keys[29])).doubleValue();
        }
        enabled = input.getBoolean(keys[12], true);
    }

    public static String[] getNames() {
        if (settings == null) return null;
        return (String[])settings.get(keys[19]);
    }

    public static int getCount() {
        if (settings == null) return DEFAULT_COUNT;
        if (settings.containsKey(keys[35])) {
            String data = (String)settings.get(keys[9]);
            return Integer.parseInt(data);
        }
        return DEFAULT_COUNT;
    }

    public static boolean isEnabledFlag() {
        if (settings == null) return true;
        if (settings.containsKey(keys[32])) {
            String data = (String)settings.get(keys[18]);
            return !data.equalsIgnoreCase(keys[7]);
        }
        return true;
    }

    public static String getTitle() {
        if (settings == null) return null;
        return (String)settings.get(keys[30]);
    }

    public static String getLabel() {
        if (settings == null) return null;
        return (String)settings.get(keys[13]);
    }

    public static ArrayList<SettingsStore> getItems() {
        if (settings == null) return null;
        return (ArrayList<SettingsStore>)settings.get(keys[31]);
    }

    public static SettingsStore getOptions() {
        if (settings == null) return null;
        return (SettingsStore)settings.get(keys[26]);
    }

    static {
        // Decodes the key table from two encoded parts, each a sequence of length-prefixed chunks
        String[] data = new String[37];
        int i = 0;
        String k = "";
        int n = "".length();
        char partLength = 18;
        int offset = -1;
        int key = 123;
        boolean secondPart = false;
        while (true)
        {
            offset++;
            char[] chars = k.substring(offset, offset + partLength).toCharArray();
            int j = 0;
            do
            {
                int m;
                switch (j % 7)
                {
                case 0:
                    m = 112;
                    break;
                case 1:
                    m = 36;
                    break;
                case 2:
                    m = 103;
                    break;
                case 3:
                    m = 52;
                    break;
                case 4:
                    m = 110;
                    break;
                case 5:
                    m = 105;
                    break;
                default:
                    m = 104;
                    break;
                }
                chars[j] = (char)(chars[j] ^ (key ^ m));
                j++;
            } while (j < chars.length);

            data[(i++)] = new String(chars).intern();

            if ((offset += partLength) < n) {
                partLength = k.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }

            k = "";
            n = "".length();
            partLength = '\t';
            offset = -1;
            key = 11;
            secondPart = true;
        }

        keys = data;
        tolerance = 0.005F;
        threshold = 0.01D;
        ratio = 0.5D;
        weight = 0.2D;
        limit = 0.5D;
        enabled = true;

        input = new SettingsStore();
    }

    // exported content whose result is recorded on its document: content of a known origin (GUESS, as ExportJob tells
    // an origin-less root apart)
    public static boolean isEligible(AudioContent content) {
        return content != null && ChangeOrigin.of(content) != ChangeOrigin.NULL;
    }

    // a new project folder of that name: over the document (its content's document), or under the parent project
    public ContentProject addProject(String name, Document3 source) {
        return ContentProject.create((AudioContent) null, null, source, name, null, null, null, null, false);
    }

    public ContentProject addProject(String name, ContentProject parent) {
        return ContentProject.create(AppContext3.getInstance(), name, parent, true, true, new java.util.Date());
    }

    // the project's coordinate system becomes the active one and its configuration is loaded as the settings
    // (GUESS: the configuration holds the entries load reads)
    public static void apply(ProjectItem item, ContentProject project, java.util.Map<String, Object> configuration) {
        ProjectItem.attach(item, project);
        SettingsStore store = new SettingsStore();
        configuration.forEach(store::put);
        load(store);
    }

    // a listed document for the linked element of a project, named by the link's text (GUESS: the project and the
    // target it is placed under are not kept; a listed document takes neither from outside)
    public static Document2 create(ChainLink link, ContentProject project, Document2 target) {
        return Document2.create(java.nio.file.Paths.get(link.getText() == null ? "" : link.getText()), null);
    }

    // a listed document for the source document's file (GUESS: as above; the flags and the last argument are not told
    // apart)
    public static Document2 create(Document3 source, ContentProject project, boolean listed, Document2 target, boolean notify,
            Object extra) {
        return Document2.create(source.getPath(), null);
    }

    public static AppSettings2 instance() {
        return INSTANCE;
    }

    public static AppSettings2 getInstance() {
        return INSTANCE;
    }

    // the id new items are stamped with as the settings' owner, made once (GUESS)
    private final String unit = java.util.UUID.randomUUID().toString();

    public String getUnit() {
        return unit;
    }

    // the application the settings are applied in: the current one
    public static AppContext3 current() {
        return AppContext3.getInstance();
    }

    // tells the current application of an action on the item
    public void fire(ActionKey key, Change item) {
        current().fire(key, item);
    }

    // the application's workspace tree (ProjectDialog2; as AppContext4 holds it)
    public Workspace2 getWorkspace() {
        return AppContext4.getWorkspace();
    }

    public void register(Window window) {
        if (window != null && !windows.contains(window))
            windows.add(window);
    }

    public void unregister(Window window) {
        windows.remove(window);
    }

    public void attach(Window window) {
        register(window);
    }

    public void detach(Window window) {
        unregister(window);
    }

    // the progress panel of the last registered window that shows one, or null when none does
    public ProgressPanel getOwner() {
        for (int i = windows.size() - 1; i >= 0; i--) {
            ProgressPanel panel = findProgressPanel(windows.get(i));
            if (panel != null)
                return panel;
        }
        return null;
    }

    private static ProgressPanel findProgressPanel(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof ProgressPanel panel)
                return panel;
            if (component instanceof Container inner) {
                ProgressPanel panel = findProgressPanel(inner);
                if (panel != null)
                    return panel;
            }
        }
        return null;
    }
}
