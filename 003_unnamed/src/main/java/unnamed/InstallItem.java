package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

// an installed item: its descriptor fields, its folders, its access key and its properties
public abstract class InstallItem implements CameraRig {
	/**
	 * Each item owns one flag and getStatus returns that same instance, so every caller shares it
	 * rather than a copy.
	 */
	public static final class BusyFlag {
		private boolean busy;

		public boolean isBusy() { return busy; }
		public void setBusy(boolean busy) { this.busy = busy; }
	}

	/**
	 * Insertion order fixes the substitution order in expandTokens: a value holding ${b} is
	 * expanded only if b was first set after the key whose value it is. Putting an existing key
	 * again keeps its place.
	 */
	private final Map<String, String> properties = new LinkedHashMap<>();
	private final BusyFlag status = new BusyFlag();
	private final Path documentPath;
	private final boolean siteInstall;
	protected Path baseDir;
	protected String accessKey;
	protected boolean verified;
	private String name = "";
	private String descriptor = "";
	private String code = "";
	private String revision;
	private String documentId;
	private String installPath;
	private String location;
	private String reference;
	private String category;
	private String description;
	private String icon;
	private String language;
	private String subject;
	private String sourcePath;
	private String keywords;
	private String creator;
	private String publisher;
	private String edition;
	private String licenseType;
	private String expiry;
	private String copyright;
	private String attachment;
	private String tags;
	private String format;
	private Date createdDate;
	private Date modifiedDate;
	private boolean changed;
	private EditMode editMode = EditMode.DEFAULT;

	// in use while its folder is there (CameraRig's; a configuration subclass must not take Config2's answer)
	public boolean isActive() {
		return CameraRig.super.isActive();
	}

	/**
	 * A null name becomes "". The file serves as both the document path and the starting content
	 * dir, and its creation time becomes createdDate.
	 */
	protected InstallItem(String name, Path file, boolean siteInstall) {
		this.name = name == null ? "" : name;
		this.documentPath = file;
		this.baseDir = file;
		this.siteInstall = siteInstall;
		this.createdDate = creationTime(file);
	}

	/**
	 * Falls back to the current time when file is null or missing, or when its attributes can't be
	 * read (the error is logged).
	 */
	private static Date creationTime(Path file) {
		if (file != null && Files.exists(file)) {
			try {
				return new Date(Files.readAttributes(file, BasicFileAttributes.class).creationTime().toMillis());
			} catch (IOException e) {
				Log.LOGGER.warn(e.getMessage());
			}
		}
		return new Date();
	}

	public abstract boolean isInstalled();

	public abstract Path getWorkDir();

	public abstract boolean saveLocal();

	public abstract boolean saveDefault();

	public abstract boolean applyUpdate(AppContext2 env) throws LicenseException;

	protected abstract void applyToItem(Context6 context, Document2 preExisting);

	/**
	 * Passes the stream through unchanged; subclasses may wrap it.
	 */
	public InputStream wrapInput(InputStream in) throws CipherException {
		return in;
	}

	/**
	 * Only clears the changed flag; none of the arguments are read here.
	 */
	public void initialize(boolean useSwing, boolean silent, boolean strict, Context2 context2, int i) {
		setChanged(false);
	}

	/**
	 * True only for an existing directory; null gives false.
	 */
	public boolean install(Context2 context, Path folder) {
		return folder != null && Files.isDirectory(folder);
	}

	/**
	 * Drops every property, so ${...} tokens stay unexpanded afterwards.
	 */
	public void cleanUp() {
		properties.clear();
	}

	/**
	 * Only stamps modifiedDate with the current time.
	 */
	public void refresh() {
		setModifiedDate(new Date());
	}

	/**
	 * One replace pass per property; with dir=/opt and app=x, "${dir}/${app}" becomes "/opt/x".
	 * Tokens with no property stay as written, and null comes back as null.
	 */
	public String expandTokens(String token) {
		if (token == null) return null;
		for (Map.Entry<String, String> e : properties.entrySet())
			token = token.replace("${" + e.getKey() + "}", e.getValue());
		return token;
	}

	public String resolveProperty(String key) {
		return properties.get(key);
	}

	/**
	 * A null value removes the key, so the map never holds a null value, which String.replace in
	 * expandTokens would reject.
	 */
	public void setProperty(String key, String value) {
		if (value == null) properties.remove(key);
		else properties.put(key, value);
	}

	/**
	 * resolve=true expands tokens in the key; a null key stays null either way.
	 */
	public String getAccessKey(boolean resolve) {
		return resolve && accessKey != null ? expandTokens(accessKey) : accessKey;
	}

	public void setAccessKey(String accessKey) { this.accessKey = accessKey; }

	public String currentAccessKey() { return getAccessKey(false); }

	/**
	 * Locale.ROOT keeps the lowercasing independent of the default locale. A constant FOO gives
	 * "foo", or with unique "foo-" followed by a 36-character random UUID.
	 */
	public String createAccessKey(KeyKind kind, boolean unique) {
		String base = kind.name().toLowerCase(Locale.ROOT);
		return unique ? base + "-" + UUID.randomUUID() : base;
	}

	public AppContext getAppContext() { return AppContext.current(); }

	public BusyFlag getStatus() { return status; }

	@Override
	public String getName() { return name; }
	public void setName(String name) { this.name = name == null ? "" : name; }
	/**
	 * Falls back to the descriptor only when the name is empty; neither is ever null, since their
	 * setters turn null into "".
	 */
	public String getDisplayText() { return name.isEmpty() ? descriptor : name; }
	public String getDescriptor() { return descriptor; }
	public void setDescriptor(String descriptor) { this.descriptor = descriptor == null ? "" : descriptor; }
	public String getCode() { return code; }
	public void setCode(String code) { this.code = code == null ? "" : code; }
	public String getRevision() { return revision; }
	public void setRevision(String revision) { this.revision = revision; }
	public String getDocumentId() { return documentId; }
	public void setDocumentId(String documentId) { this.documentId = documentId; }
	public String getInstallPath() { return installPath; }
	public void setInstallPath(String installPath) { this.installPath = installPath; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public void setReference(String reference) { this.reference = reference; }
	public String getCategory() { return category; }
	public void setCategory(String category) { this.category = category; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getLanguage() { return language; }
	public void setLanguage(String language) { this.language = language; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getSourcePath() { return sourcePath; }
	public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }
	public String getKeywords() { return keywords; }
	public void setKeywords(String keywords) { this.keywords = keywords; }
	public String getCreator() { return creator; }
	public void setCreator(String creator) { this.creator = creator; }
	public String getPublisher() { return publisher; }
	public void setPublisher(String publisher) { this.publisher = publisher; }
	public String getEdition() { return edition; }
	public void setEdition(String edition) { this.edition = edition; }
	public String getLicenseType() { return licenseType; }
	public void setLicenseType(String licenseType) { this.licenseType = licenseType; }
	public String getExpiry() { return expiry; }
	public void setExpiry(String expiry) { this.expiry = expiry; }
	public String getCopyright() { return copyright; }
	public void setCopyright(String copyright) { this.copyright = copyright; }
	public String getAttachment() { return attachment; }
	public void setAttachment(String attachment) { this.attachment = attachment; }
	public String getTags() { return tags; }
	public void setTags(String tags) { this.tags = tags; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public Date getCreatedDate() { return createdDate; }
	public Date getModifiedDate() { return modifiedDate; }
	public void setModifiedDate(Date modifiedDate) { this.modifiedDate = modifiedDate; }
	public boolean isChanged() { return changed; }
	public void setChanged(boolean changed) { this.changed = changed; }
	public EditMode getEditMode() { return editMode; }
	public void setEditMode(EditMode editMode) { this.editMode = editMode; }
	public Path getDocumentPath() { return documentPath; }
	public Path getContentDir() { return baseDir; }
	public boolean isVerified() { return verified; }
	public boolean isSiteInstall() { return siteInstall; }
}
