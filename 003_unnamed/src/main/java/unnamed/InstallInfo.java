package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Captures basic information as well as provides means to identify and open corresponding installation file.
 */
public class InstallInfo extends InstallItem implements Config2, Installable {
	public static final Path ROOT_PATH;
	private FileLocator settings;
	private Date lastUpdate = null;
	private String label = "";
	private String notes = "";
	private String summary = "";
	private String owner = null;
	private LicenseManager4 source = null;
	private InstallProfile profile = null;
	private File dataDir = null;
	private File backupFile = null;
	protected boolean ready = false;
	protected boolean trusted = false;
	protected String title = null;
	protected String version = null;
	protected String channel = null;
	protected String prefix = null;
	private Path workDir = null;
	private Security security = null;
	private Path entryPath = null;
	public static final String DEFAULT_ID;
	private Boolean installedCache = null;
	private static final String[] STRINGS;
	private static final String FILE_TYPE_KEY = "fileType";
	private static final String SECURITY_PREFIX = "security.";
	private static final String SECURITY_MODE = "mode.";
	private static final String SECURITY_JOBS = "jobs";
	private static final String SECURITY_POINTS = "points";

	// decodes the string table: two blocks of length-prefixed chunks, each with its own key
	static {
		String[] strings = new String[34];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u001d';
		int pos = -1;
		int key = 26;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 83;
						break;
					case 2:
						mask = 1;
						break;
					case 3:
						mask = 120;
						break;
					case 4:
						mask = 90;
						break;
					case 5:
						mask = 87;
						break;
					default:
						mask = 13;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (key == 12)
				break;
			data = "";
			dataLength = "".length();
			chunkLength = ' ';
			pos = -1;
			key = 12;
		}
		STRINGS = strings;
		DEFAULT_ID = STRINGS[31];
		ROOT_PATH = Paths.get(STRINGS[16]);
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
	private void setTrusted(boolean trusted) { this.trusted = trusted; }
	private void setVersion(String version) { this.version = version; }
	private void setChannel(String channel) { this.channel = channel; }
	public void setPrefix(String prefix) { this.prefix = prefix; }
	public void setTitle(String title) { this.title = title; }

	/**
	 * @return true if marked ready or installed
	 */
	public boolean isAvailable() {
		return this.ready || isInstalled();
	}
	public boolean isTrusted() { return this.trusted; }
	public String getVersion() { return this.version; }
	public String getChannel() { return this.channel; }
	public String getPrefix() { return this.prefix; }
	// the installation's checksum as a value to show: none is kept or computed here, so it is empty (refusing form: nothing
	// vouches for an installation)
	public MetaValue getChecksum() { return new MetaValue(null, ""); }
	public String getTitle() { return this.title; }

	// what a licence owner (004 Project3.setInstallInfo, the twin of setProfile below) copies from
	// this item: plain readers of the values it keeps from its profile, nothing checked
	public File getFile() { return this.backupFile; }
	public String getScheme() { return this.version; }
	public String getToken() { return this.channel; }
	public String getLoginUrl() { return this.prefix; }

	// the profile's identity as file names and registry keys carry it
	@Override
	public String getIdentifier(boolean normalized) {
		return normalized ? AppContext.normalize(getName()) : getName();
	}
	public Date getLastUpdate() { return this.lastUpdate; }
	public void setLastUpdate(Date lastUpdate) { this.lastUpdate = lastUpdate; }
	/**
	 * The label, or the display text while none is set; with tokens substituted when resolved.
	 */
	public String getLabel(boolean resolve) {
		final String text = Strings2.isEmpty(this.label) ? getDisplayText() : this.label;
		return resolve ? expandTokens(text) : text;
	}
	public Path getPath() { return getDocumentPath(); }
	public String getNotes() { return this.notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public String getSummary() { return this.summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public String getOwner() { return this.owner; }
	public void setOwner(String owner) { this.owner = owner; }
	public File getDataDir() { return this.dataDir; }
	public Path getDataPath() { return dataDir != null ? dataDir.toPath() : Config2.super.getDataPath(); }
	public String getBuildId() { return getRevision(); }
	// the address error reports are mailed to: none is kept in the install record, so the mail opens without one (GUESS)
	public String getSupportAddress() { return ""; }
	// GUESS: the owner named in the install record is its maker
	public String getVendor() { return owner != null ? owner : ""; }
	public void setDataDir(File dataDir) { this.dataDir = dataDir; }
	// the product the installation holds (the name its line gives) and its build (the line's revision)
	public String getProductName() { return getName(); }
	public String getBuildNumber() { return getRevision(); }
	public String getAppName() { return getName(); }
	public String getBuild() { return getRevision(); }
	public String getInstallLocation() { return getInstallPath(); }
	// where the installation's data is kept: its data folder, else its root
	public Path dataPath() { return this.dataDir != null ? this.dataDir.toPath() : getRootPath(); }
	public String getDataLocation(boolean absolute) {
		Path path = dataPath();
		return path == null ? "" : (absolute ? path.toAbsolutePath() : path).toString();
	}
	// the settings file's path as text, empty while no settings are open
	public String settings() { return getSettingsFile() == null ? "" : getSettingsFile().getPath(); }
	public File getBackupFile() { return backupFile; }
	public void setBackupFile(File backupFile) { this.backupFile = backupFile; }

	/**
	 * Constructs information about an installation.
	 * @param file path where install file is located
	 */
	public InstallInfo(String name, Path file) {
		super(name, file, false);
	}

	/**
	 * Constructs information about an installation.
	 * @param file path where install file is located
	 */
	public InstallInfo(String name, Path file, boolean item) {
		super(name, file, item);
	}

	/**
	 * Constructs information about an installation.
	 * @param file path where install file is located
	 */
	public InstallInfo(Path file) {
		this("", file);
	}

	/**
	 * Parses the item from a line of separated fields.
	 *
	 * @param rawline line holding the separated fields
	 */
	public InstallInfo(String rawline) {
		this((Path) null);
		try {
			settings = null;
			setDescriptor(rawline);
			String line = getDescriptor();
			if (!line.contains("")) {
				Log.LOGGER.error(STRINGS[7] + line + "");
				return;
			} else if ("".equals(line)) {
				return;
			}
			setName(line);
			String[] tokens = line.split(Pattern.quote(""));
			if (tokens.length <= 0) {
				Log.LOGGER.error(STRINGS[17] + line + "");
				return;
			}
			setCode(tokens[0]);
			if (!getCode().equals(""))
				return;
			setName(tokens[1]);
			setRevision(tokens[2]);
			String part3 = tokens[3];
			final String prefix = part3.length() > 3 ? part3.substring(0,4) : part3;
			final String docId = part3.length() > 9 ? part3.substring(4,10) : "";
			final String installPath = part3.length() > 10 ? part3.substring(10,part3.length()) : "";
			setDocumentId(docId);
			setInstallPath(installPath);
		} catch (Exception e) {
			final String line = getDescriptor();
			Log.LOGGER.error(STRINGS[17] + line + "");
		}
	}

	/**
	 * Whether the data file exists; the result is computed once and cached.
	 */
	@Override
	public boolean isInstalled() {
		if (this.installedCache == null)
			this.installedCache = computeInstalled();
		return this.installedCache;
	}

	// the item's folder, where its installed file is kept (as ManagedApp's root path)
	@Override
	public Path getWorkingPath() {
		return getContentDir();
	}

	@NotNull
	private Boolean computeInstalled() {
		File data = AppServices.getInstalledFile(this);
		File xml = AppServices.getPendingFile(this, false);
		if (data.exists()) {
			if (source == null)
				Log.LOGGER.warn(STRINGS[26] + data.toString() + STRINGS[18]);
			return true;
		} else if (xml.exists()) {
			return false;
		} else {
			Log.LOGGER.warn(STRINGS[14] + xml.toString() + STRINGS[29]);
			return false;
		}
	}

	/**
	 * Wraps the stream in a decrypting stream when this item is installed.
	 *
	 * @param in input stream
	 * @return a decrypting stream, or the original stream if not installed
	 */
	@Override
	public InputStream wrapInput(InputStream in) throws CipherException {
		if (isInstalled())
			return AesCipherUtil.decryptStream(getFullName(), in);
		else
			return in;
	}

	/**
	 * Folder set while install runs, otherwise null.
	 */
	public Path getRootPath() { return this.baseDir; }
	@Override
	public Path getWorkDir() { return this.workDir; }
	private void setWorkDir(Path value) { this.workDir = value; }

	// the Java runtime the application runs on, its operating system and the memory it may use
	public String getRuntimeInfo() {
		return System.getProperty("java.runtime.name", System.getProperty("java.vm.name", "")) + " "
				+ System.getProperty("java.runtime.version", System.getProperty("java.version", ""));
	}

	public String getSystemInfo() {
		return System.getProperty("os.name", "") + " (" + System.getProperty("os.arch", "") + ")";
	}

	public String getSystemVersion() {
		return System.getProperty("os.version", "");
	}

	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	// the user the application runs as, and the computer it runs on
	public String getProfileName() {
		return System.getProperty("user.name", "");
	}

	public String getProfileHost() {
		return getDeviceName();
	}

	// licence stand-in: no machine serial is known, so a licence bound to one is refused
	public String getMachineSerial() {
		return null;
	}

	// the name of the computer the application runs on
	public String getDeviceName() {
		String name = System.getenv("COMPUTERNAME");
		if (name == null || name.isBlank())
			name = System.getenv("HOSTNAME");
		if (name == null || name.isBlank()) {
			try {
				name = InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				name = "";
			}
		}
		return name;
	}

	/**
	 * The project's security record, read with its settings; null when the settings hold none.
	 */
	public Security getSecurity() { return this.security; }

	/**
	 * The place on disk the project's files are anchored to.
	 */
	public Path getAnchor() { return getDocumentPath(); }
	public Path getEntryPath() { return this.entryPath; }
	public void setEntryPath(Path entryPath) { this.entryPath = entryPath; }

	/**
	 * Whether the project's data is encrypted (see {@link #wrapInput}).
	 */
	public boolean isProtected() { return isInstalled(); }

	/**
	 * Whether a settings file in the document folder is marked as a secured launch file.
	 */
	public boolean hasProtectedFiles() {
		final Path folder = getDocumentPath();
		if (Strings2.isEmpty(folder)) return false;
		final String secured = String.valueOf(FileKind.SECUREDLAUNCHFILE.getCode());
		for (final SettingsType type : SettingsType.values()) {
			final File file = folder.resolve(type.getFileName()).toFile();
			if (!file.isFile()) continue;
			final FileLocator locator = new FileLocator(file, true, isSiteInstall());
			if (secured.equals(locator.getProperties().toMap().get(FILE_TYPE_KEY)))
				return true;
		}
		return false;
	}

	// the project's security record from the keys of its settings below SECURITY_PREFIX
	private static Security readSecurity(Map<String, String> values) {
		final Map<String, String> modes = new HashMap<>();
		final List<String> jobs = new ArrayList<>();
		final List<String> points = new ArrayList<>();
		boolean found = false;
		for (final Map.Entry<String, String> entry : values.entrySet()) {
			final String key = entry.getKey();
			if (!key.startsWith(SECURITY_PREFIX)) continue;
			found = true;
			final String name = key.substring(SECURITY_PREFIX.length());
			if (name.startsWith(SECURITY_MODE))
				modes.put(name.substring(SECURITY_MODE.length()), entry.getValue());
			else if (name.equals(SECURITY_JOBS))
				jobs.addAll(splitList(entry.getValue()));
			else if (name.equals(SECURITY_POINTS))
				points.addAll(splitList(entry.getValue()));
		}
		return found ? new Security(modes, jobs, points) : null;
	}

	private static List<String> splitList(String value) {
		final List<String> result = new ArrayList<>();
		for (final String item : value.split(","))
			if (!item.isBlank())
				result.add(item.trim());
		return result;
	}

	/**
	 * Hash from the class name and the document path.
	 */
	@Override
	public int hashCode() { return (getClass().getCanonicalName() + STRINGS[1] + getDocumentPath()).hashCode(); }
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof InstallInfo))
			return false;
		String s1 = accessKey;
		InstallInfo i2 = (InstallInfo) other;
		if (Strings2.isEmpty(s1) || !(s1.equals(i2.getAccessKey(false))) || !getDocumentPath().equals(i2.getDocumentPath()))
			return false;
		return true;
	}

	/**
	 * @return the settings, or null until they are opened
	 */
	public FileLocator getSettings() { return this.settings; }

	/**
	 * Ensures that {@link #settings} is set.
	 *
	 * @return the instance
	 */
	public FileLocator ensureSettings() {
		if (this.settings == null) {
			openSettings(baseDir); // no check
		}
		getStatus().setBusy(false);
		return this.settings;
	}

	@Override
	public void initialize(boolean useSwing, boolean silent, boolean strict, @Nullable Context2 context2, int i) {
		ensureSettings();
		super.initialize(useSwing, silent, strict, context2, i);
	}

	public boolean openSettings(Path file) {
		if (Strings2.isEmpty(file))
			return false;
		this.settings = new FileLocator(FileLocator.resolveFile(file.toFile(), isSiteInstall()), true, isSiteInstall());
		if (hasSettingsFile()) {
			reloadSettings(false);
			final File target = getSettingsFile();
			if (!ReportFiles.VALIDATOR.accepts(target)) {
				Log.LOGGER.info(STRINGS[20] + target);
				if (isSiteInstall()) {
					export(baseDir, SettingsType.SITE_MYP);
					return true;
				}
				export(baseDir, SettingsType.MYP);
			}
		}
		return true;
	}

	/**
	 * Keeps an accepted file; otherwise tries to delete an existing one.
	 *
	 * @return false if the file is null or could not be deleted
	 */
	private boolean validateFile(File quizFile) {
		if (Strings2.isEmpty(quizFile)) return false;
		if (ReportFiles.VALIDATOR.accepts(quizFile)) return true;
		Log.LOGGER.info(STRINGS[5] + quizFile);
		if (!quizFile.exists()) return true;
		if (PathUtils.deleteFile(quizFile)) return true;
		Log.LOGGER.warn(STRINGS[19] + quizFile);
		return false;
	}

	public File getSettingsFile() { return settings == null ? null : settings.getFile(); }
	public boolean hasSettingsFile() { return(getSettingsFile() != null); }

	/**
	 * Substitutes tokens with the string values of the settings' local properties,
	 * then of its properties, and finally defers to the superclass.
	 *
	 * @param token string template that may include tokens
	 * @return updated string with substitutions
	 */
	@Override
	public String expandTokens(String token) {
		if (null == settings) return token;
		for (final Map.Entry<Object, Object> pair : settings.getLocalProperties().entries()) {
			final Object key = pair.getKey();
			final Object value = pair.getValue();
			if (key instanceof String && value instanceof String)
				token = token.replace("" + (String)key + "", (String)value);
		}
		for (final Map.Entry<Object, Object> pair : settings.getProperties().entries()) {
			final Object key = pair.getKey();
			final Object value = pair.getValue();
			if (key instanceof String && value instanceof String)
				token = token.replace(""  + (String)key + "" , (String)value);
		}
		return super.expandTokens(token);
	}

	/**
	 * Returns the value of a property.
	 *
	 * @param key identifies the property
	 * @return value associated with key
	 */
	@Override
	public String resolveProperty(String key) {
		if (key.equals(STRINGS[4])) return getDisplayText();
		if (key.equals(STRINGS[6])) return DateFormats.format(getCreatedDate(), STRINGS[23]);
		// defer to underlying item
		return super.resolveProperty(key);
	}

	/**
	 * @param key identifies a data item
	 * @param value value associated with key
	 */
	@Override
	public void setProperty(String key, String value) {
		if (key.equals(STRINGS[8])) setReference(value);
		else if (key.equals(STRINGS[33])) setReference(value);
		else if (key.equals(STRINGS[11])) setLocation(value);
		else if (key.equals(STRINGS[15])) setLocation(value);
		else super.setProperty(key, value);
	}

	public boolean isLocked() { return ErrorReporter.isAvailable(this); }

	public boolean hasLocalFile() {
		final Path obfuscated = getDocumentPath();
		return Strings2.isEmpty(obfuscated) ? false : obfuscated.toFile().exists();
	}

	private void reloadSettings(boolean parse) {
		if (settings == null) return;
		if (settings.getFile() == null || !settings.getFile().exists()) return;
		if (parse) { settings.read(); settings.parse(); }
		final String temppath = settings.getAccessKey();
		setName(settings.getName());
		setRevision(settings.getRevision());
		setCategory(settings.getCategory());
		setDescription(settings.getDescription());
		setIcon(settings.getIcon());
		setLanguage(settings.getLanguage());
		setSubject(settings.getSubject());
		setOwner(settings.getOwner());
		setNotes(settings.getNotes());
		setDocumentId(settings.getDocumentId());
		if (!isSiteInstall())
			setSourcePath(settings.getSourcePath());
		setKeywords(settings.getKeywords());
		setInstallPath(settings.getInstallPath());
		setCreator(settings.getCreator());
		setPublisher(settings.getPublisher());
		setVerified(settings.isVerified());
		setEdition(settings.getEdition());
		setLicenseType(settings.getLicenseType());
		setExpiry(settings.getExpiry());
		setCopyright(settings.getCopyright());
		setAttachment(settings.getAttachment());
		setTags(settings.getTags());
		setFormat(settings.getFormat());
		setModifiedDate(DateFormats.parseDate(settings.getModified()));
		setLocation(settings.getLocation());
		setLocation(settings.getAlternateLocation());
		setChanged(settings.isChanged());
		setAccessKey(temppath);
		this.security = readSecurity(settings.getLocalProperties().toMap());
	}

	/**
	 * Has the editing function been replaced by viewing only?
	 */
	@Override
	public EditMode getEditMode() {
		final Boolean enabled = App.getOrDefault(App::isEditable, false);
		return enabled ? EditMode.ENABLED : EditMode.READ_ONLY;
	}

	/**
	 * Writes the settings file of the given type into the repository folder.
	 *
	 * @param repository root path for where the settings should be saved
	 * @return true if the settings get written to file
	 */
	public boolean export(Path repository, SettingsType model) {
		final Path contentFolder = getWorkDir();
		String obfuscatedValue = getAccessKey(true);
		if (!Strings2.isEmpty(contentFolder) && !Strings2.isEmpty(obfuscatedValue) && !repository.toString().equals(contentFolder.toString())) {
			repository = contentFolder;
			setLocation(getAppContext().getDefaultLocation());
			setModifiedDate(new Date());
			final int answer =
					JOptionPane.showConfirmDialog(
					null,
					new StringValue2(STRINGS[25]),
					STRINGS[9],
					JOptionPane.YES_NO_OPTION);
			if (answer == JOptionPane.NO_OPTION)
				setAccessKey(createAccessKey(KeyKind.MY_SURVEY, true));
		}
		final File configFile = repository.resolve(model.getFileName()).toFile();
		FileLocator settings = new FileLocator(configFile, false, isSiteInstall());
		if (!hasKey()) {
			Log.LOGGER.info(STRINGS[30] + obfuscatedValue);
			setAccessKey(obfuscatedValue);
		}
		if (!settings.write(this, configFile, model))
			return false;
		updateDirectory(repository);
		return true;
	}

	private void updateDirectory(Path contentPath) {
		if (isSiteInstall()) {
			AppContext.prepareSite();
			return;
		}
		final File quizFile = contentPath.resolve(AppContext.getSettingsFileName()).toFile();
		validateFile(quizFile);
	}

	@Override
	public boolean install(@NotNull Context2 context, Path folder) {
		final String before, after;
		try {
			setWorkDir(folder);
			if (!super.install(context, folder))
				return false;
			before = currentAccessKey();
			setEditMode(EditMode.READ_ONLY);
			saveLocal();
			after = currentAccessKey();
			context.getReport().info(STRINGS[3] + after);
			if (Strings2.isEmpty(before))
				setAccessKey(before);
		} catch (Exception e) {
			context.getReport().error(STRINGS[32] + e.getMessage());
			return false;
		} finally {
			setWorkDir(null);
		}
		return true;
	}

	/**
	 * Writes the settings file into the base folder.
	 * @return true if the settings file was written
	 */
	@Override
	public boolean saveLocal() { return export(baseDir, SettingsType.MYP); }

	/**
	 * The prefix followed by the title, if any.
	 */
	public String getFullName() {
		if (Checks.isActive() && getPrefix() == null)
			return STRINGS[21];
		return getPrefix() + (getTitle() != null ? getTitle() : "");
	}

	public InstallProfile getProfile() { return this.profile; }
	public void setProfile(InstallProfile value) {
		this.profile = value;
		setReady(true);
		setBackupFile(profile.getBackupFile());
		this.source = null;
		setTrusted(profile.isTrusted());
		setVersion(profile.getVersion());
		setChannel(profile.getChannel());
		setPrefix(profile.getPrefix());
		setChanged(true);
	}

	@Override
	public boolean applyUpdate(AppContext2 env) throws LicenseException {
		if (!((Object) env instanceof AppContext))
			return false;
		final LicenseChecker4 checker = new LicenseChecker4(null, env, this);
		if (!checker.isActivated())
			throw new LicenseException(this);
		setSource(checker.getLicenseHolder());
		return true;
	}

	public LicenseManager4 getSource() { return this.source; }
	// the licence the checker loaded (LicenseChecker4.getLicenseHolder; not the empty LicenseHolder class)
	public void setSource(LicenseManager4 source) {
		this.source = source;
		if (this.source != null) {
			setReady(true);
			setDataDir(this.source.getDataDir());
			setTrusted(this.source.isTrusted());
			setTitle(this.source.getTitle());
			setVersion(this.source.getVersion());
			setChannel(this.source.getChannel());
			setPrefix(this.source.getPrefix());
		}
	}

	/**
	 * Creates the item for a folder, or for the parent folder of an existing file.
	 * @param root folder or file of the item
	 * @param usePrivateFunctions whether the settings of a plain item are loaded
	 * @return a package item or an InstallInfo
	 */
	public static InstallInfo of(Path root, boolean usePrivateFunctions) {
		final File dir = root.toFile();
		final boolean exists = dir.exists();
		root = !dir.isDirectory() && exists ? root.getParent() : root;
		if (PackageInstallInfo.isPackage(root))
			return new PackageInstallInfo(root);
		final InstallInfo result = new InstallInfo(root);
		if (usePrivateFunctions)
			result.ensureSettings();
		return result;
	}

	public void setVerified(boolean value) { this.verified = value; }

	/**
	 * Is an access key set that differs from the reserved value?
	 */
	public final boolean hasKey() {
		if (Strings2.isEmpty(accessKey))
			return false;
		return !STRINGS[28].equals(accessKey);
	}

	/**
	 * Links the document to its binding and updates its timestamps and sync state.
	 * @param context source of the binding if the config holds none
	 * @param preExisting document to update; nothing happens if null
	 */
	@Override
	protected void applyToItem(@NotNull Context6 context, @Nullable Document2 preExisting) {
		if (null == preExisting) return;
		final AttributeMap config = preExisting.getAttributes();
		Object forSurvey = config.get(STRINGS[2]);
		if (!(forSurvey instanceof DocumentBinding))
			forSurvey = context.getBinding();
		if (forSurvey instanceof DocumentBinding) {
			final DocumentBinding binding = (DocumentBinding)forSurvey;
			config.put(STRINGS[12], binding);
			final String path = binding.getPath().toString();
			config.put(STRINGS[13], path);
			preExisting.setCreated(binding.getCreationDate(false));
			preExisting.setValue(Keys.MODIFIED_TIME, binding.getModifiedDate(false).getTime(), false);
			preExisting.setValue(Keys.VERSION_TAG, binding.getVersionTag(), false);
			preExisting.setValue(Keys.SYNC_TIME, binding.getModifiedDate(false).getTime(), true);
			preExisting.markChanged(ChangeType.GROUP_MODIFIED_LIGHT, false, Mode.globally);
			long timestamp = preExisting.getTimestamp();
			// a single child supplies the timestamp
			if (preExisting.getChildCount() == 1)
				timestamp = preExisting.getChild(0).getTimestamp();
			binding.setTimestamp(timestamp);
			binding.setSyncState(SyncState.UP_TO_DATE);
			watchFile(binding);
			Log.LOGGER.debug(STRINGS[24]);
			Log.LOGGER.debug(STRINGS[0]);
			final ProgressView progress = (ProgressView)config.get(STRINGS[22]);
			if (null != progress) {
				progress.setProgress(100f);
				final TaskFactory2 factory = App.getContext().getTaskFactory();
				final NoticeDialog notices = new NoticeDialog(factory);
				notices.setMessage(STRINGS[27]);
				factory.attach(progress, notices);
				factory.show(notices);
			}
	}
	}

	/**
	 * Registers a listener that passes the content of other bindings for the same folder
	 * to this binding's context.
	 *
	 * @param binding binding whose context is updated
	 * @return always false
	 */
	private boolean watchFile(@NotNull final DocumentBinding binding) {
		final Context6 builder = binding.getContext();
		if (null == builder) return false;
		final Path contentFolder = builder.getFolder();
		final BindingListener listener = other -> {
			if (other.isDisposed()) return;
			final Context6 other2 = other.getContext();
			final Path contentFolder2 = other2.getFolder();
			if (contentFolder.equals(contentFolder2)) {
				builder.setContent(other2.getContent(), true);
			}
		};
		final AppContext env = App.getContext();
		final FilePoll poll = env.getFilePoll();
		poll.addListener(listener);
		return false;
	}

	/**
	 * Reloads the contexts of this item's bindings after the superclass handling.
	 */
	@Override
	public void cleanUp() {
		super.cleanUp();
		final AppContext context = getAppContext();
		final FilePoll poll = context.getFilePoll();
		final List<DocumentBinding> bindings = poll.findBindings(this, false, true);
		if (Strings2.isEmpty((Collection)bindings)) return;
		for (final DocumentBinding binding : bindings) {
			final Context6 dialog = binding.getContext();
			if (null == dialog) continue;
			dialog.reload();
		}
	}

	/**
	 * Writes the index after the superclass refresh.
	 */
	@Override
	public void refresh() {
		super.refresh();
		writeIndex();
	}

	/**
	 * Writes an index of the bound contexts that have a document.
	 */
	private void writeIndex() {
		final String temppath = Encodings.defaultName();
		final Path folder = getContentDir().resolve(STRINGS[10]);
		final File configFile = new File(folder.toString());
		final AppContext context = getAppContext();
		final FilePoll poll = context.getFilePoll();
		final List<DocumentBinding> bindings = poll.findBindings(this, false, true);
		final List<Context6> installs = new ArrayList<>();
		for (final DocumentBinding binding : bindings) {
			final Context6 context2 = binding.getContext();
			if (context2 == null) continue;
			final Document2 document = context2.getDocument();
			if (document == null) continue;
			installs.add(context2);
		}
		ModelInfoFactory.write(installs, configFile, temppath);
	}

	/**
	 * Writes the settings file into the document folder.
	 *
	 * @return true if file is written to location
	 */
	@Override
	public boolean saveDefault() { return writeSettings(SettingsType.MYP, getDocumentPath()); }

	/**
	 * Creates a settings file of the given type, marked as a secured launch file.
	 * @param type Specifies file type
	 * @param workingDir the folder where this should be saved
	 * @return true if the settings file was written
	 */
	public boolean writeSettings(SettingsType type, Path workingDir) {
		final File scoreFile = workingDir.resolve(type.getFileName()).toFile();
		FileLocator file = new FileLocator(scoreFile, false, isSiteInstall());
		file.setFileType(FileKind.SECUREDLAUNCHFILE.getCode());
		return file.write(this, scoreFile, type);
	}

	/**
	 * Properties of the settings as a map.
	 *
	 * @return the properties, or an empty map if no settings are open
	 */
	@NotNull
	public Map<String, String> getSettingsMap() {
		if (getSettings() != null)
			return getSettings().getProperties().toMap();
		return new HashMap<>();
	}
}
