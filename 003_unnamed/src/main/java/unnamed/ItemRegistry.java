/*
 * Keeps a registry of InstanceInfo items in a map keyed by each item's upper-cased qualified name.
 * Items come from files picked by a shared filter in a directory, or are created on demand from an
 * AppContext. Lookups try a key plus profile suffix first and fall back to the bare key, and
 * saveToFile writes all items or one item back out as an XML document. The static initializer must
 * fill the shared string table, the sort comparator and the file filter before any of them is
 * used, since element names, file suffixes and log messages all come from that table.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class ItemRegistry implements Marker {

    /**
     * Copies the map values into a new list so sorting never reorders registry state; the
     * comparator puts the most recently modified item first.
     */
    public List<InstanceInfo> sortedItems() {
        List<InstanceInfo> list = new ArrayList<InstanceInfo>(itemsByName.values());
        list.sort(sortedEntries);
        return list;
    }

    /** entries sorted descending by modified time */
    private final static Comparator<InstanceInfo> sortedEntries;

    /** items keyed by upper-case qualified name */
    private Map<String, InstanceInfo> itemsByName;

    /**
     * No constructor touches this flag, so it stays false until setEnabled is called.
     */
    private boolean enabled = false;
    /**
     * Each constructor chains into the eight-argument one, which replaces this null with a random
     * UUID, so it is null only if setUuid(null) is called.
     */
    private UUID uuid = null;

    /**
     * These defaults are overwritten by the constructor with whatever arguments it receives,
     * including null.
     */
    private String name = "";
    private String fileName = "";
    private String description = "";
    private String version = "";
    private String location = "";
    private String source = "";
    private boolean readOnly = false;
    /**
     * The public constructor sets UNDEFINED; the built-in defaults use EDFSTANDARD or EDFAVANCEE.
     */
    private ActivationStatus2 mode;

    /**
     * Plain flags; nothing else in this class reads them.
     */
    private boolean exported;
    private boolean cached;

    /**
     * Built in the static initializer from one table entry and handed to FileUtils2.listFiles to
     * choose which files loadDirectory reads.
     */
    public static final FilterFactory filter;

    /**
     * Builds fifteen registries (4 + 6 + 5) through the seven-argument constructor, so each file
     * name is its normalized name and location and source are empty. The last five repeat the
     * arguments of five entries before them, yet each object still gets its own UUID and empty
     * item map.
     */
    private static ItemRegistry[] createDefaults() {
        ItemRegistry[] items = {

                new ItemRegistry(strings[37], strings[14], strings[23], "", "", false, ActivationStatus2.EDFSTANDARD),
                new ItemRegistry(strings[36], strings[47], strings[50], "", "", false, ActivationStatus2.EDFSTANDARD),
                new ItemRegistry(strings[45], strings[48], strings[19], "", "", true, ActivationStatus2.EDFAVANCEE),
                new ItemRegistry(strings[38], strings[10], strings[39], "", "", false, ActivationStatus2.EDFAVANCEE),

                new ItemRegistry(strings[27], strings[5], strings[2], "", "", false, ActivationStatus2.EDFSTANDARD),
                new ItemRegistry(strings[20], strings[25], strings[12], "", "", false, ActivationStatus2.EDFSTANDARD),
                new ItemRegistry(strings[29], strings[26], strings[16], "", "", false, ActivationStatus2.EDFSTANDARD),
                new ItemRegistry(strings[22], strings[21], strings[30], "", "", true, ActivationStatus2.EDFAVANCEE),
                new ItemRegistry(strings[35], strings[31], strings[42], "", "", false, ActivationStatus2.EDFAVANCEE),
                new ItemRegistry(strings[17], strings[9], strings[7], "", "", false, ActivationStatus2.EDFSTANDARD),

                new ItemRegistry(strings[20], strings[25], strings[12], "", "", false, ActivationStatus2.EDFSTANDARD),
                new ItemRegistry(strings[29], strings[26], strings[16], "", "", false, ActivationStatus2.EDFSTANDARD),
                new ItemRegistry(strings[22], strings[21], strings[30], "", "", true, ActivationStatus2.EDFAVANCEE),
                new ItemRegistry(strings[35], strings[31], strings[42], "", "", false, ActivationStatus2.EDFAVANCEE),
                new ItemRegistry(strings[17], strings[9], strings[7], "", "", false, ActivationStatus2.EDFSTANDARD),

        };
        // A new array and new objects are built on every call.
        return items;
    }

    public ItemRegistry(String name, String fileName) {
        // The file name also serves as description and version; location and source are empty, the
        // registry is writable and the mode is UNDEFINED.
        this(name, fileName, fileName, "", "", "", false, ActivationStatus2.UNDEFINED);
    }

    private ItemRegistry(String name, String description, String version, String location, String source, boolean readOnly, ActivationStatus2 mode) {
        // The name doubles as file name, but setFileName normalizes it, so getFileName can differ
        // from getName.
        this(name, name, description, version, location, source, readOnly, mode);
    }

    private ItemRegistry(String name, String fileName, String description, String version, String location, String source,
                         boolean readOnly, ActivationStatus2 mode) {
        // setFileName passes the value through AppContext.normalize, unlike the other setters,
        // which store the value as given.
        this.setFileName(fileName);
        this.setName(name);
        this.setDescription(description);
        this.setVersion(version);
        this.setLocation(location);
        this.setSource(source);
        this.setReadOnly(readOnly);
        this.setMode(mode);
        // Gives each registry its own identity and its own empty item map, so registries never
        // share items.
        this.uuid = UUID.randomUUID();
        this.itemsByName = new HashMap<>();
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }

    public boolean isExported() {
        return exported;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isCached() {
        return cached;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = AppContext.normalize(fileName);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public ActivationStatus2 getMode() {
        return mode;
    }

    public void setMode(ActivationStatus2 mode) {
        this.mode = mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public java.util.UUID getUuid() {
        return uuid;
    }

    public void setUuid(java.util.UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Derives the file name from the registry name
     * @param config configuration
     * @return file name
     */
    public String resolveFileName(Config2 config) {
        // Uses the registry name, not the stored fileName, so the result can differ from
        // getFileName after loadFileWith has replaced it.
        return buildFileName(this.name, config);
    }

    /**
     * Derives the file name from environment name
     * @param name environment name
     * @param config configuration
     * @return file name
     */
    public static String buildFileName(String name, Config2 config) {
        // For name "Dev" and a config whose identifier is "p1", the result is normalize("Dev")
        // followed by "p1" and the suffix from strings[18].
        String normalized = AppContext.normalize(name);
        String fileName;
        if (config != null) {
            fileName = normalized + "" + config.getIdentifier(true) + strings[18];
        }
        else {
            // Without a config, a different table suffix is used and no identifier is added, so
            // the file names with and without a profile differ.
            fileName = normalized + strings[33];
        }
        return fileName;
    }

    /**
     * Checks whether file exists for the given environment name
     * @param path app data path
     * @param name environment name
     * @param config profile identity (profile name)
     * @return true if exists
     */
    public static boolean fileExists(Path path, String name, Config2 config) {
        String fileName = buildFileName(name, config);
        Path profileFile = path.resolve(fileName);
        File file = profileFile.toFile();
        // File.exists is also true for a directory of that name, not only for a regular file.
        return file.exists();
    }

    /**
     * Finds InstanceInfo for item with given name
     * @param key key (can be any group, such as profile name)
     * @param profile profile identity (can be null)
     * @return InstanceInfo instance
     */
    public InstanceInfo findItem(String key, InstallInfo profile) {
        // A null profile passes an empty profile name, which makes the lookup use the key alone.
        return (profile != null) ?
                findItem(key, profile.getIdentifier(true)) :
                findItem(key, "");
    }

    /**
     * Finds InstanceInfo for item with given name
     * @param key key (can be any group, such as a profile identity)
     * @param profileName profile identity (can be null)
     * @return InstanceInfo instance
     */
    public InstanceInfo findItem(String key, String profileName) {
        // With key "Dev" and profile "P1" the lookup key is "DEVP1"; with an empty profile it is
        // just "DEV". A null key throws NullPointerException here.
        String profileKey = key.toUpperCase();
        if (!CollectionUtil.isEmpty(profileName)) {
            profileKey = (key + "" + profileName).toUpperCase();
        }
        // The fallback uses the key as given, not upper-cased, while addItem stores upper-cased
        // keys, so the fallback finds an entry only when the key has no lower-case letters.
        InstanceInfo item0 = itemsByName.get(key);
        InstanceInfo item1 = itemsByName.getOrDefault(profileKey, item0);
        return item1;
    }

    /**
     * Finds InstanceInfo for item with given name or adds new instance
     * @param context environment
     * @param profile profile identity (can be null)
     * @return InstanceInfo instance
     */
    public InstanceInfo findOrCreate(AppContext context, InstallInfo profile) {
        // Looks up by the context name. On a miss, it builds an item from the context's modified
        // time, file and path for this profile, then registers it through addItem.
        InstanceInfo item = this.findItem(context.getName(), profile);
        if (item == null) {
            String name = context.getName();
            item = new InstanceInfo(name, profile);
            item.setModified(context.getModified(profile, true));
            item.setFile(context.getFile(profile));
            item.setPrefix(name);
            item.setPath(context.getPath(profile));
            this.addItem(item);
        }
        return item;
    }

    /**
     * Adds a profile item to the registry (or updates it)
     * @param item new or updated item
     * @return item
     */
    public InstanceInfo addItem(InstanceInfo item) {
        // Upper-casing makes keys case-insensitive for qualified names. put replaces any item
        // already under that key, so the last one added wins and the replaced item is dropped.
        String key = item.getQualifiedName().toUpperCase();
        InstanceInfo prev = itemsByName.put(key, item);
        return item;
    }

    /**
     * Loads environments
     * @param context AppContext instance
     */
    public void loadFrom(AppContext context) { loadDirectory(context.getBaseDir(), false); }

    /**
     * Loads environments
     * @param path path to search environments
     * @param recursive true if load should search folders in addition to files
     */
    public void loadDirectory(Path path, boolean recursive) {
        // An empty path returns quietly, without the info log that an empty listing produces.
        if (CollectionUtil.isEmpty(path)) return;
        /* use filter implementation to retrieve matching files */
        File rootFile = path.toFile();
        List<File> files = FileUtils2.listFiles(rootFile, filter, recursive);
        if (CollectionUtil.isEmpty(files)) {
            Log.logger.info(strings[41], filter, path);
        }
        else {
            for (File file : files) {
                // Files are loaded one by one with no profile, so later files can replace items
                // with the same key from earlier ones.
                loadFile(file);
            }
        }
    }

    /**
     * Loads contents of configuration file
     * @param file configuration file
     */
    public void loadFile(File file) {
        loadFileWith(file, null);
    }

    /**
     * Loads contents of configuration file and updates the item list
     * @param file configuration file
     * @param profile profile identity (can be null)
     */
    public void loadFileWith(File file, InstallInfo profile) {
        List<InstanceInfo> items = null;
        try {
            // Parse or read failures are logged at debug level and swallowed, which leaves items
            // null so the file adds nothing.
            items = InstanceInfo.loadAll(file, null);
        }
        catch (SAXException | IOException | ParserConfigurationException exc) {
            Log.logger.debug(Log.formatException(exc));
        }
        if (!CollectionUtil.isEmpty(items)) {
            // The registry's file name is replaced by the first item's key, normalized, for each
            // file that yields items; after a directory scan it reflects the last such file.
            String key = items.get(0).getKey();
            setFileName(key);
            for (InstanceInfo item : items) {
                // The profile is set before the item is keyed in addItem, and a null profile is
                // stored as null.
                item.setProfile(profile);
                this.addItem(item);
            }
        }
    }

    /**
     * Saves registry items to file
     * @param profile environment
     * @param listAll true if list all
     * @param prefix environment
     * @param outPath output path
     */
    public void saveToFile(InstallInfo profile, boolean listAll, String prefix, Path outPath) {
        // Only the parser-configuration and transform exceptions are caught; a runtime failure
        // such as a null folder or path in appendItem propagates to the caller.
        try {
            DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            Element rootElement = document.createElement(strings[15]);
            document.appendChild(rootElement);
            // The root carries the application summary and build date as attributes, whichever
            // branch runs below.
            rootElement.setAttribute(strings[44], AppInfo.getSummary());
            rootElement.setAttribute(strings[11], AppInfo.getBuildDate());
            if (listAll) {
                // With listAll, every item is written, most recently modified first.
                sortedItems().forEach(item -> {
                    // The empty user name makes appendItem fill in the current context's user
                    // name.
                    appendItem(document, rootElement, item, "");
                });
            }
            else {
                // Otherwise only the item found by prefix and profile is written. If there is
                // none, a message is logged when a profile is given, and the document is still
                // written with an empty root.
                InstanceInfo item = this.findItem(prefix, profile);
                if (item != null) {
                    appendItem(document, rootElement, item, "");
                }
                else if (profile != null) {
                    Log.i(strings[0], profile.getIdentifier(true));
                }
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(strings[6], strings[4]);
            transformer.setOutputProperty(strings[46], "");
            DOMSource domSource = new DOMSource(document);
            // The output file name comes from the registry name and profile, not from the prefix,
            // so saving different prefixes with the same profile targets the same file.
            File outputFile = FileLocator.locate(outPath, this.resolveFileName(profile));
            StreamResult streamResult = new StreamResult(outputFile);
            transformer.transform(domSource, streamResult);
        }
        catch (ParserConfigurationException exc) {
            Log.logger.debug(Log.formatException(exc));
        }
        catch (TransformerException exc) {
            Log.logger.debug(Log.formatException(exc));
        }
    }

    private void appendTextElement(Document document, Element root, String name, String value) {
        // Wraps the value in a single text node, so the transformer escapes markup characters when
        // writing it.
        Element element = document.createElement(name);
        element.appendChild(document.createTextNode(value));
        root.appendChild(element);
    }

    /**
     * Adds one element per item, with prefix and display name as attributes and the other fields
     * as child text elements.
     */
    protected void appendItem(Document document, Element parent, InstanceInfo item, String userName) {
        Element element = document.createElement(strings[43]);
        parent.appendChild(element);
        element.setAttribute(strings[1], item.getPrefix());
        element.setAttribute(strings[34], item.getDisplayName());
        // This child holds the registry's file name, not the item's, so all items written in one
        // save share the same value.
        appendTextElement(document, element, strings[3], this.getFileName());
        appendTextElement(document, element, strings[49], item.getDescription());
        // toString on a null folder or path throws NullPointerException, which saveToFile does not
        // catch.
        appendTextElement(document, element, strings[24], item.getFolder().toString());
        appendTextElement(document, element, strings[32], String.valueOf(item.isEnabled()));
        appendTextElement(document, element, strings[13], item.getPath().toString());
        appendTextElement(document, element, strings[8], item.getModifiedText());
        // A null or empty user name is replaced by the current AppContext's user name.
        if (userName == null || userName.equals("")) {
            AppContext context = AppContext.current();
            userName = context.getUserName();
        }
        appendTextElement(document, element, strings[40], userName);
    }

    /**
     * Fifty-one entries filled once by the static initializer; the filter, the XML names, the file
     * suffixes and the log messages are all read from it.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[51];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk length is the character code of 'K', which is 75.
        int chunkLength = 'K';
        int offset = -1;

        outer:
        while (true) {
            // The XOR key is reset at the start of each chunk of the first text; the second text
            // uses a different key set at the end of the inner loop.
            int key = 103;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;

            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;

                /* decrypt array of characters */
                do {
                    int mask;
                    // The mask repeats every seven characters, and each character is XORed with
                    // the key combined with its position's mask.
                    switch (index % 7) {
                        case 0:
                            mask = 104;
                            break;
                        case 1:
                            mask = 5;
                            break;
                        case 2:
                            mask = 98;
                            break;
                        case 3:
                            mask = 126;
                            break;
                        case 4:
                            mask = 32;
                            break;
                        case 5:
                            mask = 95;
                            break;
                        default:
                            mask = 81;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);

                /* intern decoded string */
                String text = new String(chars).intern();

                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        // The character after a chunk gives the next chunk's length, and the next
                        // pass skips past it by incrementing offset.
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        // Once the second text is used up, the table is published and the
                        // comparator and filter, both of which depend on it, are built before the
                        // loop exits.
                        strings = decoded;
                        // Orders by getModified, reversed, so newer items sort first in
                        // sortedItems.
                        sortedEntries = Comparator.comparing(InstanceInfo::getModified).reversed();
                        filter = new FilterFactory(strings[28]);
                        break outer;
                    default:
                        decoded[count++] = text;
                        // While the first text has chunks left, the outer loop restarts with the
                        // first key and a stage of -1.
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // When the first text runs out, decoding switches to a second text with
                        // chunk length 8, read from the start again.
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 8;
                        offset = -1;
                        break;
                }

                // From here on each chunk of the second text uses key 94 and stage 0, which
                // decides when the table is complete.
                key = 94;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }
}
