package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

// The descriptor file of a bundle or a project: FileLocator's key=value settings file, read under the names
// bundles and projects use; the writers keep the values read before and put in those their owner holds.
public class GuardRegistry extends FileLocator {
    private int launchType;
    // GUESS: the pages and items a content folder's descriptor lists (nothing in the key=value file names them yet)
    private final java.util.List<SupplierEntry> entries = new java.util.ArrayList<>();
    private final java.util.List<ContentItem> items = new java.util.ArrayList<>();

    public GuardRegistry(File file, boolean existing, boolean site) {
        super(file, existing, site);
    }

    private String value(String key) {
        // A missing key gives null. flag() then reads it as false, since Boolean.parseBoolean
        // accepts only "true", in any case.
        return getProperties().toMap().get(key);
    }

    private boolean flag(String key) {
        return Boolean.parseBoolean(value(key));
    }

    public void reload() {
        read();
    }

    // reads the file again, its meta data too when asked
    public void reload(boolean withMeta) {
        read();
        if (withMeta)
            parse();
    }

    // a part of the store's file path (its drive: the first two characters)
    public String substring(int begin, int end) {
        // Throws when the path is shorter than end.
        return getFile().getPath().substring(begin, end);
    }

    public java.util.List<SupplierEntry> getEntries() {
        return entries;
    }

    public java.util.List<ContentItem> getItems() {
        return items;
    }

    public void revalidate() {
        parse();
    }

    public void reloadMeta() {
        parse();
    }

    public Values getDefaults() {
        return getProperties();
    }

    public Values getVariables() {
        return getLocalProperties();
    }

    public Values getMetaData() {
        return getProperties();
    }

    public Values getProjectData() {
        return getLocalProperties();
    }

    public void setLaunchFile(int type) {
        // Kept so that every later store writes it as fileType.
        launchType = type;
        setFileType(type);
    }

    public void setLaunchType(int type) {
        setLaunchFile(type);
    }

    public String getKey() { return value("key"); }
    public String getFileName() { return value("fileName"); }
    public String getFullVersion() { return value("fullVersion"); }
    public String getParentName() { return value("parentName"); }
    public String getTitle() { return value("title"); }
    public String getOptions() { return value("options"); }
    public String getSignature() { return value("signature"); }
    public String getTag() { return value("tag"); }
    public String getLocationName() { return value("locationName"); }
    public String getLayoutInfo() { return value("layoutInfo"); }
    public String getWebsite() { return value("website"); }
    public String getHomepage() { return value("homepage"); }
    public String getContact() { return value("contact"); }
    public String getMinVersion() { return value("minVersion"); }
    public String getMaxVersion() { return value("maxVersion"); }
    public String getPlatform() { return value("platform"); }
    public String getChecksum() { return value("checksum"); }
    public String getDateText() { return value("date"); }
    public String getOrigin() { return value("origin"); }
    public String getSummary() { return value("summary"); }
    public String getVersion() { return value("version"); }
    public String getLocale() { return value("locale"); }
    public String getTheme() { return value("theme"); }
    public String getSeries() { return value("series"); }
    public boolean isUnused() { return flag("unused"); }
    public boolean isForced() { return flag("forced"); }
    public boolean isLoaded() { return flag("loaded"); }
    public boolean isLocked() { return flag("locked"); }
    public boolean isEnabled() { return flag("enabled"); }
    public boolean isDirty() { return flag("dirty"); }

    public boolean writeTo(InstallableBundle bundle, File target, SettingsType type) {
        // Starts from every value read before, so keys this writer does not set survive the
        // rewrite.
        Properties out = kept();
        put(out, "fullVersion", bundle.getFullVersion());
        put(out, "description", bundle.getDescription());
        put(out, "version", bundle.getVersion());
        put(out, "signature", bundle.getSignature());
        put(out, "revision", bundle.getRevision());
        put(out, "icon", bundle.getIcon());
        put(out, "options", bundle.getOptions());
        put(out, "loaded", bundle.isLoaded());
        return store(out, target);
    }

    public boolean save(Project3 project, File target, ExportMode mode) {
        Properties out = kept();
        put(out, "summary", project.getSummary());
        put(out, "origin", project.getOrigin());
        put(out, "url", project.getUrl());
        put(out, "locked", project.isLocked());
        // The pattern gives date and time joined by a literal T, with no zone.
        put(out, "modified", DateFormats.format(project.getDate(), "yyyy-MM-dd'T'HH:mm:ss"));
        return store(out, target);
    }

    private Properties kept() {
        Properties out = new Properties();
        out.putAll(getProperties().toMap());
        return out;
    }

    private boolean store(Properties out, File target) {
        // fileType is written only for a non-zero launch type; otherwise any fileType read from
        // the file stays as it was.
        if (launchType != 0)
            put(out, "fileType", launchType);
        // Parent folders are made first, because the writer below fails with an IOException when
        // the folder is missing.
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory())
            parent.mkdirs();
        try (Writer writer = Files.newBufferedWriter(target.toPath(), StandardCharsets.UTF_8)) {
            out.store(writer, null);
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
            // The failure is only logged and reported as false, and the values held in memory are
            // not reread.
            return false;
        }
        // Only a write over its own file rereads the store, so the getters show the new values; a
        // write elsewhere leaves them as they were.
        if (target.equals(getFile())) {
            read();
            parse();
        }
        return true;
    }

    private static void put(Properties out, String key, Object value) {
        // Null values are skipped, so a key already present keeps its old value rather than being
        // removed.
        if (value != null)
            out.setProperty(key, value.toString());
    }
}
