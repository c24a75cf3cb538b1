package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

// the settings file of an installation: its named values and the free properties beside them
public class FileLocator {

	private static Settings4[] settings;

	// the named values that read and write know; every other key is a local property
	private static final List<String> FIELDS = List.of("name", "revision", "accessKey", "category", "description",
			"icon", "language", "subject", "owner", "notes", "documentId", "sourcePath", "keywords", "installPath",
			"creator", "publisher", "verified", "edition", "licenseType", "expiry", "copyright", "attachment", "tags",
			"format", "modified", "location", "alternateLocation", "changed", "fileType", "id", "vendor", "hash",
			"displayName", "platformCode", "url", "comment", "platformExtra", "group", "usable", "author",
			"metadata", "license", "status", "modifiedBy", "ready", "updated");

	private final File file;
	/**
	 * A site file is written without sourcePath.
	 */
	private final boolean site;
	private final Values properties = new Values();
	private final Values localProperties = new Values();
	/**
	 * Stays 0 until parse finds a fileType or setFileType is called.
	 */
	private int fileType;

	// the keys and values of a settings file
	public static class Values {
		private final Properties values = new Properties();

		/**
		 * A live view, so changes made through it change the values.
		 */
		public Set<Map.Entry<Object, Object>> entries() {
			return values.entrySet();
		}

		public Map<String, String> toMap() {
			// Only String keys and values are taken; the order follows the property set, not the
			// file or a sorted order.
			Map<String, String> map = new LinkedHashMap<>();
			for (String key : values.stringPropertyNames())
				map.put(key, values.getProperty(key));
			return map;
		}
	}

	public FileLocator(File file, boolean existing, boolean site) {
		this.file = file;
		this.site = site;
		// Reads only when asked and when the file exists; otherwise both sets start empty.
		if (existing && file != null && file.exists()) {
			read();
			parse();
		}
	}

	public static File locate(Path folder, String name) {
		File dir = folder.toFile();
		// Makes the folder and any missing parents, but not the file.
		if (!dir.isDirectory())
			dir.mkdirs();
		return new File(dir, name);
	}

	// the settings file of a project folder; a file is its own settings file
	public static File resolveFile(File file, boolean site) {
		// null, plain files and paths that do not exist come back unchanged.
		if (file == null || !file.isDirectory())
			return file;
		return new File(file, (site ? SettingsType.SITE_MYP : SettingsType.MYP).getFileName());
	}

	public static Settings4[] getSettings() {
		return settings;
	}

	public File getFile() {
		return file;
	}

	// loads the keys and values of the file
	public void read() {
		// Cleared first, so a missing file leaves no values from an earlier read.
		properties.values.clear();
		if (file == null || !file.exists())
			return;
		// Read as UTF-8 through a Reader, not in the ISO-8859-1 byte-stream form.
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			properties.values.load(reader);
		} catch (IOException e) {
			// A read error is logged, not thrown.
			Log.logger.error(e.getMessage());
		}
	}

	// sorts the keys read into the named values and the local properties
	public void parse() {
		// Rebuilt from what read loaded, so read must come first.
		localProperties.values.clear();
		for (String key : properties.values.stringPropertyNames())
			if (!FIELDS.contains(key))
				localProperties.values.setProperty(key, properties.values.getProperty(key));
		String type = properties.values.getProperty("fileType");
		// A missing or blank fileType keeps the earlier value; a non-numeric one throws
		// NumberFormatException, from the constructor too.
		if (type != null && !type.isBlank())
			fileType = Integer.parseInt(type.trim());
	}

	public Values getProperties() {
		return properties;
	}

	public Values getLocalProperties() {
		return localProperties;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	// writes the values of the installation, with the local properties read before, into the file
	public boolean write(InstallInfo info, File target, SettingsType type) {
		Properties out = new Properties();
		// Local keys never include a named one, so nothing below overwrites them.
		out.putAll(localProperties.values);
		put(out, "name", info.getName());
		put(out, "revision", info.getRevision());
		put(out, "accessKey", info.getAccessKey(false));
		put(out, "category", info.getCategory());
		put(out, "description", info.getDescription());
		put(out, "icon", info.getIcon());
		put(out, "language", info.getLanguage());
		put(out, "subject", info.getSubject());
		put(out, "owner", info.getOwner());
		put(out, "notes", info.getNotes());
		put(out, "documentId", info.getDocumentId());
		// Left out of site files; as a named key it is not kept as a local property either, so a
		// site write drops any sourcePath that was read.
		if (!site)
			put(out, "sourcePath", info.getSourcePath());
		put(out, "keywords", info.getKeywords());
		put(out, "installPath", info.getInstallPath());
		put(out, "creator", info.getCreator());
		put(out, "publisher", info.getPublisher());
		put(out, "verified", String.valueOf(info.isVerified()));
		put(out, "edition", info.getEdition());
		put(out, "licenseType", info.getLicenseType());
		put(out, "expiry", info.getExpiry());
		put(out, "copyright", info.getCopyright());
		put(out, "attachment", info.getAttachment());
		put(out, "tags", info.getTags());
		put(out, "format", info.getFormat());
		Date modified = info.getModifiedDate();
		put(out, "modified", DateFormats.format(modified, "yyyy-MM-dd'T'HH:mm:ss"));
		put(out, "location", info.getLocation());
		put(out, "changed", String.valueOf(info.isChanged()));
		// Written even when it was never read or set, as 0.
		put(out, "fileType", String.valueOf(fileType));
		// Named keys not put here, such as alternateLocation or id, are not local properties
		// either, so write drops them from the file.
		return store(out, target, type);
	}

	// writes the values of the project, with the local properties read before, into the file
	public boolean save(ManagedApp app, File target, SettingsType type) {
		Properties out = new Properties();
		out.putAll(localProperties.values);
		put(out, "id", app.getId());
		put(out, "name", app.getName());
		put(out, "description", app.getDescription());
		put(out, "vendor", app.getVendor());
		put(out, "icon", app.getIcon());
		put(out, "category", app.getCategory());
		put(out, "language", app.getLanguage());
		put(out, "hash", app.getHash());
		put(out, "displayName", app.getDisplayName());
		put(out, "platformCode", app.getPlatformCode());
		put(out, "url", app.getUrl());
		put(out, "comment", app.getComment());
		put(out, "platformExtra", app.getPlatformExtra());
		put(out, "owner", app.getOwner());
		put(out, "group", app.getGroup());
		put(out, "usable", String.valueOf(app.usable));
		put(out, "tags", app.getTags());
		put(out, "keywords", app.getKeywords());
		put(out, "author", app.getAuthor());
		put(out, "copyright", app.getCopyright());
		put(out, "metadata", app.getMetadata());
		put(out, "license", app.getLicense());
		put(out, "status", app.getStatus());
		put(out, "modified", DateFormats.format(app.getModifiedDate(), "yyyy-MM-dd'T'HH:mm:ss"));
		put(out, "modifiedBy", app.getModifiedBy());
		put(out, "ready", String.valueOf(app.isReady()));
		put(out, "updated", String.valueOf(app.isUpdated()));
		if (!site)
			put(out, "sourcePath", app.getSourcePath(false));
		put(out, "fileType", String.valueOf(fileType));
		return store(out, target, type);
	}

	private boolean store(Properties out, File target, SettingsType type) {
		File parent = target.getParentFile();
		// A bare file name has no parent and is written relative to the working folder.
		if (parent != null && !parent.isDirectory())
			parent.mkdirs();
		try (Writer writer = Files.newBufferedWriter(target.toPath(), StandardCharsets.UTF_8)) {
			// The type's file name becomes the header comment, and store also adds a timestamp
			// line.
			out.store(writer, type.getFileName());
		} catch (IOException e) {
			Log.logger.error(e.getMessage());
			return false;
		}
		// Only on success do the in-memory values become what was written; a failed write keeps
		// the old ones.
		properties.values.clear();
		properties.values.putAll(out);
		return true;
	}

	private static void put(Properties out, String key, Object value) {
		// Null values are skipped; each write starts from a new Properties, so a value that is now
		// null disappears from the file.
		if (value != null)
			out.setProperty(key, value.toString());
	}

	private String get(String key) {
		return properties.values.getProperty(key);
	}

	private boolean is(String key) {
		// A missing value, or anything but "true" in any case, reads as false.
		return Boolean.parseBoolean(get(key));
	}

	/**
	 * These read what was last read or stored, and give null for an absent key.
	 */
	public String getName() { return get("name"); }
	public String getRevision() { return get("revision"); }
	public String getAccessKey() { return get("accessKey"); }
	public String getCategory() { return get("category"); }
	public String getDescription() { return get("description"); }
	public String getIcon() { return get("icon"); }
	public String getLanguage() { return get("language"); }
	public String getSubject() { return get("subject"); }
	public String getOwner() { return get("owner"); }
	public String getNotes() { return get("notes"); }
	public String getDocumentId() { return get("documentId"); }
	public String getSourcePath() { return get("sourcePath"); }
	public String getKeywords() { return get("keywords"); }
	public String getInstallPath() { return get("installPath"); }
	public String getCreator() { return get("creator"); }
	public String getPublisher() { return get("publisher"); }
	public boolean isVerified() { return is("verified"); }
	public String getEdition() { return get("edition"); }
	public String getLicenseType() { return get("licenseType"); }
	public String getExpiry() { return get("expiry"); }
	public String getCopyright() { return get("copyright"); }
	public String getAttachment() { return get("attachment"); }
	public String getTags() { return get("tags"); }
	public String getFormat() { return get("format"); }
	public String getModified() { return get("modified"); }
	public String getLocation() { return get("location"); }
	public String getAlternateLocation() { return get("alternateLocation"); }
	public boolean isChanged() { return is("changed"); }
	public String getId() { return get("id"); }
	public String getVendor() { return get("vendor"); }
	public String getHash() { return get("hash"); }
	public String getDisplayName() { return get("displayName"); }
	public String getPlatformCode() { return get("platformCode"); }
	public String getUrl() { return get("url"); }
	public String getComment() { return get("comment"); }
	public String getPlatformExtra() { return get("platformExtra"); }
	public String getGroup() { return get("group"); }
	public boolean isUsable() { return is("usable"); }
	public String getAuthor() { return get("author"); }
	public String getMetadata() { return get("metadata"); }
	public String getLicense() { return get("license"); }
	public String getStatus() { return get("status"); }
	public String getModifiedBy() { return get("modifiedBy"); }
	public boolean isReady() { return is("ready"); }
	public boolean isUpdated() { return is("updated"); }
}
