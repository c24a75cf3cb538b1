package unnamed;

import app.filters.PatchManager;
import app.filters.PatchMode;
import app.filters.Style2;
import geometry.Color3f;

import java.awt.Color;
import java.nio.file.Path;
import java.util.ArrayList;

public class AppSettings {
    public static final int DEFAULT_SIZE = 20;
    public static final float BORDER_RATIO = 0.15f;
    private static double scaleFactor;
    public static int depth;
    private static double minValue;
    private static double maxValue;
    public static int count;
    public static double ratio;
    public static Color color;
    public static SettingsStore loadedConfig;
    public static SettingsStore configStore;
    public static String[] names;
    public static String title;
    public static SettingsStore override;
    private static String sourceName;
    private static String theme;

    // value kept in the class's hidden string table; not decoded
    public static DefaultFileExtension FORMAT;

    private static final String[] STRINGS;
    private static final AppSettings INSTANCE = new AppSettings();

    // the instance view of the settings: where they are kept and whose they are
    public static AppSettings getInstance() {
        return INSTANCE;
    }

    // the colours of the effects the settings panel edits: one set for the application, kept while it runs
    private ColorSettings colorSettings;

    public synchronized ColorSettings getColorSettings() {
        if (colorSettings == null)
            colorSettings = new ColorSettings();
        return colorSettings;
    }

    public static AppSettings current() {
        return INSTANCE;
    }

    // a value of the loaded configuration, none before one is loaded
    public Object get(Object key) {
        return configStore == null ? null : configStore.get(key);
    }

    // the user's e-mail address as the loaded configuration keeps it, none where it keeps none (GUESS: the key)
    public String getEmail() {
        Object email = get("email");
        return email == null ? null : email.toString();
    }

    // a chosen path in its plain absolute form, and a name as project names are made
    public static Path normalize(Path path) {
        return path == null ? null : path.toAbsolutePath().normalize();
    }

    public static String normalizeName(String name) {
        return AppContext2.normalize(name);
    }

    public static AppSettings instance() {
        return INSTANCE;
    }

    // the folder new files go to unless the user picked another, and the last name the user gave
    public String getDefaultDir() {
        return AppContext2.getInstance().getDefaultLocation();
    }

    public String getLastDir() {
        return AppContext2.getInstance().getLastName();
    }

    // files submitted from here belong to the current user
    public String getOwnerId() {
        return getCurrentUser();
    }

    public Path getPath() {
        return AppContext2.getInstance().getConfigPath();
    }

    // the settings an export starts from: the application's
    public static AppSettings defaults() {
        return INSTANCE;
    }

    // the application's root folder, and the data folder used in its place, as text
    public String getRootPath() {
        return AppContext2.getInstance().getRootPath().toString();
    }

    public String getFallbackPath() {
        return getDataPath();
    }

    public String getDataPath() {
        return AppContext2.getInstance().getDataDir().toString();
    }

    public Path getDataDir() {
        return AppContext2.getInstance().getDataDir();
    }

    // new projects are made here, as AppContext2 makes them in its data folder
    public Path getHomeDir() {
        return AppContext2.getInstance().getDataDir();
    }

    public Path getConfigDir() {
        return AppContext2.getInstance().getConfigDirectory();
    }

    public Path getSubscriptionsPath() {
        return AppContext2.getInstance().getSubscriptionDir();
    }

    // the folder the mode icons are read from: one in the data folder (GUESS: its name, and the context does not change it)
    public Path getIconsDirectory(ClashContext context) {
        return getDataDir().resolve("icons");
    }

    // the folder content of that origin is kept in: subscriptions in the subscription folder, the others in a folder
    // named after the origin in the data folder (GUESS)
    public Path getLocation(ChangeOrigin origin) {
        return origin == ChangeOrigin.Subscriptions ? getSubscriptionsPath() : getDataDir().resolve(origin.name());
    }

    // the folder of the workspace's files: its own folder, else the subscriptions folder; made when asked to create it
    public Path getDirectory(Workspace workspace, boolean create) {
        Path dir = workspace != null && workspace.getDirectory() != null ? workspace.getDirectory() : getSubscriptionsPath();
        if (create && dir != null)
            dir.toFile().mkdirs();
        return dir;
    }

    // what the settings are, as a report names them: their title (GUESS)
    public String getDescription() {
        return title;
    }

    // the folder whose subfolders the folder picker offers: the subscribed folders
    public Path getDefaultPath() {
        return getSubscriptionsPath();
    }

    // the application's data folder and the second folder beside it, as AppPaths keeps them
    public Path getBaseDirectory() {
        return AppPaths.getInstance().getAppDirectory();
    }

    public Path getSecondaryDirectory() {
        return AppPaths.getInstance().getSecondaryDirectory();
    }

    public String getCurrentUser() {
        return AppContext2.getInstance().getUserName();
    }

    // the style of a patch mode as the patch manager keeps it (PatchDialog saves it there), the mode's default where none is kept
    public Style2 getStyle(PatchMode mode) {
        for (Style2 style : PatchManager.getInstance().getChannels()) {
            if (style.getType() == mode)
                return style;
        }
        return new Style2(mode);
    }

    // the author's first name and the rest of it, as a report is signed (GUESS: the author split at its first space,
    // as 001 BundleBase splits its author for the twin ReportExporter)
    public String getPrefix() {
        String author = AppContext2.getInstance().getDefaultAuthor().trim();
        int space = author.indexOf(' ');
        return space < 0 ? author : author.substring(0, space);
    }

    public String getSuffix() {
        String author = AppContext2.getInstance().getDefaultAuthor().trim();
        int space = author.indexOf(' ');
        return space < 0 ? "" : author.substring(space + 1).trim();
    }

    public void refresh() {
        AppContext2.refresh();
    }

    public static double getScaleFactor() {
        return scaleFactor;
    }

    public static double getMinValue() {
        return minValue;
    }

    public static double getMaxValue() {
        return maxValue;
    }
    
    public static void load(SettingsStore store) {
    	 String sourceName = getSourceName();
    	 configStore  = store;
        boolean isKeyContainLabel = configStore.containsKey(STRINGS[2]);
        if (isKeyContainLabel) {
            scaleFactor = (double) configStore.get(STRINGS[17]);
        }
        minValue = configStore.getDouble(STRINGS[0], minValue);
        maxValue = configStore.getDouble(STRINGS[9], maxValue);
        count = configStore.getInt(STRINGS[25], count);
        ratio = configStore.getDouble(STRINGS[16], ratio);
        if (configStore.containsKey(STRINGS[11])) {
            depth = (int) configStore.get(STRINGS[8]);
        }
        if (configStore.containsKey(STRINGS[3])) {
            Color3f rgb = configStore.getAs(STRINGS[23], Color3f.class, new Color3f(0.0F, 0.5882353F, 0.0F));
            color = new Color(rgb.getX(), rgb.getY(), rgb.getZ());
        }
        if (configStore.containsKey(STRINGS[10])) {
            title = (String) configStore.get(STRINGS[5]);
        }

        if (configStore.containsKey(STRINGS[12])) {
        	var joined = (String) configStore.get(STRINGS[22]);
            String[] parts = joined.split("");
            names = new String[parts.length];
            if (sourceName == null) {
                Diagnostics.print("");
            }
            for (int index = 0; index < names.length; index++) {
                String text = parts[index].trim();
                if (text.contains(STRINGS[1])) {
                    String[] pieces = text.split(STRINGS[18]);
                    names[index] = pieces[0].trim();
                    if (sourceName == null) {
                        names[index] = text;
                    }
                } else {
                    names[index] = text;
                }
            }

            ScaleSettings.names = names;
            ScaleSettings.defaultName = names[0];
        }
        loadedConfig = PropertyParser.buildFromMap(configStore);
    }


    public static String[] getNames() {
        return loadedConfig == null ? null : (String[]) loadedConfig.get(STRINGS[7]);
    }

    public static int getBufferSize() {
        return loadedConfig == null
                ? 20
                : (loadedConfig.containsKey(STRINGS[14]) ? Integer.parseInt((String) loadedConfig.get(STRINGS[19])) : 20);
    }

    public static boolean isEnabled() {
        return loadedConfig == null
                ? true
                : !loadedConfig.containsKey(STRINGS[13])
                || !((String) loadedConfig.get(STRINGS[20])).equalsIgnoreCase(STRINGS[26]);
    }

    public static String getLabel() {
        return loadedConfig == null ? null : (String) loadedConfig.get(STRINGS[21]);
    }

    public static ArrayList<SettingsStore> getEntries() {
        return loadedConfig == null ? null : (ArrayList<SettingsStore>) loadedConfig.get(STRINGS[24]);
    }

    public static SettingsStore getSection() {
        return loadedConfig == null ? null : (SettingsStore) loadedConfig.get(STRINGS[6]);
    }

    public static String getDefaultLabel() {
        return (String) configStore.get(STRINGS[15]);
    }
    public static void setSourceName(String name) {
        sourceName = name;
    }

    public static String getSourceName() {
        return sourceName;
    }

    // the name of the look and feel theme in use; the SVG icons are recoloured by it
    public static void setTheme(String name) {
        theme = name;
    }

    public static String configValue() {
        return theme;
    }

    // Decodes the two packed string tables chunk by chunk, then sets the defaults.
    static {
        String[] table = new String[27];
        int tableIndex = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        setSourceName("");
        int key = 93;
        boolean secondPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || position < chars.length) {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
                decodeFirst = false;
            }
            table[tableIndex++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '%';
            offset = -1;
            key = 73;
            secondPart = true;
        }
        STRINGS = table;
        scaleFactor = 3.0;
        depth = 3;
        minValue = 0.30000001192092896;
        maxValue = 0.45000001788139343;
        count = 15;
        ratio = 0.5;
        color = new Color(0.0F, 0.5F, 0.0F);
        loadedConfig = null;
        configStore = new SettingsStore();
        names = null;
        title = STRINGS[4];
        override = null;
    }
}
