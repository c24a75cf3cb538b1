/*
 * Represents an installable bundle that keeps its settings in a file read through a GuardRegistry,
 * copies those settings onto itself, and writes them back as a settings file on install. It also
 * holds licence and upgrade data and decodes its input streams once it counts as installed. The
 * file store is created on demand by ensureFileStore or attach, and loadFromFile then copies its
 * values onto the bundle. During activate a temporary working path is set, and install writes
 * there instead of to the requested folder; the path is cleared afterwards. setPending and
 * setUpgradeInfo set the forced flag and the prefix, infix, subdir and suffix; the subdir and
 * suffix together form the decoding key.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

public class InstallableBundle extends BundleBase {

	/**
	 * Assigned once by the static initializer from one of the decoded string entries, so it is
	 * fixed for the life of the class.
	 */
	public static final Path cacheDir;

    private GuardRegistry fileStore;

    /**
     * Stays null until setLastChecked is called; nothing in this class reads it except the getter.
     */
    private Date lastChecked = null;
    /**
     * A forced bundle passes isAvailable even when it is not installed. setPending, setUpgradeInfo
     * and loadFromFile all set this flag.
     */
    public void setForced(boolean forced)
    {
        this.forced = forced;
    }

    private void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    private void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }



    private void setInfix(String infix)
    {
        this.infix = infix;
    }

    public void setSubdir(String subdir)
    {
        this.subdir = subdir;
    }

    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    private String label =  "";
    private String description = "";
    private String version = "";
    private String signature = null;

    /**
     * Licence data stored by connect. computeInstalled logs a warning when the installed file
     * exists but this field is still null.
     */
    private LicenseManager6 pending = null;
    private UpgradeInfo upgradeInfo = null;
    private File sourceFile = null;
    private File targetFile = null;

    protected boolean forced = false;
    protected boolean readOnly = false;
    protected String suffix = null;

    protected String prefix = null;
    protected String infix = null;
    protected String subdir = null;

    /**
     * Returns true when the bundle is forced, and otherwise only when isInstalled reports it
     * installed.
     */
    public boolean isAvailable()
    {
        if(!forced)
        {
            if(!isInstalled()) return false;
        }
        return true;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public String getInfix()
    {
        return infix;
    }

    public String getSubdir()
    {
        return subdir;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public Date getLastChecked()
    {
        return lastChecked;
    }

    public void setLastChecked(Date lastChecked)
    {
        this.lastChecked = lastChecked;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getSignature()
    {
        return signature;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public File getSourceFile()
    {
        return sourceFile;
    }

    public void setSourceFile(File sourceFile)
    {
        this.sourceFile = sourceFile;
    }

    public File getTargetFile()
    {
        return targetFile;
    }

    public void setTargetFile(File targetFile)
    {
        this.targetFile = targetFile;
    }

    // the bundle's own file (FolderTask marks its installed folder by touching it)
    protected Path location;

    public InstallableBundle(String kind, Path tag)
    {
        super(kind, tag, false);
        // location always mirrors the tag passed to the base class, so it is null for bundles
        // built from a spec string.
        this.location = tag;
    }

    public InstallableBundle(String kind, Path tag, boolean strictSource)
    {
        super(kind, tag, strictSource);
        this.location = tag;
    }

    public InstallableBundle(Path p)
    {
        // Uses an empty kind and the default non-strict source setting.
        this("", p);
    }

    /**
     * Builds a bundle that is not bound to a file on disk from its spec string.
     *
     * @param info
     */
    public InstallableBundle(String info)
    {
        // Delegating with a null path leaves the bundle with no file. Any exception while the spec
        // is parsed is caught below and logged together with the spec, so it is never thrown to
        // the caller.
        this((Path) null);
        try
        {
            fileStore = null;
            setSpec(info);

            String nv = getSpec();
            if(!nv.contains(""))
            {
                Log.logger.error(strings[11] +""+nv+""+"");
                return;
            }
            if (!nv.equals("")) {
                setFullVersion(nv);
                String[] parts = nv.split(
                        Pattern.quote(""));

                if(parts.length > 0)
                {

                    setProductCode(parts[0]);
                    if(!getProductCode().equals("")) return;
                    setFullVersion(parts[1]);
                    setParentName(parts[2]);
                    String th = parts[3];
                    // The fourth part is sliced by its length. For a 12-character part, btag is
                    // characters 4 to 9 and ctag is characters 10 and 11. A part of exactly 10
                    // characters gives an empty ctag, and a part of 9 or fewer also gives an empty
                    // btag.
                    String atag = th.length()>3 ? th.substring(0,4) : th;
                    String btag = th.length()>9 ? th.substring(4,10) : "";
                    String ctag = th.length()>10 ? th.substring(10,th.length()) : "";
                    setTag(btag);
                    setLayoutInfo((Object) ctag);
                }
                else
                {
                    Log.logger.error(strings[31] +""+nv+""+"");
                }
            }
        }
        catch(Exception e)
        {
            Logger logger = Log.logger;
            String nv = getSpec();
            logger.error(strings[31] +""+nv+""+"");
        }
    }


    /**
     * Filled on the first isInstalled call and kept for the object's whole life. Later changes to
     * the files on disk or to pending do not update it.
     */
    private Boolean installedCache = null;
    /**
     * Checks the files on disk once, then answers from installedCache on every later call.
     */
    @Override

    public boolean isInstalled()
    {
        if(installedCache == null)
        {
            installedCache = computeInstalled();
        }
        return installedCache;
    }

    @ParamMemberTarget
    private Boolean computeInstalled()
    {


        File myPart = AppServices.getInstalledFile(this);

        File mePart = AppServices.getPendingFile(this, false);

        if(myPart.exists())
        {
            if(pending == null)
            {
                Log.logger.warn(
                        strings[29] +""+myPart.toString()+""+strings[4]);
            }
            return true;
        }
        if(mePart.exists())
        {
            return false;
        }
        else
        {
            Log.logger.warn(
                    strings[12] +""+mePart.toString()+""+strings[22]);
            return false;
        }
    }

    /**
     * Wraps the stream for decoding when the bundle is installed.
     * @param streamIn
     * @return
     * @throws DecodeException
     */
    @Override
    public InputStream wrapInput(InputStream streamIn) throws DecodeException
    {
        // Streams of an uninstalled bundle are returned unchanged, without decoding.
        if(!isInstalled()) return streamIn;
        try
        {
            // The decoding key is getFullSubdir, so the subdir and suffix must be set before this
            // call, for example by setPending. A CryptoException is rethrown as a DecodeException
            // that keeps the original as its cause.
            return CipherUtil.decryptToStream(getFullSubdir(), streamIn);
        }
        catch(CryptoException e)
        {
            throw new DecodeException(e.getMessage(), e);
        }
    }

    @Override
    public Path getWorkingPath() {
        return workingPath;
    }

    private void setWorkingPath(Path workingPath) {
        this.workingPath = workingPath;
    }


    /**
     * Set only while activate runs and cleared in its finally block. install redirects its writes
     * here whenever it is set.
     */
    private Path workingPath = null;


    /**
     * Assigned in the static initializer from one of the decoded string entries.
     */
    public static final String logTag;


    @Override
    public int hashCode() {
        // Hashes the canonical class name, a separator and the path. Bundles that are equal must
        // have equal paths, so they get equal hashes when their classes match.
        String text = this.getClass().getCanonicalName()+strings[26]+getPath();
        return  text.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof InstallableBundle)
        {

            String gKey =  key;
            InstallableBundle go = (InstallableBundle)o;
            // Equality needs a non-blank key on this bundle that matches the other bundle's
            // getKey(false), and also equal paths. A blank key never yields true.
            if(!CollectionUtils.isBlank(gKey) && gKey.equals(go.getKey(false)))
            {
                Path score = go.getPath();
                return getPath().equals(score);
            }
        }
        return false;
    }

    public GuardRegistry getFileStore() {
        return fileStore;
    }

    // the bundle's editing state (its session), unchanged once its descriptor is read
    private BundleSession getState() {
        return getSession();
    }

    /**
     * Attaches to installPath only when no store exists yet. Either way the session's modified
     * flag is then cleared, so callers receive a store and an unmodified session.
     */
    public GuardRegistry ensureFileStore() {
        if(fileStore == null) attach(installPath);
        getState().setModified(false);
        return fileStore;
    }

    @Override
    public void prepare(boolean upgrade, boolean skipActive, boolean skipChecks,
                        @ParamMemberTargetAlt BackgroundTask task, int attemptCount)
    {
        // The store must exist before the base preparation runs.
        ensureFileStore();
        super.prepare(upgrade, skipActive, skipChecks, task, attemptCount);

    }

    public boolean attach(final Path p)
    {
        // An unset path returns false and leaves any existing store in place.
        if(CollectionUtils.isUnset(p)) return false;
        // Replaces any previous store. The properties are then reloaded from its file when that
        // file exists.
        fileStore =new GuardRegistry(p.toFile(), true, isSiteWide());
        if(hasFile())
        {
            loadFromFile(false);
            final File sf = getFile();
            // When the loaded file fails the export-format check, it is rewritten under
            // installPath, as SITE_MYP for site-wide bundles and as MYP otherwise. attach still
            // returns true whatever that install returns.
            if(!ExportFormats.INSTANCE.isValid(sf))
            {
                Log.logger.info(strings[13] +""+ sf);
                if(isSiteWide())
                {
                    install(installPath, SettingsType.SITE_MYP);
                }
                else
                {
                    install(installPath, SettingsType.MYP);
                }
            }
        }
        return true;
    }

    /**
     * A null file gives false, and a file that passes the format check gives true. An invalid file
     * that exists is deleted, giving true on success and false with a warning on failure. A file
     * that does not exist gives true.
     */
    private boolean checkFile(File f)
    {
        if(CollectionUtils.isNull(f)) return false;
        if(ExportFormats.INSTANCE.isValid(f)) return true;
        Log.logger.info(strings[6] +""+ f);
        if(f.exists())
        {
            if(FileUtils2.delete(f))
            {
                return true;
            }
            else
            {
                Log.logger.warn(strings[27] +""+ f);
                return false;
            }
        }
        return true;
    }

    public File getFile()
    {
        // Null until attach has created a store.
        return fileStore == null ? null : fileStore.getFile();
    }

    public boolean hasFile()
    {
        return getFile() != null;
    }

    @Override
    public String applyReplacements(String s)
    {
        // Without a store, only the base class replacements are skipped as well, because the text
        // is returned as is.
        if(fileStore == null) return s;
        // Defaults are applied before variables, so a variable's name is searched in text that
        // already has its defaults substituted. Entries whose key or value is not a String are
        // ignored.
        Iterator i = fileStore.getDefaults().entries().iterator();
        while(i.hasNext())
        {
            final Map.Entry e = (Map.Entry) i.next();
            final Object gx = e.getKey();
            final Object gy = e.getValue();
            if(gx instanceof String &&  gy instanceof String)
            {
                final String ln = (String)gx;
                s = s.replace(""+ln+"", (String)gy);
            }
        }
        Iterator j = fileStore.getVariables().entries().iterator();
        while(j.hasNext())
        {
            final Map.Entry e = (Map.Entry) j.next();
            final Object gx = e.getKey();
            final Object gy = e.getValue();
            if(gx instanceof String &&  gy instanceof String)
            {
                final String ln = (String)gx;
                s = s.replace(""+ln+"", (String)gy);
            }
        }

        // The base class replacements run last, on the text after both substitution passes.
        return super.applyReplacements(s);
    }

    @Override
    public String resolveKey(String key)
    {
        // Two reserved keys are answered here: one gives the revision, the other the revision date
        // reformatted with a fixed pattern. Every other key goes to the base class.
        if(key.equals(strings[9]))
        {
            return getRevision();
        }
        if(key.equals(strings[32]))
        {
            return DateUtil.formatDateWith(DateUtil.parseDate(getRevisionDate()), strings[14]);
        }
        return super.resolveKey(key);
    }


    @Override
    public void setProperty(String prop, String value)
    {
        // Two property names each set the revision, two others set the revision date, and every
        // other name goes to the base class.
        if(prop.equals(strings[18]) || prop.equals(strings[21]))
        {
            setRevision(value);
        }
        else if(prop.equals(strings[2]) || prop.equals(strings[23]))
        {
            setRevisionDate(value);
        }
        else
        {
            super.setProperty(prop, value);
        }
    }

    // GUESS: the number of export records the bundle has (ReportLauncher's report line)
    public int getCount()
    {
        // Counts the export options that the application's registry finds for this bundle, using
        // the same query flags as onAfterLoad and collectFiles.
        return getContext().getExportRegistry().findOptions(this, false, true).size();
    }

    public boolean isNamed()
    {
        return ReportLauncher.isActive(this);
    }

    /**
     * Checks whether the bundle's path is set and exists on disk.
     */
    public boolean existsOnDisk()
    {
        Path source = getPath();
        // An unset path counts as not existing, so no file check is made for it.
        if(!CollectionUtils.isUnset(source))
        {
            return source.toFile().exists();
        }
        return false;
    }

    /**
     * Copies the bundle's properties from the file store; reset reloads the store first.
     * @param reset
     */
    private void loadFromFile(boolean reset)
    {
        // Does nothing when there is no store or its file is missing. The bundle's properties then
        // keep their current values.
        if(fileStore == null) return;
        if(fileStore.getFile() == null || !fileStore.getFile().exists()) return;
        // A reset reloads and revalidates the store before its values are read.
        if(reset)
        {
            fileStore.reload();
            fileStore.revalidate();
        }
        // The key is read first but applied last, after every other property has been copied.
        String f = fileStore.getKey();
        setFullVersion(fileStore.getFullVersion());
        setParentName(fileStore.getParentName());
        setTitle(fileStore.getTitle());
        setAuthor(fileStore.getAuthor());
        setOptions((Object) fileStore.getOptions());
        setCategory(fileStore.getCategory());
        setVendor(fileStore.getVendor());
        setSignature(fileStore.getSignature());
        setDescription(fileStore.getDescription());
        setTag(fileStore.getTag());
        // Site-wide bundles keep their own location name rather than taking the store's value.
        if(!isSiteWide())
        {
            setLocationName(fileStore.getLocationName());
        }

        setLanguage(fileStore.getLanguage());


        setLayoutInfo((Object) fileStore.getLayoutInfo());
        setComment(fileStore.getComment());
        setCopyright(fileStore.getCopyright());
        setUnused(fileStore.isUnused());
        setWebsite(fileStore.getWebsite());
        setContact(fileStore.getContact());
        setMinVersion(fileStore.getMinVersion());
        setMaxVersion(fileStore.getMaxVersion());
        setIcon((Object) fileStore.getIcon());
        setPlatform(fileStore.getPlatform());
        setChecksum(fileStore.getChecksum());
        setDate(DateUtil.parseDate((Object) fileStore.getDateText()));
        setRevision(fileStore.getRevision());
        setForced(fileStore.isForced());
        setLoaded(fileStore.isLoaded());
        setKey(f);

        return;
    }

    @Override
    public EditMode getLicenseState()
    {
        // The editing flag is read from AppContext3, falling back to false, so editing stays
        // READ_ONLY unless that context reports it enabled.
        return (Boolean)AppContext3.getOrDefault(AppContext3::isEditingEnabled, false)
                ? EditMode.ENABLED : EditMode.READ_ONLY;
    }

    /**
     * Installs the bundle file for the given status, under the working path
     * instead of dom when one is set.
     * @param dom -- The location in which to install
     * @param sup -- the settings file kind giving the file to write
     * @return
     */
    public boolean install(Path dom, SettingsType sup)
    {

        // The key is captured before any redirect, because the confirm dialog below may replace
        // it.
        Path source =  getWorkingPath();
        String fileKey = getKey(true);
        // The write is redirected only when a working path is set, the key is not blank, and the
        // target differs from the working path. The redirect also stamps the current revision and
        // date.
        if(!CollectionUtils.isUnset(source) && !CollectionUtils.isBlank(fileKey) && !dom.toString().equals(source.toString()))
        {

            dom = source;
            setRevision(getContext().getCurrentRevision());
            Date n = new Date();
            this.setDate(n);
            // Choosing No in the dialog replaces the key with a new unique generated name, so the
            // write goes out under that new key.
            if(JOptionPane.showConfirmDialog(null,
                    new ShaderRef(strings[1]),
                    strings[30], JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
            {
                setKey(resolveName(KeyKind.MY_SURVEY, true));
            }
        }
        // The settings file is placed in the target folder under the file name that the settings
        // type supplies.
        final File myPart = dom.resolve(sup.getFileName()).toFile();

        final GuardRegistry se = new GuardRegistry(myPart, false, isSiteWide());
        // When the key is blank or reserved, it is reset to the value captured at the start of
        // this method before the write.
        if(!isNamedCheck())
        {
            Log.logger.info(strings[0] +""+fileKey);
            setKey(fileKey);

        }
        boolean install = se.writeTo(this, myPart, sup);
        // A failed write returns false and skips the manifest refresh.
        if(!install) return false;
        refresh(dom);
        return true;
    }

    private void refresh(Path dom)
    {
        // Site-wide bundles rebuild the whole manifest. Other bundles only check the manifest file
        // in the target folder, which deletes it if it fails validation.
        if(isSiteWide())
        {
            AppContext2.rebuildManifest();
        }
        else
        {
            final String gKey = AppContext2.getManifestName();
            checkFile(
                    dom.resolve(gKey).toFile());
        }
    }

    @Override
    public boolean activate(@ParamMemberTarget BackgroundTask task, Path d)
    {
        try
        {
            // Set before the base activation so that installMain, called below, writes into d
            // instead of installPath.
            setWorkingPath(d);
            boolean valid =
                    super.activate(task, d);
            if(!valid)
            {
                return false;
            }
            String title = getDisplayName();

            // The bundle is switched to read-only before the main install writes its settings.
            setEditMode(EditMode.READ_ONLY);
            installMain();
            final ProgressListener2 pm = task.getListener();
            final String postT = getDisplayName();
            pm.setStatus(strings[16] +""+postT);
            // The key is set to the title captured before installation only when that title is
            // blank.
            if (CollectionUtils.isBlank(title)) setKey(title);
        }
        catch(Exception e)
        {
            final ProgressListener2 pm = task.getListener();
            // Any exception is reported to the task's progress listener as an error and turns the
            // result into false.
            pm.setError(
                    strings[10] +""+e.getMessage());
            return false;
        }
        finally
        {
            // Always cleared, so a later install without a task writes to its requested folder
            // again.
            setWorkingPath(null);
        }
        return true;
    }

    // installs the bundle under its install path, reporting to the task (as activate does for a working path)
    public boolean install(BackgroundTask task)
    {
        return activate(task, installPath);
    }

    @Override
    public boolean installMain()
    {
        // Writes MYP settings to installPath, or to the working path while activate is running.
        return install(installPath, SettingsType.MYP);
    }

    /**
     * Key used to decode the bundle's streams: the subdir followed by the suffix.
     */
    public String getFullSubdir()
    {
        // In a packaged build with no subdir, a fixed key is used. Otherwise the key is the subdir
        // followed by the suffix, and a null suffix adds nothing; for example subdir "ab" and
        // suffix "12" give "ab12".
        if(DebugUtil.isPackaged() && getSubdir() == null) return strings[33];
        return getSubdir()+(getSuffix()!=null?getSuffix():"");
    }

    public UpgradeInfo getUpgradeInfo()
    {
        return upgradeInfo;
    }

    public void setUpgradeInfo(UpgradeInfo info)
    {
        // Marks the bundle forced and copies the target file, read-only flag, prefix, infix and
        // subdir from the upgrade. The suffix keeps its previous value, the pending licence is
        // cleared, and the bundle is marked loaded.
        this.upgradeInfo = info;
        this.setForced(true);
        setTargetFile(info.getTargetFile());
        pending = null;
        setReadOnly(info.isReadOnly());
        setPrefix(info.getPrefix());
        setInfix(info.getInfix());
        setSubdir(info.getSubdir());
        setLoaded(true);

    }

    @Override
    public boolean connect(AppContext c) throws LicenseException
    {
        // Only an AppContext2 context is checked; any other context returns false with no licence
        // check.
        if((Object) c instanceof AppContext2)
        {
            LicenseChecker5 l = new LicenseChecker5(null, c, this);
            if(!l.isActivated())
            {
                // An unactivated licence throws instead of returning false, so callers must handle
                // LicenseException.
                throw new LicenseException(this);
            }
            LicenseManager6 service = l.getLicenseInfo();
            this.setPending(service);
            return true;
        }
        return false;
    }

    public LicenseManager6 getPending()
    {
        return pending;
    }

    public void setPending(LicenseManager6 pending)
    {
        // A null value only clears the field and leaves the forced flag and key parts unchanged. A
        // non-null value maps licence fields onto the key parts: the licence id to the suffix, the
        // activation key to the prefix, the activation code to the infix, and the product code to
        // the subdir.
        this.pending = pending;
        if(pending != null)
        {

            this.setForced(true);
            setSourceFile(pending.getLicenseFile());
            setReadOnly(pending.isLicenseLoaded());
            setSuffix(pending.getLicenseId());
            setPrefix(pending.getActivationKey());
            setInfix(pending.getActivationCode());
            setSubdir(pending.getProductCode());
        }
    }

    public static InstallableBundle forPath(final Path p, final boolean force)
    {
        final File wrapper = p.toFile();
        final boolean exists = wrapper.exists();
        // An existing file is replaced by its parent folder, so "/a/b/file.cfg" becomes "/a/b".
        // Existing directories and paths that do not exist are used as given.
        final Path wrap = !wrapper.isDirectory() && exists ?
                p.getParent() : p;
        if(ContentPage.isValid(wrap))
        {
            return new ContentPage(wrap);
        }
        else
        {
            final InstallableBundle out = new InstallableBundle(wrap);
            // With force set, the file store is attached at once and its properties are loaded.
            if(force) out.ensureFileStore();
            return out;
        }
    }

    private boolean unused;

    public void setUnused(final boolean unused)
    {
        this.unused = unused;
    }

    public final boolean isNamedCheck()
    {
        // The key counts as named when it is not blank and differs from one reserved entry.
        return !CollectionUtils.isBlank(key)
                && !strings[20].equals(key);
    }

    @Override
    protected void onUpdate(@ParamMemberTarget Document3 doc,
                            @ParamMemberTargetAlt AudioContent gRoot)
    {
        // An update without a group root does nothing.
        if(gRoot == null) return;

        final ConfigStore misc = gRoot.getConfig();
        Object item = misc.get(strings[28]);

        // Options stored in the root's config take priority, and the document's own export options
        // are used only when none are stored there.
        if(!(item instanceof ExportOptions))
        {
            item = doc.getExportOptions();
        }
        if(item instanceof ExportOptions)
        {
            final ExportOptions eoCopy = (ExportOptions)item;
            // The options are stored under a second config key, together with their source path as
            // a string.
            misc.put(strings[25], eoCopy);
            final String gVal = eoCopy.getSourcePath().toString();
            misc.put(strings[5], (Object) gVal );
            gRoot.setName(eoCopy.getTitle(), false);
            gRoot.setValue(ConfigStrings.EXPORT_TIME,
                    eoCopy.getModified(false).getTime(),false);
            // The first two setValue calls pass false and the last passes true, so only the
            // saved-time update is sent with that flag.
            gRoot.setValue(ConfigStrings.EXPORT_FORMAT,
                    (Object) eoCopy.getFormat(),false);
            gRoot.setValue(ConfigStrings.SAVED_TIME,
                    eoCopy.getModified(false).getTime(), true);
            gRoot.fireChange(ChangeType.GROUP_MODIFIED_LIGHT,
                    false, ChangeScope.globally);
            long ts = gRoot.getTimestamp();
            // with a single document its own timestamp is used
            if(gRoot.getDocumentCount() == 1)
            {
                // The group's timestamp is used unless the group holds exactly one document.
                ts = gRoot.getChild(0).getTimestamp();
            }
            eoCopy.setTimestamp(ts);
            // The options are marked up to date before updateGroup shares the document's content.
            eoCopy.setState(EntryState.UP_TO_DATE);

            updateGroup(eoCopy);
            Log.logger.debug(strings[19]);
            Log.logger.debug(strings[24]);
            // A progress panel stored in the config is filled to 100 and then linked to a new
            // message popup. Without such a panel, no popup is shown.
            final ProgressItemPanel cxt = (ProgressItemPanel)misc.get(strings[7]);
            if(cxt != null)
            {
                cxt.setProgress(Float.valueOf(100f));

                ComponentFactory2 fr = AppContext3.getInstance().getComponentFactory();
                MessageItemPanel pp = new MessageItemPanel(fr);
                pp.setMessage(strings[8]);
                fr.linkItem(cxt, pp);
                fr.showPopup(pp);
            }

        }
    }

    /**
     * Copies the document's content to every open export that uses the same path.
     * @param eo
     */
    private boolean updateGroup(@ParamMemberTarget ExportOptions eo)
    {
        // Nothing is done when the options have no document.
        final Document3 doc = eo.getDocument();
        if (doc != null) {
            final Path target = doc.getPath();
            AppContext3.getInstance().getExportRegistry().forEach(
                    export -> {
                        // Closed exports are skipped. The return statements inside the lambda only
                        // end the current export's iteration, not the whole loop.
                        if (export.isClosed()) return;
                        Document3 gRoot = export.getDocument();
                        if (target.equals(gRoot.getPath())) {
                            // The matching export's content is copied into this document, so the
                            // copy runs toward the options' document and not away from it.
                            doc.setContent(gRoot.getContent(), true);
                            return;
                        }
                    });
        }

        // The result is always false, and onUpdate ignores it.
        return false;
    }


    @Override
    public void onAfterLoad() {
        super.onAfterLoad();

        // After loading, every document attached to this bundle's exports is refreshed. Options
        // without a document are skipped.
        final List<ExportOptions> bs = getContext().getExportRegistry().findOptions( this,false, true);
        if(!CollectionUtils.isEmpty(bs))
        {
            for(final ExportOptions option: bs)
            {
                final Document3 dc = option.getDocument();
                if(dc != null)
                {
                    dc.refresh();
                }
            }
        }
    }


    @Override
    public void onAfterStart()
    {
        super.onAfterStart();
        // Runs after the base start, so the export registry is available when the files are
        // collected.
        collectFiles();
    }


    private void collectFiles()
    {
        final String contentTag = LicenseCheck.getLabelName();
        // The output file sits at a fixed name under the bundle's base directory and is labelled
        // with the licence label name.
        final Path packaged = getBaseDir().resolve(strings[3]);

        final File resFile = new File(packaged.toString());
        final List<ExportOptions> exports = getContext().getExportRegistry().findOptions( this,false,true);
        List<Document3> docs = new ArrayList<Document3>();
        for(final ExportOptions option: exports)
        {
            final Document3 dc = option.getDocument();
            // Only documents that have a backing file are exported.
            if(dc != null && dc.getFile() != null)
            {
                docs.add(dc);
            }
        }
        DocumentFactory.export(docs, resFile, contentTag);

    }

    @Override
    public boolean installIn()
    {

        return installTo(SettingsType.MYP, getPath());
    }

    /**
     * Unlike install, this does not redirect to the working path, change the key, or refresh the
     * manifest. It only writes the settings file with the secured launch-file code set.
     */
    public boolean installTo(SettingsType dom, final Path location)
    {

        final File myPart = location.resolve(dom.getFileName()).toFile();

        final GuardRegistry se = new GuardRegistry(myPart, false, isSiteWide());

        se.setLaunchFile(FileKind.SECUREDLAUNCHFILE.getCode());
        boolean install = se.writeTo(this, myPart, dom);
        return install;
    }

    /**
     *  A {@link Map map} of dynamic string replacements to apply across
     * all property / template strings
     * @return {@link Map map} with {@link String} key/value pairs for
     * replacement
     */
    // the application context the bundle is installed into (its export records, its current revision)
    private AppContext3 getContext()
    {
        return AppContext3.getInstance();
    }

    // a new key of the kind; unique adds the time (as 004 Project3.createFileName, its line twin; GUESS there too)
    private String resolveName(KeyKind kind, boolean unique)
    {
        // Lower-cases the kind's name and, when unique is set, appends the current milliseconds.
        // For example, MY_SURVEY gives "my_survey", or "my_survey-123456" when unique.
        String base = kind.name().toLowerCase();
        return unique ? base + "-" + System.currentTimeMillis() : base;
    }

    // the numbered parts of the version text ("major.minor..."); 0 where a part is missing
    public int getMajorVersion()
    {
        return versionPart(0);
    }

    public int getMinorVersion()
    {
        return versionPart(1);
    }

    private int versionPart(int index)
    {
        // A null version gives no parts, so every index returns 0.
        String[] parts = version == null ? new String[0] : version.split("\\.");
        if (index >= parts.length)
            return 0;
        // Keeps only the leading digits of the part: for version "2.10b.3", index 1 gives "10b",
        // which becomes 10. A part with no leading digit gives 0, and more digits than an int can
        // hold make parseInt throw.
        String digits = parts[index].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // the licence type in force: what the licence stand-ins set, UNDEFINED (the most restricted) until then
    public LicenseType getGateType()
    {
        return FeatureFlags.getLicenseType();
    }

    public boolean getDebug()
    {
        return isDebug();
    }

    public boolean getReporting()
    {
        return isVerbose();
    }

    // the last upgrade found for the bundle (GUESS: the "history" the report prints)
    public UpgradeInfo getHistory()
    {
        return upgradeInfo;
    }

    public Path getConfigDir()
    {
        return getBaseDir();
    }

    public Path getHomeDir()
    {
        return Paths.get(System.getProperty("user.home"));
    }

    // the number of the bundle's variables (GUESS: "att" = attributes)
    public int getAttCount()
    {
        return getProperties().size();
    }

    public Path getInstallPath()
    {
        return installPath;
    }

    // the path of the bundle's files: where it is installed
    public Path getFilePath()
    {
        return getInstallPath();
    }

    // the licence state of the bundle, with whether it is installed when asked in full
    public String describeState(boolean full)
    {
        // When full, "(not installed)" is appended to the state's string form for bundles that are
        // not installed. Otherwise only the state is returned.
        return full ? getLicenseState() + (isInstalled() ? "" : " (not installed)") : String.valueOf(getLicenseState());
    }

    // on only where the licence state allows editing (AppContext3 refuses until licensed)
    public boolean isEnabled()
    {
        return getLicenseState() == EditMode.ENABLED;
    }

    public java.util.Locale getLocale()
    {
        return java.util.Locale.getDefault();
    }

    public String getUserName()
    {
        return System.getProperty("user.name");
    }

    public String getBuildDate()
    {
        return getRevisionDate();
    }

    // where problem reports go: the bundle's "reportUrl" variable (GUESS: key name), none when the bundle names none
    public String getReportUrl()
    {
        // Returns null when the variables hold no such key or the bundle has no file store.
        return getProperties().get("reportUrl");
    }

    @ParamMemberTarget
    public Map<String, String> getProperties() {
        // Without a store, a new empty map is returned on each call.
        if (this.getFileStore() != null) {
            return this.getFileStore().getVariables().toMap();
        } else {
            return new HashMap<String, String>();
        }
    }

    /**
     * Filled once by the static initializer below, and indexed by the methods above to get log
     * texts and property names.
     */
    private static final String[] strings;
    static {
        String[] values = new String[34];
        int valueIndex = 0;
        String rawStrings = "";
        int rawLength = rawStrings.length();
        // The first chunk is 30 characters long. Each later chunk's length is read from the
        // character that follows the previous chunk.
        char len = 30;
        int charPosition = -1;
        int keyChar = 73;
        boolean lastPart = false;
        while (true) {
            // charPosition starts at -1, so this step lands on the first character at first and,
            // later, skips the length character.
            charPosition += 1;
            String s = rawStrings.substring(charPosition, charPosition + len);
            char[] chars = s.toCharArray();
            int charIndex = 0;
            // always decodes the first character, even for a one-character chunk
            do {
                int resultOrdinal;
                // The per-character value cycles over seven positions, so character 8 uses the
                // same value as character 1.
                switch (charIndex % 7) {
                    case 0 : resultOrdinal = 75;
                        break;
                    case 1 : resultOrdinal = 122;
                        break;
                    case 2 : resultOrdinal = 61;
                        break;
                    case 3 : resultOrdinal = 12;
                        break;
                    case 4 : resultOrdinal = 4;
                        break;
                    case 5 : resultOrdinal = 80;
                        break;
                    default: resultOrdinal = 104;
                        break;
                }
                // Each character is XORed with the block key combined with the position's cycled
                // value.
                chars[charIndex] = (char) (chars[charIndex] ^ (keyChar ^ resultOrdinal));
                charIndex += 1;
            } while (charIndex < chars.length);
            // Each decoded chunk fills the next slot of the 34-entry array and is interned.
            values[valueIndex++] = new String(chars).intern();
            charPosition += len;
            if (charPosition < rawLength) {
                len = rawStrings.charAt(charPosition);
                continue;
            }
            // The first block running out switches to the second block. The second block running
            // out ends the loop.
            if (lastPart) {
                break;
            }
            // the second block of strings is decoded with its own key
            rawStrings = "";
            rawLength = rawStrings.length();
            // The second block has its own first-chunk length of 12 and key 40.
            len = 12;
            charPosition = -1;
            keyChar = 40;
            lastPart = true;
        }
        strings = values;
        // These dependent constants can only be set after both blocks are decoded.
        logTag = strings[15];
        cacheDir = Paths.get(strings[17]);
    }
}
