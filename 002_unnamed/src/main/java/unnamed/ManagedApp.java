/*
 * Models an application entry kept in a project folder: it loads the entry's settings file into
 * fields, writes those fields back, and ties licence or update data to launching. A FileLocator
 * opened on the project path fills the identity and metadata fields through readFileInfo.
 * installTo and installPackage write the fields back through a new FileLocator, and applyFrom sets
 * a temporary active path that redirects those writes. A licence, set through execute or setPatch,
 * or an update, set through setUpdate, fills the ready, read-only, endpoint, base URL, token and
 * API key fields; getLaunchUrl builds from them the key that wrapInputStream decrypts with once
 * the entry counts as installed. The entry's download entries are synced, released and indexed
 * through the shared entry table, and its messages and property names come from a string table
 * built once when the class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

public class ManagedApp extends AppContext6 implements Installable {
    /**
     * Settings file handle; null until loadFromPath runs, and the source of every field that
     * readFileInfo copies.
     */
    private FileLocator fileInfo;

    private Date timestamp = null;
    private String title = "";
    private String displayName = "";
    private String version = "";
    private String hash = null;

    /**
     * Licence data applied by setPatch; setUpdate clears it, and computeInstalled warns when an
     * installed file exists while it is still null.
     */
    private LicenseManager5 patch = null;
    /**
     * Update on offer; non-null means isUpdateEnabled is true.
     */
    private UpdateInfo update = null;
    private File lockFile = null;
    private File tempFile = null;

    protected boolean ready = false;
    protected boolean readOnly = false;
    protected String endpoint = null;
    protected String baseUrl = null;
    protected String token = null;
    protected String apiKey = null;

    /**
     * Set only while applyFrom runs, and cleared in its finally block; while set, installTo writes
     * to it instead of the requested folder.
     */
    private Path activePath = null;

    public static final Path BASE_DIR;
    public static final String DEFAULT_TAG;

    /**
     * Cached result of computeInstalled; null means not yet computed, and nothing shown here
     * resets it once set.
     */
    private Boolean installed = null;

    private static final String[] STRINGS;

    // Decodes the class string table.
    static {
        String[] strings = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Each chunk is preceded by one char holding its length; the first chunk's length is given
        // here instead, and later lengths are read from the data at the offset after each chunk.
        char chunkLength = ' ';
        int offset = -1;
        outer:
        while (true) {
            // Each char of a chunk is XORed with key ^ mask, where the mask cycles through seven
            // values by position (index % 7); the first string uses this key, the second uses 65.
            int key = 117;
            String chunk = data.substring(++offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 67;
                            break;
                        case 1:
                            mask = 96;
                            break;
                        case 2:
                            mask = 57;
                            break;
                        case 3:
                            mask = 5;
                            break;
                        case 4:
                            mask = 43;
                            break;
                        case 5:
                            mask = 74;
                            break;
                        default:
                            mask = 10;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                // Mode -1 handles the first data string: when it runs out, the second string is
                // loaded with its own first length and mode becomes 0. In mode 0, running out of
                // data ends the whole loop, and otherwise the inner loop goes on with the next
                // chunk.
                switch (mode) {
                    case 0:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = data.length();
                        chunkLength = '\u0017';
                        offset = -1;
                        break;
                }
                key = 65;
                chunk = data.substring(++offset, offset + chunkLength);
                mode = 0;
            }
        }
        // Entries are looked up by fixed index throughout the class, so the order of decoded
        // strings must stay as produced.
        STRINGS = strings;
        DEFAULT_TAG = STRINGS[18];
        BASE_DIR = Paths.get(STRINGS[21]);
    }

    public void setReady(boolean ready) {

        this.ready = ready;
    }

    private void setReadOnly(boolean readOnly) {

        this.readOnly = readOnly;
    }

    private void setBaseUrl(String baseUrl) {

        this.baseUrl = baseUrl;
    }

    private void setToken(String token) {

        this.token = token;
    }

    public void setApiKey(String apiKey) {

        this.apiKey = apiKey;
    }

    public void setEndpoint(String endpoint) {

        this.endpoint = endpoint;
    }

    /**
     * True once licence or update data has marked the entry ready, or when the install check
     * succeeds; the install check runs at most once per instance because isInstalled caches it.
     */
    public boolean isAvailable() {

        return this.ready || isInstalled();
    }

    public boolean getReadOnly() {

        return this.readOnly;
    }

    public String getBaseUrl() {

        return this.baseUrl;
    }

    public String getToken() {

        return this.token;
    }

    public String getApiKey() {

        return this.apiKey;
    }

    // the project's access settings, which the launch checks its caller against: none is kept (no key is read into
    // them), so a launch over the project is refused
    public ConfigEntry apiKey() {

        return null;
    }

    // where support reports are sent: the addresses the settings name (GUESS of the key), none when unset
    public String getSupportAddress() {

        return String.join(",", AppContext2.getInstance().getList("supportAddress"));
    }

    public String getEndpoint() {

        return this.endpoint;
    }

    public Date getTimestamp() {

        return this.timestamp;
    }

    public void setTimestamp(Date timestamp) {

        this.timestamp = timestamp;
    }

    public String getDisplayName() {

        return this.displayName;
    }

    public void setDisplayName(String displayName) {

        this.displayName = displayName;
    }


    public String getVersion() {

        return this.version;
    }

    // the folder the project lives in
    public Path getRootPath() {
        return projectPath;
    }

    // the folder the project lives in, under the names its other callers use
    public Path getBaseDir() {
        return getRootPath();
    }

    public Path getProjectRoot() {
        return getRootPath();
    }

    @Override
    public Path getWorkingPath() {
        return getRootPath();
    }

    // GUESS: a project is named by its folder
    public String getProjectName() {
        return getFolderName();
    }

    public String getTitle() {
        return getDisplayName();
    }

    // GUESS: the build is told by the hash of the installed files
    public String getBuildId() {
        return getHash();
    }

    // the project's file (its file info's file), the project folder before the file info is read
    public Path getFilePath() {
        return fileInfo != null && fileInfo.getFile() != null ? fileInfo.getFile().toPath() : projectPath;
    }

    public String fileInfo() {
        return String.valueOf(getFilePath());
    }

    // an update is on offer
    public boolean isUpdateEnabled() {
        return update != null;
    }

    // it runs from a temporary copy
    public boolean tempFile() {
        return tempFile != null;
    }

    // the product a licence must name: the project's token (as 004 Project3.token)
    public String token() {
        return token;
    }

    // the volume whose serial a licence is bound to: the project's folder (as 004 Project3.workingPath)
    public Path getVolumePath() {
        return getRootPath();
    }

    public String getFolderName() {
        return projectPath == null ? null : FileUtils2.folderNameOf(projectPath);
    }

    public String getJavaVersion() {
        return System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }

    public String getJavaHome() {
        return System.getProperty("java.home");
    }

    public String getOsName() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch");
    }

    public java.util.Locale getLocale() {
        return java.util.Locale.getDefault();
    }

    public int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    // the entry's settings as the diagnostics list them (GUESS: the key is its id, the directory its folder; the
    // arguments, runtime, options and count are those of the running program: its command line, Java home, VM options
    // and processors)
    public String getKey() {
        return getId();
    }

    public String getArguments() {
        return System.getProperty("sun.java.command", "");
    }

    public Path getDirectory() {
        return getRootPath();
    }

    public String getRuntime() {
        return getJavaHome();
    }

    public String getOptions() {
        return String.join(" ", java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments());
    }

    public int getCount() {
        return getProcessorCount();
    }

    // the heap in use and its maximum, in megabytes; in detail also the heap reserved so far
    public String getMemoryInfo(boolean detailed) {
        // Integer division truncates to whole megabytes; e.g. a total of 512 MB with 128 MB free,
        // and a 2048 MB maximum, gives "384 MB / 2048 MB", plus "(512 MB reserved)" when detailed.
        Runtime runtime = Runtime.getRuntime();
        long mb = 1024L * 1024L;
        long used = (runtime.totalMemory() - runtime.freeMemory()) / mb;
        String text = used + " MB / " + runtime.maxMemory() / mb + " MB";
        if (detailed) {
            text += " (" + runtime.totalMemory() / mb + " MB reserved)";
        }
        return text;
    }

    public void setVersion(String version) {

        this.version = version;
    }

    public String getHash() {

        return this.hash;
    }

    public void setHash(String hash) {

        this.hash = hash;
    }

    public File getLockFile() {

        return this.lockFile;
    }

    public void setLockFile(File lockFile) {

        this.lockFile = lockFile;
    }

    public File getTempFile() {

        return this.tempFile;
    }

    public void setTempFile(File tempFile) {

        this.tempFile = tempFile;
    }

    public ManagedApp(String id, Path path) {

        super(id, path, false);
    }

    public ManagedApp(String id, Path path, boolean usable) {

        super(id, path, usable);
    }

    public ManagedApp(Path path) {

        this("", path);
    }

    /**
     * Builds an entry from an encoded id string instead of a folder; the folder stays null, and
     * any failure while parsing is logged, not thrown.
     */
    public ManagedApp(String path) {

        this((Path) null);

        final boolean b = AppContext6.flowFlag();

        this.fileInfo = null;
        try {
            setRawId(path);
            String url = getRawId();
            if (!url.contains("")) {
                Log.logger.error(STRINGS[25] + url + "");
                return;
            }
            if (url.equals("")) {
                return;
            }
            setId(url);
            // The parts are the kind, then id, name and platform data at indexes 1 to 3, and the
            // rest are taken only when the kind check passes.
            String[] pieces = url.split(Pattern.quote(""));
            if (pieces.length > 0) {
                setKind(pieces[0]);
                if (!getKind().equals("")) {
                    return;
                }

                setId(pieces[1]);
                setName(pieces[2]);
                String platformData = pieces[3];
                String aBool;
                try {
                    // The platform data is cut by fixed positions: chars 0–3, then chars 4–9 as
                    // the platform code, then the remainder from index 10 as the extra data. For
                    // example "ABCDEFGHIJKL" gives "ABCD", "EFGHIJ" and "KL"; a 7-char value gives
                    // an empty code and an empty extra.
                    aBool = platformData.length() > 3 ? platformData.substring(0, 4) : platformData;
                } catch (Exception e) {
                    throw wrap(e);
                }
                String configurable;
                try {
                    configurable = platformData.length() > 9 ? platformData.substring(4, 10) : "";
                } catch (Exception e) {
                    throw wrap(e);
                }
                String browserMla;
                try {
                    browserMla = platformData.length() > 10 ? platformData.substring(10, platformData.length()) : "";
                } catch (Exception e) {
                    throw wrap(e);
                }

                setPlatformCode(configurable);
                setPlatformExtra((Object) browserMla);
                if (b) {
                    return;
                }
            }
            Log.logger.error(STRINGS[11] + url + "");
        } catch (Exception _ignored) {
            Log.logger.error(STRINGS[11] + getRawId() + "");
        }
    }

    @Override
    public boolean isInstalled() {

        // Lazily computed once; later changes to the install files on disk are not seen by this
        // instance.
        if (this.installed == null) {
            this.installed = computeInstalled();
        }
        return this.installed;
    }

    @NonNull
    private Boolean computeInstalled() {

        // Three outcomes: the installed file exists → true (with a warning if no licence has been
        // applied); the pending file exists → false silently; neither exists → false with a
        // warning.
        File installFile = AppServices.getInstalledFile(this);
        File tmpFile = AppServices.getPendingFile(this, false);

        if (installFile.exists()) {
            if (this.patch == null) {
                Log.logger.warn(STRINGS[32] + installFile + STRINGS[0]);
            }
            return true;
        }

        if (tmpFile.exists()) {
            return false;
        }

        Log.logger.warn(STRINGS[30] + tmpFile + STRINGS[19]);
        return false;
    }

    @Override
    public InputStream wrapInputStream(InputStream inputStream) throws CryptoException {

        // Installed entries are decrypted with the launch URL as the key, so the API key and
        // endpoint must already be set, by setPatch or setUpdate, before a stream is read.
        if (isInstalled())
            return CipherUtil.decryptToStream(this.getLaunchUrl(), inputStream);
        else
            return inputStream;
    }

    @Override
    public Path getActivePath() {

        return this.activePath;
    }

    private void setActivePath(Path path) {

        this.activePath = path;
    }

    @Override
    public int hashCode() {

        // Built only from the class name and location, so equal entries, which must share a
        // location, hash alike.
        return (this.getClass().getCanonicalName() + STRINGS[2] + getLocation()).hashCode();
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof ManagedApp)) {
            return false;
        }
        String aBool = sourcePath;

        ManagedApp other = (ManagedApp) obj;
        // Equality needs a non-blank source path on this side that equals the other's raw source
        // path, and the same location; an entry with a blank source path equals nothing, not even
        // itself.
        if (CollectionUtils.isBlank(aBool) || !aBool.equals(other.getSourcePath(false)) || !this.getLocation().equals(other.getLocation())) {
            return false;
        }
        return true;
    }

    public FileLocator getFileInfo() {

        return this.fileInfo;
    }

    public FileLocator loadFileInfo() {

        // Reads from the project folder only on the first call; dirty is cleared on every call,
        // even when nothing was read.
        if (this.fileInfo == null) {
            loadFromPath(projectPath);
        }
        setDirty(false);
        return this.fileInfo;
    }

    @Override
    public void prepareLaunch(boolean reload, boolean useBuiltInDefaults, boolean check, @Nullable ReportingWorker worker, int arguments) {

        // Ensures the settings file is loaded before the base launch preparation uses the fields.
        loadFileInfo();
        super.prepareLaunch(reload, useBuiltInDefaults, check, worker, arguments);
    }

    /**
     * Returns false only for a null path; otherwise true, whether or not the settings file exists
     * or had to be rewritten.
     */
    public boolean loadFromPath(Path path) {

        final boolean b = AppContext6.altFlowFlag();

        if (CollectionUtils.isNullPath(path)) {
            return false;
        }

        this.fileInfo = new FileLocator(path.toFile(), true, isSite());
        if (hasInstallFile()) {
            // Copies the already parsed values without forcing a re-read from disk.
            readFileInfo(false);

            final File tmpFile = getInstallFile();
            // A settings file that is not a valid export format is rewritten from the fields just
            // read: as site settings for sites, and as the standard settings file.
            if (!ExportFormats.INSTANCE.isValid(tmpFile)) {
                Log.logger.info(STRINGS[12] + tmpFile);
                if (isSite()) {
                    installTo(projectPath,
                            SettingsType.SITE_MYP);
                    if (!b) {
                        return true;
                    }
                }
                installTo(projectPath, SettingsType.MYP);
            }
        }
        return true;
    }

    /**
     * Returns false for a null file or when an invalid file cannot be deleted; a valid file, a
     * missing file or an invalid one deleted successfully all give true.
     */
    private boolean verifyFile(File tmpFile) {

        if (CollectionUtils.isNullFile(tmpFile)) {
            return false;
        }

        if (ExportFormats.INSTANCE.isValid(tmpFile)) {
            return true;
        }

        Log.logger.info(STRINGS[20] + tmpFile);
        if (tmpFile.exists() && !FileUtils2.delete(tmpFile)) {
            Log.logger.warn(STRINGS[4] + tmpFile);
            return false;
        }
        return true;
    }

    public File getInstallFile() {

        return this.fileInfo == null ? null : this.fileInfo.getFile();
    }

    public boolean hasInstallFile() {

        return getInstallFile() != null;
    }

    @Override
    public String substitute(String line) {

        // Replaces each string key by its string value, local properties first and then file
        // properties, before the base substitution. For example a local entry NAME → demo turns
        // "run NAME" into "run demo"; entries whose key or value is not a String are skipped.
        final boolean b = AppContext6.altFlowFlag();

        if (this.fileInfo == null) {
            return line;
        }

        // With the flag set, the first entry is taken without a hasNext() check.
        Iterator<?> iterator = this.fileInfo.getLocalProperties().entries().iterator();
        boolean skipCheck = b;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            Map.Entry<?, ?> properties = (Map.Entry<?, ?>) iterator.next();
            final Object entryKey = properties.getKey();
            final Object entryValue = properties.getValue();
            if (!(entryKey instanceof String) || !(entryValue instanceof String)) {
                continue;
            }
            line = line.replace("" + (String) entryKey + "", (String) entryValue);
        }

        Iterator<?> parameterIterator = this.fileInfo.getProperties().entries().iterator();
        skipCheck = b;
        while (skipCheck || parameterIterator.hasNext()) {
            skipCheck = false;
            Map.Entry<?, ?> properties = (Map.Entry<?, ?>) parameterIterator.next();
            final Object fieldName = properties.getKey();
            final Object value = properties.getValue();
            if (!(fieldName instanceof String) || !(value instanceof String)) {
                continue;
            }
            line = line.replace("" + (String) fieldName + "", (String) value);
        }

        return super.substitute(line);
    }

    @Override
    public String resolveProperty(String propertyName) {

        // Two property names are answered from the modification fields, the date formatted with a
        // fixed pattern from the string table; all other names go to the base class.
        if (propertyName.equals(STRINGS[24])) {
            return getModifiedBy();
        }
        if (propertyName.equals(STRINGS[9])) {
            return TimeUtils.formatDateWith(getModifiedDate(), STRINGS[26]);
        }

        return super.resolveProperty(propertyName);
    }

    @Override
    public void setProperty(String name, String value) {

        // Two names each map to the modifier and to the modification date text, so either spelling
        // updates the same field; other names go to the base class.
        if (name.equals(STRINGS[15]) || name.equals(STRINGS[31])) {
            setModifiedBy(value);
        } else if (name.equals(STRINGS[6]) || name.equals(STRINGS[23])) {
            setModifiedDateText(value);
        } else {
            super.setProperty(name, value);
        }
    }

    public boolean checkSecured() {

        return BrowserReporter.shouldReport(this);
    }

    public boolean existsOnDisk() {

        Path path = getLocation();
        return !CollectionUtils.isNullPath(path) && path.toFile().exists();
    }

    /**
     * Does nothing without a settings file on disk; forcedRead re-reads and re-parses the file
     * before copying.
     */
    private void readFileInfo(boolean forcedRead) {

        if (this.fileInfo == null) {
            return;
        }

        if (this.fileInfo.getFile() == null || !this.fileInfo.getFile().exists()) {
            return;
        }

        if (forcedRead) {
            this.fileInfo.read();
            this.fileInfo.parse();
        }

        // The source path is read before the other setters run and is applied last.
        final String rootFolderPath = this.fileInfo.getSourcePath();

        setId(this.fileInfo.getId());

        setName(this.fileInfo.getName());

        setDescription(this.fileInfo.getDescription());

        setVendor(this.fileInfo.getVendor());

        setIcon((Object) this.fileInfo.getIcon());

        setCategory(this.fileInfo.getCategory());

        setLanguage(this.fileInfo.getLanguage());

        setHash(this.fileInfo.getHash());

        setDisplayName(this.fileInfo.getDisplayName());

        setPlatformCode(this.fileInfo.getPlatformCode());

        // Sites keep their existing URL; only non-sites take the one from the file.
        if (!isSite())
            setUrl(this.fileInfo.getUrl());

        setComment(this.fileInfo.getComment());

        setPlatformExtra((Object) this.fileInfo.getPlatformExtra());

        setOwner(this.fileInfo.getOwner());

        setGroup(this.fileInfo.getGroup());

        setUsable(this.fileInfo.isUsable());

        setTags(this.fileInfo.getTags());

        setKeywords(this.fileInfo.getKeywords());

        setAuthor(this.fileInfo.getAuthor());

        setCopyright(this.fileInfo.getCopyright());

        setMetadata((Object) this.fileInfo.getMetadata());

        setLicense(this.fileInfo.getLicense());
        setStatus(this.fileInfo.getStatus());
        setModifiedDate(TimeUtils.parseDate((Object) this.fileInfo.getModified()));
        setModifiedBy(this.fileInfo.getModifiedBy());
        setReady(this.fileInfo.isReady());
        setUpdated(this.fileInfo.isUpdated());

        setSourcePath(rootFolderPath);
    }

    @Override
    public EnableState getMode() {

        // Read-only unless the application context reports the entry as editable; a missing value
        // counts as not editable.
        if (AppContext3.getOrDefault(AppContext3::isEditable, Boolean.valueOf(false)).booleanValue()) {
            return EnableState.ENABLED;
        } else {
            return EnableState.READ_ONLY;
        }
    }

    public boolean installTo(Path project, SettingsType type) {

        // The source path is captured before the dialog may replace it, and it is restored below
        // when the entry has no source.
        Path resourcePath = getActivePath();
        String rootFolderPath = getSourcePath(true);

        // Applies only during applyFrom with a known source and a different target: the write is
        // redirected to the active path and stamped with the current user and time. Answering No
        // gives the entry a fresh source folder name.
        if (!CollectionUtils.isNullPath(resourcePath) && !CollectionUtils.isBlank(rootFolderPath) && !project.toString().equals(resourcePath.toString())) {
            project = resourcePath;
            setModifiedBy(AppContext2.getInstance().getUserName());
            setModifiedDate(new Date());

            if (JOptionPane.showConfirmDialog(null, new Icon2(STRINGS[28]), STRINGS[1], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                setSourcePath(resolveFolder(KeyKind.MY_SURVEY, true));
            }
        }

        // The settings file name comes from the settings type, inside the target folder.
        File tmpFile = project.resolve(type.getFileName()).toFile();
        FileLocator info = new FileLocator(tmpFile, false, isSite());

        if (!this.hasSource()) {
            Log.logger.info(STRINGS[17] + rootFolderPath);
            setSourcePath(rootFolderPath);
        }

        // On a failed save the location is left unchanged.
        if (!info.save(this, tmpFile, type))
            return false;

        updateLocation(project);
        return true;
    }

    /**
     * Sites refresh the shared application context. Then the marker file in the folder is checked
     * and removed if it is not a valid export.
     */
    private void updateLocation(Path project) {

        final boolean b = AppContext6.flowFlag();

        if (isSite()) {
            AppContext2.refresh();
            if (b) {
                return;
            }
        }

        File markupFile = project.resolve(AppContext2.getMarkerFileName()).toFile();
        verifyFile(markupFile);
    }

    @Override
    public boolean applyFrom(@NonNull ReportingWorker worker, Path path) {

        try {
            // Set before the base apply so that installDefault below writes into this path; the
            // finally block clears it on every exit, including errors.
            setActivePath(path);
            if (!super.applyFrom(worker, path)) {
                return false;
            }

            // Summary taken before installDefault rewrites the settings, to compare with the one
            // reported after.
            String hostname = getSummary();

            setMode(EnableState.READ_ONLY);

            installDefault();

            String verifiedKey = getSummary();
            worker.getReport().addInfo(STRINGS[29] + verifiedKey);

            if (CollectionUtils.isBlank(hostname)) {
                setSourcePath(hostname);
            }

        } catch (Exception e) {
            // Any failure is turned into an error line in the worker's report and a false result
            // instead of propagating.
            worker.getReport().addError(STRINGS[5] + e.getMessage());
            return false;
        } finally {
            setActivePath((Path) null);
        }

        return true;
    }

    @Override
    public boolean installDefault() {

        return installTo(projectPath,
                SettingsType.MYP);
    }

    public String getLaunchUrl() {

        // Only in development with no API key is the fixed key used. Otherwise the key is the API
        // key followed by the endpoint, or the API key alone when the endpoint is null; for
        // example API key "K" and endpoint "E" give "KE".
        if (FeatureFlags2.isDevelopment() && getApiKey() == null) {
            return STRINGS[7];
        } else {
            return getApiKey() + (getEndpoint() != null ? getEndpoint() : "");
        }
    }

    public UpdateInfo getUpdate() {

        return this.update;
    }

    /**
     * Passing null throws NullPointerException after the field is set, because the update's values
     * are read straight away. The update replaces any licence, marks the entry ready and updated,
     * and copies its temp file, access flag, base URL, token and API key.
     */
    public void setUpdate(UpdateInfo update) {

        this.update = update;
        setReady(true);
        setTempFile(update.getTempFile());
        this.patch = null;
        setReadOnly(update.isReadOnly());
        setBaseUrl(update.getBaseUrl());
        setToken(update.getToken());
        setApiKey(update.getApiKey());
        setUpdated(true);
    }

    /**
     * Only an AppContext2 executor runs the licence check; any other returns false. A failed check
     * throws LicenseException unchanged, since wrap returns its argument, and success applies the
     * checked licence through setPatch.
     */
    public boolean execute(Object executor) throws LicenseException {

        if (executor instanceof AppContext2) {
            final LicenseChecker2 licenseChecker2 = new LicenseChecker2(null, AppPaths.get(),
                    this);

            try {
                if (!licenseChecker2.check()) {
                    throw new LicenseException(this);
                }
            } catch (LicenseException exception) {
                throw wrap(exception);
            }

            setPatch(licenseChecker2.getLicense());
            return true;
        }
        return false;
    }

    // the name of a new folder of the kind, made unique by the time when asked to (as the bundles name theirs)
    private String resolveFolder(KeyKind kind, boolean unique) {

        // For example MY_SURVEY gives "my_survey", and with unique set it gives "my_survey-"
        // followed by the current time in milliseconds.
        String base = kind.name().toLowerCase();
        return unique ? base + "-" + System.currentTimeMillis() : base;
    }

    public LicenseManager5 getPatch() {

        return this.patch;
    }

    /**
     * A null licence only clears the field and leaves the other fields as they were. Otherwise the
     * licence fields are mapped as follows: activation → read-only, serial number → endpoint, host
     * name → base URL, OS name → token, machine id → API key; getLaunchUrl therefore combines
     * machine id and serial number.
     */
    public void setPatch(LicenseManager5 patch) {

        this.patch = patch;
        if (patch != null) {
            setReady(true);
            setLockFile(patch.getLicenseFile());
            setReadOnly(patch.isActivated());
            setEndpoint(patch.getSerialNumber());
            setBaseUrl(patch.getHostName());
            setToken(patch.getOsName());
            setApiKey(patch.getMachineId());
        }
    }

    public static ManagedApp create(Path directoryPath, boolean observer) {

        File tmpFile = directoryPath.toFile();
        boolean fileAvailable = tmpFile.exists();

        // A path to an existing file is replaced by its parent folder, so a settings file path and
        // its folder give the same entry.
        if (!tmpFile.isDirectory() && fileAvailable) {
            directoryPath = directoryPath.getParent();
        }

        if (ProjectSession.isProjectFile(directoryPath)) {
            return new ProjectSession(directoryPath);
        }

        ManagedApp app = new ManagedApp(directoryPath);
        if (observer) {
            // With observer set the settings are read right away; otherwise they are read on first
            // loadFileInfo or prepareLaunch.
            app.loadFileInfo();
        }

        return app;
    }

    public void setUsable(boolean usable) {

        this.usable = usable;
    }

    public final boolean hasSource() {

        if (CollectionUtils.isBlank(sourcePath)) {
            return false;
        }
        // One fixed table value counts as having no source, just like a blank path.
        return !STRINGS[33].equals(sourcePath);
    }

    @Override
    protected void applyMetadata(@NonNull ContentInfo property, @Nullable Document3 document) {

        if (document == null) {
            return;
        }

        PropertyFile properties = document.getProperties();

        // The download entry is taken from the document's properties first and then from the
        // content's attachment; without one nothing changes.
        Object propertyContainer = properties.get(STRINGS[14]);
        if (!(propertyContainer instanceof DownloadEntry)) {
            propertyContainer = property.getAttachment();
        }

        if (!(propertyContainer instanceof DownloadEntry)) {
            return;
        }
        DownloadEntry entry = (DownloadEntry) propertyContainer;

        properties.put(STRINGS[10], entry);

        String downloadUrl = entry.getUrl().toString();
        properties.put(STRINGS[22], (Object) downloadUrl);
        document.setTitle(entry.getTitle(false), false);
        document.setAttribute(DocumentKeys.DOWNLOAD_TIME, Long.valueOf(entry.getDate(false).getTime()), false);
        document.setAttribute(DocumentKeys.SOURCE, (Object) entry.getSource(), false);
        document.setAttribute(DocumentKeys.MODIFIED_TIME, Long.valueOf(entry.getDate(false).getTime()), true);

        document.fireChange(ChangeType.GROUP_MODIFIED_LIGHT, false, EventScope.globally);

        // The document's own timestamp is used unless it has exactly one child, whose timestamp is
        // used instead.
        long downloadTime = document.getTimestamp();
        if (document.getChildCount() == 1) {
            downloadTime = document.getChild(0).getTimestamp();
        }

        entry.setTimestamp(downloadTime);
        entry.setState(EntryState.UP_TO_DATE);

        syncContent(entry);

        Log.logger.debug(STRINGS[16]);
        Log.logger.debug(STRINGS[3]);
        // When a progress panel was stored with the document, it is completed and a message popup
        // linked to it is shown.
        ProgressItemPanel builtIn = (ProgressItemPanel) properties.get(STRINGS[8]);
        if (builtIn != null) {
            builtIn.setProgress(Float.valueOf(100.0F));
            ComponentFactory2 factory = AppContext3.getInstance().getComponentFactory();
            MessageItemPanel message = new MessageItemPanel(factory);
            message.setMessage(STRINGS[13]);
            factory.linkItem(builtIn, message);
            factory.showPopup(message);
        }
    }

    /**
     * Copies data into the entry's content from every non-removed table entry whose content has
     * the same path, possibly the entry itself; it returns false in every case.
     */
    private boolean syncContent(@NonNull DownloadEntry progress) {

        ContentInfo property = progress.getContent();

        if (property != null) {
            Path path = property.getPath();

            AppContext3.getInstance().getEntryTable().forEachEntry(entry -> {
                if (entry.isRemoved()) {
                    return;
                }

                ContentInfo sourceProperty = entry.getContent();
                if (path.equals(sourceProperty.getPath())) {
                    property.setData(sourceProperty.getData(), true);
                }
            });
        }

        return false;
    }

    @Override
    public void releaseAll() {

        super.releaseAll();

        final boolean b = AppContext6.flowFlag();

        // Only this entry's active download entries are released, after the base release; entries
        // without content are skipped.
        List<DownloadEntry> activeEntries = AppContext3.getInstance().getEntryTable().filterEntries(this, false, true);
        if (CollectionUtils.isEmpty((Collection<?>) activeEntries)) {
            return;
        }

        // Without the flag, the first entry is taken without a hasNext() check.
        Iterator<DownloadEntry> iterator = activeEntries.iterator();
        boolean skipCheck = !b;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final DownloadEntry progress = iterator.next();
            ContentInfo property = progress.getContent();
            if (property == null) {
                continue;
            }

            property.release();
        }

    }

    @Override
    public void flush() {

        super.flush();
        // The content index is rewritten after every base flush.
        writeIndex();
    }

    private void writeIndex() {

        final boolean b = AppContext6.flowFlag();

        String name = LicenseCheck.getLabelName();

        // The index file sits in the data directory under a fixed name from the string table.
        Path tmpPath = getDataDirectory().resolve(STRINGS[27]);

        File tmpFile = new File(tmpPath.toString());

        List<DownloadEntry> activeEntries = AppContext3.getInstance().getEntryTable().filterEntries(this, false, true);

        List<ContentInfo> properties = new ArrayList<>();

        // Without the flag, the first entry is taken without a hasNext() check.
        Iterator<DownloadEntry> iterator = activeEntries.iterator();
        boolean skipCheck = !b;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            final DownloadEntry progress = iterator.next();
            ContentInfo property = progress.getContent();
            // Only content backed by a file is listed in the index.
            if (property == null || property.getFile() == null) {
                continue;
            }

            properties.add(property);
        }

        ContentListFile.save(properties, tmpFile, name);
    }

    @Override
    public boolean installDefaultPath() {

        // Writes the standard settings file to the current location, marked as a secured launch
        // file. Unlike installTo, there is no redirect, no stamping and no location update.
        return installPackage(SettingsType.MYP, getLocation());
    }

    public boolean installPackage(SettingsType type, Path project) {

        File tmpFile = project.resolve(type.getFileName()).toFile();
        FileLocator info = new FileLocator(tmpFile, false, isSite());
        info.setFileType(FileKind.SECUREDLAUNCHFILE.getCode());
        return info.save(this, tmpFile, type);
    }

    @NonNull
    public Map<String, String> getParameters() {

        // The file properties are converted to a map when settings are loaded; otherwise a new
        // empty map is returned, never null.
        if (getFileInfo() != null) {
            return getFileInfo().getProperties().toMap();
        } else {
            return new HashMap<>();
        }

    }

    /**
     * Returns its argument unchanged, so throw wrap(e) rethrows the same exception with its
     * original type and stack trace.
     */
    private static <T extends Exception> T wrap(T exception) {

        return exception;
    }

}
